package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.handleClick2] on click.
 */
class WeekScheduleClickListener2(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.handleClick2().run { Unit }

}
