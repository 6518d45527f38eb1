/*
 * Hosts PointConversionFragment in a NavigationActivity, passes the launching intent's extras to
 * it as arguments, and supplies a fixed title.
 */
package com.meltavex.android.ui.setting

import com.meltavex.android.ui.base.activity.NavigationActivity

class PointConversionActivity : NavigationActivity<PointConversionFragment>() {
    override fun body(): PointConversionFragment =
        PointConversionFragment().apply {
            arguments = intent.extras
        }

    override fun getTitleString(): String = "تحويل النقاط"
}
