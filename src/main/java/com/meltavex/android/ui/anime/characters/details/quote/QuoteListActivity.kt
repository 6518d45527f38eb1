/*
 * Hosts a QuoteListFragment for one character, handing the launching intent's extras to the
 * fragment as its arguments so that it receives the "id" extra that newIntent stores.
 */
package com.meltavex.android.ui.anime.characters.details.quote

import android.content.Context
import android.content.Intent

import com.meltavex.android.ui.base.activity.NavigationActivity

class QuoteListActivity : NavigationActivity<QuoteListFragment>(){

    override fun body() = QuoteListFragment().apply {
        arguments = intent.extras
    }

    override fun getTitleString() = "اقتباسات الشخصية"

    companion object {

        fun newIntent(context: Context,characterId: Long) = Intent(context ,QuoteListActivity::class.java).apply {
            putExtra("id",characterId)
        }
    }
}
