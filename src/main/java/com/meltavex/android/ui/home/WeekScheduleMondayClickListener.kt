/*
 * Forwards a click on any view to the schedule's Monday handler and drops that handler's result.
 */
package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.onMondayClick] on click.
 */
class WeekScheduleMondayClickListener(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.onMondayClick().run { Unit }

}
