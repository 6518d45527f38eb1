/*
 * Fragment base that holds an optional login bottom sheet and passes activity results on to it.
 */
package com.meltavex.android.ui.base

import android.content.Intent
import androidx.fragment.app.Fragment
import com.meltavex.android.ui.authintication.LoginBottomSheet

class BaseFragment(contentLayoutId: Int = 0) : Fragment(contentLayoutId) {

	var loginBottomSheet: LoginBottomSheet? = null

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Results reach the sheet only after showLoginSheet has created it.
		loginBottomSheet?.onActivityResult(requestCode, resultCode, data)
	}

	override fun onDestroy() {
		super.onDestroy()
		// Dismisses the sheet together with the fragment.
		loginBottomSheet?.dismiss()
	}

	fun showLoginSheet() {
		loginBottomSheet = LoginBottomSheet(requireActivity()).also { it.show() }
	}

}
