/*
 * When run, it makes the WeekSchedule's adapter rebind every item.
 */
package com.meltavex.android.ui.home

class ScheduleRefreshRunnable(private val viewSchedule: HomeFragment.WeekSchedule) : Runnable {

    override fun run() {
        viewSchedule.listAdapter.notifyDataSetChanged()
    }
}
