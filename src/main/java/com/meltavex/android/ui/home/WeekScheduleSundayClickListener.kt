/*
 * Forwards a click on any view to the schedule's Sunday handler and drops that handler's result.
 */
package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.onSundayClick] on click.
 */
class WeekScheduleSundayClickListener(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.onSundayClick().run { Unit }

}
