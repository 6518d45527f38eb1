package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.handleClick4] on click.
 */
class WeekScheduleClickListener4(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.handleClick4().run { Unit }

}
