/*
 * Hosts DeleteAccountFragment as the body of a NavigationActivity, with a fixed Arabic title.
 */
package com.meltavex.android.ui.setting

import com.meltavex.android.ui.base.activity.NavigationActivity

class DeleteAccountActivity :
    NavigationActivity<DeleteAccountFragment>() {
    override fun body() = DeleteAccountFragment()

    override fun getTitleString(): String {
        return "حذف الحساب"
    }
}
