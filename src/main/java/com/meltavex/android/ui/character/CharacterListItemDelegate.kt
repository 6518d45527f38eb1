/*
 * Handles taps and long presses on character and group rows of the character list. A tap either
 * returns the character to the calling activity or opens its details screen. A long press opens a
 * bottom sheet whose actions call the fragment's view model. These actions set the character's
 * order, clear that order, or remove the character after a confirmation dialog. The adapter
 * supplies the context that is used for theme colors.
 */
package com.meltavex.android.ui.character

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.meltavex.android.R
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Group
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.anime.characters.details.group.GroupCharacterDetailsActivity
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.BottomSheetCell

import io.wax911.support.getColorFromAttr

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class CharacterListItemDelegate(
    private val fragment: CharacterListFragment,
    private val adapter: CharacterListFragment.ListAdapter
) : CharacterListFragment.CharacterCell.CharacterCellDelegate {


    override fun didPressCharacter(character: Character) {
        val activity: FragmentActivity = fragment.activity ?: return
        val key = fragment.resultActivityKey
        // A non-empty result key means the list was opened to pick a character. The chosen
        // character is put under that key, the result is set to RESULT_OK, and the activity
        // finishes instead of opening details.
        if (key != null && !key.isEmpty()) {
            val key1: String = fragment.resultActivityKey ?: return
            val intent = Intent()
            intent.putExtra(key1, character)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } else {
            val intent: Intent = CharacterDetailsActivity
                .newIntent(
                    activity,
                    character.character_id,
                    character.character_name
                )
            fragment.startActivity(intent)
        }
    }

    override fun didLongPressCharacter(character: Character) {
        // When the fragment is no longer attached to an activity, no sheet is shown.
        val parentActivity: FragmentActivity = fragment.activity ?: return
        val builder: BottomSheet.Builder = BottomSheet.Builder(adapter.context)
        builder.setTitle(character.character_name,false)
        // Two actions are shown by default. The middle action, which clears the order, is added
        // only when the order is non-null and not 0, so an order of 0 counts as unset.
        var items = listOf("اختيار الترتيب" ,"ازالة من القائمة")
        if (character.character_order != null) {
            val id = character.character_order
            if (id != 0) items = listOf("اختيار الترتيب" ,"ازالة من الترتيب" ,"ازالة من القائمة")
        }

        // Icons are picked by list size so that each icon stays at the same index as its action.
        val itemIcons = if (items.size == 3) {
            intArrayOf(R.drawable.ic_sort_grey_600_24dp,R.drawable.sort_variant_remove,R.drawable.delete_outline)
        } else {
            intArrayOf(R.drawable.ic_sort_grey_600_24dp,R.drawable.delete_outline)
        }

        // The index that reaches this handler depends on the list: in the two-item list, index 1
        // is removal, while in the three-item list it clears the order.
        builder.setItems(items,itemIcons) { _, which ->
            if (which == 0) {
                // Order dialog: the typed value is parsed and sent to changeCharacterOrder.
                MaterialDialog(parentActivity).show {
                    title(text = "ادخال")
                    message(text = "اختيار الترتيب من (1 - 20)")
                    input(hint = "1")
                    positiveButton(R.string.Ok) {
                        val int: Int = it.getInputField().text.toString().toInt()
                        fragment.viewModel.changeCharacterOrder(character,int)

                    }
                    negativeButton(R.string.text_cancel)
                    val field: EditText = getInputField()
                    // This filter rejects any keystroke or paste that would leave a value outside
                    // 1..20.
                    field.filters = arrayOf(object: InputFilter{

                        override fun filter(
                            source: CharSequence?,
                            start: Int,
                            end: Int,
                            dest: Spanned?,
                            dstart: Int,
                            dend: Int
                        ): CharSequence? {
                            try {
                                // The text after the edit is rebuilt by splicing the new
                                // characters between the kept prefix and suffix. For example, with
                                // dest "1" and a "5" typed at position 1, the result is "15",
                                // which is accepted. Typing "3" after "2" gives "23", which is
                                // denied.
                                val input: Int = (dest?.toString()?.substring(0, dstart) +
                                        source!!.subSequence(start, end).toString() +
                                        dest?.toString()?.substring(dend)).toInt()

                                if (input in 1..20) return null // return null to accept the input
                            } catch (e: Exception) {
                                logcat(LogPriority.ERROR) { e.asLog() }
                            }
                            // On a deletion the source is already empty, so returning "" still
                            // removes the text. When the field is cleared, the parse fails and the
                            // exception is logged, but the deletion goes through.
                            return "" // return an empty string to deny the input
                        }
                    })
                }
            }else{
                // A set order means index 1 clears the order at once, without confirmation.
                // Otherwise index 1 is the removal action and falls through to the confirmation
                // dialog.
                if (which == 1) {
                    if (character.character_order != null) {
                        val id = character.character_order
                        if (id != 0) {
                            fragment.viewModel.removeCharacterOrder(character)
                            return@setItems
                        }
                    }
                    MaterialDialog(parentActivity).show {
                        message(text = "ازالة ${character.character_name} من المفضلة")
                        positiveButton(text = "ازالة", click = {
                            fragment.viewModel.removeCharacter(character.character_id)
                        })
                        negativeButton(R.string.Cancel)
                    }
                }else {
                    // Index 2 exists only in the three-item list and is always the confirmed
                    // removal.
                    MaterialDialog(parentActivity).show {
                        message(text = "ازالة ${character.character_name} من المفضلة")
                        positiveButton(text = "ازالة", click = {
                            fragment.viewModel.removeCharacter(character.character_id)
                        })
                        negativeButton(R.string.Cancel)
                    }
                }

            }


        }
        // Colors can be applied only after show(), because the item views exist only once the
        // sheet is built.
        val sheet: BottomSheet = builder.show()
        val redColor: Int = adapter.context.getColorFromAttr(R.attr.blockColor)
        // The first action uses the primary text color and has its icon tinted with iconColor.
        sheet.setItemColor(0,adapter.context.getColorFromAttr(android.R.attr.textColorPrimary), null)
        (sheet.itemViews[0] as BottomSheetCell).imageView.setColorFilter(
            PorterDuffColorFilter(adapter.context.getColorFromAttr(R.attr.iconColor),PorterDuff.Mode.SRC_IN))
        // Every action after the first is destructive, so each one is colored with blockColor for
        // both its text and its icon.
        if (items.size == 3){
            sheet.setItemColor(1,redColor,redColor)
            sheet.setItemColor(2,redColor,redColor)
        }
        else {
            sheet.setItemColor(1,redColor,redColor)
        }
    }

    /**
     * A group tap always opens the group details screen, even when a result key is set.
     */
    override fun didPressGroup(group: Group) {
        val activity = fragment.activity ?: return
        val intent = GroupCharacterDetailsActivity.newIntent(activity, group.group_id, group.group_name)
        fragment.startActivity(intent)
    }
}
