package com.meltavex.android.ui.schedule

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

/**
 * The week schedule screen, opened from the schedule header of the home screen.
 */
class ScheduleActivity : NavigationActivityWithoutToolbar<ScheduleFragment>() {
    override fun body() = ScheduleFragment()
}
