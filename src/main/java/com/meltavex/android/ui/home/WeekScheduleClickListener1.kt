package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.handleClick1] on click.
 */
class WeekScheduleClickListener1(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.handleClick1().run { Unit }

}
