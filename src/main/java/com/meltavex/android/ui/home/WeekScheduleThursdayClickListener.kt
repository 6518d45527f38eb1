/*
 * Forwards a click on any view to the schedule's Thursday handler and drops that handler's result.
 */
package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.onThursdayClick] on click.
 */
class WeekScheduleThursdayClickListener(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.onThursdayClick().run { Unit }

}
