/*
 * Serves as the delegate for the premium frame shop sheet on the profile edit screen and decides
 * what a tapped frame item does. A frame id of zero removes the current border. An item whose
 * unlocked value is "Yes" is applied at once, and an "Unavailable" item gets a message dialog. Any
 * other item goes through a coin check and then a confirmation dialog built in code. Applying a
 * frame updates both the activity's binding views and viewModel.selectedFrameId. Buying is handed
 * to EditProfileActivityOnCreate21ExternalSyntheticLambda0, which dismisses the sheet and asks the
 * view model to unlock the frame.
 */
package com.meltavex.android.ui.profile.self.edit

import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.user.AvatarFrameItem
import com.meltavex.android.ui.premium.PremiumBorderShopBottomSheet
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr

class EditProfileActivityOnCreate21 internal constructor(
    internal val sheet: PremiumBorderShopBottomSheet,
    internal val activity: EditProfileActivity
) : PremiumBorderShopBottomSheet.PremiumBorderShopBottomSheetDelegate {
    override fun didPressItem(avatarFrameItem: AvatarFrameItem) {
        // Id 0 is the no-frame choice: the border image is cleared, with its pending Glide load
        // cancelled and its drawable nulled. The avatar gets back a 3dp stroke in the window
        // background colour, so it stays outlined without a frame.
        if (avatarFrameItem.frame_id == 0L) {
            sheet.dismiss()
            GlideApp.with(activity.binding.premiumBorder)
                .clear(activity.binding.premiumBorder)
            activity.binding.premiumBorder.setImageDrawable(null)
            activity.viewModel.selectedFrameId = avatarFrameItem.frame_id
            activity.binding.premiumUserImage.strokeColor =
                ColorStateList.valueOf(getColorFromAttr(activity, android.R.attr.windowBackground))
            activity.binding.premiumUserImage.strokeWidth = 3.dpToPx.toFloat()
            return
        }
        // An unlocked frame replaces the plain stroke, since the frame image itself now outlines
        // the avatar.
        if (avatarFrameItem.unlocked == "Yes") {
            sheet.dismiss()
            activity.binding.premiumUserImage.strokeColor = null
            activity.binding.premiumUserImage.strokeWidth = 0F
            // Clearing first cancels any earlier request into the border view before the new frame
            // load starts.
            GlideApp.with(activity.binding.premiumBorder)
                .clear(activity.binding.premiumBorder)
            // Both caches are skipped, so the frame is fetched fresh each time; if frame_url fails
            // to load, the error request tries frame_url_gif into the same view.
            GlideApp.with(activity.binding.premiumBorder)
                .load(avatarFrameItem.frame_url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(
                    GlideApp.with(activity.binding.premiumBorder)
                        .load(avatarFrameItem.frame_url_gif)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                )
                .into(activity.binding.premiumBorder)
            activity.viewModel.selectedFrameId = avatarFrameItem.frame_id
        } else if (avatarFrameItem.unlocked == "Unavailable") {
            // The shop sheet stays open here, and the dialog offers only a cancel button with no
            // action.
            val builder = MaterialAlertDialogBuilder(activity)
            builder.setMessage("الاطار غير متاح")
            builder.setNegativeButton(R.string.Cancel, null).show()
        } else {
            // On the purchase path, having fewer coins than required_coins, for example 40 against
            // 50, shows a long toast and leaves the sheet open with no dialog; equal coins pass
            // the check.
            if ((activity.preferences.profileUser().get().coins < avatarFrameItem.required_coins)) {
                activity.toast("ليس  لديك نجوم كافية", Toast.LENGTH_LONG)
                return
            }

            // The confirmation layout is built in code: a header row inside a FrameLayout, then a
            // ScrollView holding the question text and a preview of the frame.
            val context = activity
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.VERTICAL

            val frameLayout = FrameLayout(context)
            linearLayout.addView(
                frameLayout, LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 24, 0, 24, 0
                )
            )

            val headerText = TextView(context).apply {
                setTextColor(getColorFromAttr(context, R.attr.colorOnSurface))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                // Right gravity keeps the header aligned to the right edge, the same as the
                // question text below it.
                gravity = Gravity.TOP or Gravity.RIGHT
                text = "تأكيد الطلب"
            }
            frameLayout.addView(
                headerText, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP or Gravity.RIGHT, 0f, 19f, 0f, 10f
                )
            )

            // نص التأكيد
            val scrollView = ScrollView(context).apply {
                isVerticalScrollBarEnabled = false
            }
            linearLayout.addView(
                scrollView, LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 0f, 0f, 0f
                )
            )

            val contentLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }
            scrollView.addView(
                contentLayout, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            val infoText = TextView(context).apply {
                setTextColor(getColorFromAttr(context, android.R.attr.textColorSecondary))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
                gravity = Gravity.TOP or Gravity.RIGHT
                text = "هل ترغب بفتح هذا الاطار ؟"
            }
            contentLayout.addView(
                infoText,
                LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP or Gravity.RIGHT,
                    24, 0, 24, 0
                )
            )


            val imageView = ImageView(context).apply {
            }
            contentLayout.addView(
                imageView, LayoutHelper.createLinear(
                    54, 54, Gravity.CENTER_HORIZONTAL, 24, 12, 24, 12
                )
            )
            // Unlike the applied border, the preview caches source data on disk; like the border,
            // it falls back to frame_url_gif.
            GlideApp.with(imageView)
                .load(avatarFrameItem.frame_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(
                    GlideApp.with(imageView)
                        .load(avatarFrameItem.frame_url_gif)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView)

            // Cancel just closes the dialog; OK hands the sheet, the activity and the item to the
            // listener, which dismisses the sheet and starts the unlock in the view model.
            MaterialAlertDialogBuilder(activity)
                .setView(linearLayout)
                .setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.text_ok, EditProfileActivityOnCreate21ExternalSyntheticLambda0(sheet, activity, avatarFrameItem))
                .show()
        }
    }
}
