/*
 * Positive-button listener for the frame purchase dialog: it closes the shop sheet first and then
 * asks the activity's view model to unlock the chosen frame item.
 */
package com.meltavex.android.ui.profile.self.edit

import android.content.DialogInterface
import com.meltavex.android.model.user.AvatarFrameItem
import com.meltavex.android.ui.premium.PremiumBorderShopBottomSheet

class EditProfileActivityOnCreate21ExternalSyntheticLambda0(
    val sheet: PremiumBorderShopBottomSheet,
    val activity: EditProfileActivity,
    val item: AvatarFrameItem
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        sheet.dismiss()
        activity.viewModel.unlockFrame(item)
    }
}
