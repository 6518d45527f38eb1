/*
 * Forwards a click on any view to the schedule's Friday handler and drops that handler's result.
 */
package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.onFridayClick] on click.
 */
class WeekScheduleFridayClickListener(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.onFridayClick().run { Unit }

}
