/*
 * A navigation screen that hosts TopFanFragment. newIntent stores the character id under the "id"
 * extra, and body passes all intent extras on as the fragment's arguments.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import android.content.Intent

import com.meltavex.android.ui.base.activity.NavigationActivity

class TopFanActivity : NavigationActivity<TopFanFragment>() {

    override fun body(): TopFanFragment {
        // The whole extras bundle is passed on, so any extra added to the launching intent also
        // reaches the fragment.
        return TopFanFragment().also { it.arguments = intent.extras }
    }

    override fun getTitleString(): String { return "ابرز المعجبين" }

    companion object {
        fun newIntent(context: Context, characterId: Long): Intent {
            return Intent(context, TopFanActivity::class.java).apply { putExtra("id", characterId) }
        }
    }

}
