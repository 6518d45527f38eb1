/*
 * Forwards a click on any view to the schedule's Wednesday handler and drops that handler's
 * result.
 */
package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.onWednesdayClick] on click.
 */
class WeekScheduleWednesdayClickListener(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.onWednesdayClick().run { Unit }

}
