/*
 * Builds its whole layout in code: a coin balance line, a row of four amount cells, a message
 * field and a send button. Subclasses implement onSend, which the send button calls with the typed
 * message and the chosen amount. The sheet then dismisses itself. Selection lives in the checked
 * flags: cells toggle on tap, and the button reads the StarDonate list.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.util.view.LayoutHelper
import uy.kohesive.injekt.injectLazy

/**
 * Sheet that sends flowers (type 0, to a character) or stars (type 1, to a comment), paid with the
 * user's coins: one coin each. The user picks an amount and may add a message.
 */
abstract class SentFlowersSheet(context: Context, val type: Int) : BottomSheetDialog(context) {

    /** One pickable amount. */
    data class StarDonate(val value: Int, var checked: Boolean = false)

    /**
     * Called right before dismiss; the only caller passes the same value for flowerAmount and
     * coinsToSend.
     */
    abstract fun onSend(message: String?, flowerAmount: Int, coinsToSend: Int)

    private val prefs: PreferenceHelper by injectLazy()

    private val amounts = listOf(10, 50, 100, 500).map { StarDonate(it) }

    init {
        // Read once while the sheet is built, so the shown balance does not update while the sheet
        // is open.
        val coins = prefs.profileUser().get().coins
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }
        root.addView(TextView(context).apply {
            text = context.getString(R.string.your_coins, coins)
            textSize = 16f
        })
        val row = LinearLayout(context)
        // Each cell is bound to its StarDonate through setData.
        val cells = amounts.map { amount -> FlowerCell(context, type).also { it.setData(amount) } }
        cells.forEach { cell ->
            cell.frameLayout.setOnClickListener {
                // A tap makes the tapped cell the only checked one; the identity check compares
                // cells, not amounts.
                cells.forEach { other -> other.checked = other === cell }
            }
            // Width 0 with weight 1 splits the row equally among the four cells.
            row.addView(cell, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f))
        }
        root.addView(row)
        val message = EditText(context).apply { setHint(R.string.message) }
        root.addView(message)
        root.addView(MaterialButton(context).apply {
            setText(R.string.send)
            setOnClickListener {
                // Send does nothing until some StarDonate has checked set; if several do, the
                // first in list order wins.
                val amount = amounts.firstOrNull { it.checked } ?: return@setOnClickListener
                // The message is passed as typed, an empty string when the field is blank.
                onSend(message.text.toString(), amount.value, amount.value)
                dismiss()
            }
        })
        setContentView(root)
    }
}
