package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.handleClick0] on click.
 */
class WeekScheduleClickListener0(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.handleClick0().run { Unit }

}
