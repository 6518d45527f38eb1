package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.handleClick3] on click.
 */
class WeekScheduleClickListener3(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.handleClick3().run { Unit }

}
