/*
 * An adapter that fills horizontal QuoteCells with a list of CharacterQuote items. Each cell gets
 * a delegate, so tapping a quote opens the series screen for the anime that quote belongs to,
 * using its anime_id and anime_name.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.model.media.CharacterQuote
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.widget.RecyclerListView

class QuoteCharacterAdapter constructor(val context: Context, var items: List<CharacterQuote>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int { return items.size }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as QuoteCell).setData(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // No vertical argument is passed, so every cell is a fixed 298×150dp horizontal card.
        return RecyclerListView.Holder(QuoteCell(context).apply {
            delegate = object : QuoteCell.QuoteCellDelegate {
                override fun didPressItem(quote: CharacterQuote) {
                    // The qualifier makes this use the adapter's context. Without it, the name
                    // would resolve to the QuoteCell's own context inside apply.
                    this@QuoteCharacterAdapter.context.startActivity(SeriesActivity.animeIntent(this@QuoteCharacterAdapter.context,
                            quote.anime_id, quote.anime_name))
                }
            }
        })
    }

}
