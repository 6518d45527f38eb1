/*
 * Forwards a click on any view to the schedule's Saturday handler and drops that handler's result.
 */
package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.onSaturdayClick] on click.
 */
class WeekScheduleSaturdayClickListener(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.onSaturdayClick().run { Unit }

}
