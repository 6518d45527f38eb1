/*
 * Hosts PremiumPreviewFragment and passes the activity's intent extras through as its arguments.
 */
package com.meltavex.android.ui.premium

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class PremiumPreviewActivity: NavigationActivityWithoutToolbar<PremiumPreviewFragment>(){
	override fun body(): PremiumPreviewFragment {
		return PremiumPreviewFragment().apply {
			arguments = intent.extras
		}
	}

}
