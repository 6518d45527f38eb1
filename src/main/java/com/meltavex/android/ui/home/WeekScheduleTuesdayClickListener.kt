/*
 * Forwards a click on any view to the schedule's Tuesday handler and drops that handler's result.
 */
package com.meltavex.android.ui.home

import android.view.View

/**
 *
 * Runs [HomeFragment.WeekSchedule.onTuesdayClick] on click.
 */
class WeekScheduleTuesdayClickListener(val schedule: HomeFragment.WeekSchedule) : View.OnClickListener {

    override fun onClick(v: View?) = schedule.onTuesdayClick().run { Unit }

}
