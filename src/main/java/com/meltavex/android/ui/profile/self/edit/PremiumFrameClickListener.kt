/*
 * On click, opens a fresh premium frame shop sheet whose delegate is bound to that same sheet and
 * the activity, so tapping an item can dismiss it.
 */
package com.meltavex.android.ui.profile.self.edit

import android.view.View
import com.meltavex.android.ui.premium.PremiumBorderShopBottomSheet

class PremiumFrameClickListener public constructor(
  val activity: EditProfileActivity
) : View.OnClickListener {
  public override fun onClick(view: View?) {
    val sheet = PremiumBorderShopBottomSheet()
    sheet.delegate = EditProfileActivityOnCreate21(sheet, activity)
    sheet.show(activity.supportFragmentManager, "PremiumBorderShopBottomSheet")
  }
}
