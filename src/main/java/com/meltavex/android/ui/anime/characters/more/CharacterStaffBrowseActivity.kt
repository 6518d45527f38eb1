/*
 * Chooses which list fragment to show for a title's characters or staff, based on the launching
 * intent's extras, and passes those extras on as arguments. CharacterListFragment also gets a
 * "mode" string chosen by the branch taken, while StaffMoreFragment gets the extras unchanged. The
 * two companion builders differ only in that mangaIntent sets from_manga.
 */
package com.meltavex.android.ui.anime.characters.more

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.meltavex.android.ui.anime.characters.more.staff.StaffMoreFragment
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar
import com.meltavex.android.ui.character.CharacterListFragment

class CharacterStaffBrowseActivity : NavigationActivityWithoutToolbar<Fragment>(){

    override fun body() : Fragment {

        // Neither newIntent nor mangaIntent sets show_staff, so for their intents this reads
        // false, and the staff branch is reached only when a caller adds that extra itself.
        val showStaff = intent.extras!!.getBoolean("show_staff")
        val fromManga = intent.extras?.getBoolean("from_manga",false) == true

        // The checks run in order: a "Group" role wins over show_staff and from_manga, then staff
        // is checked, then manga, and anything else gets the main/support mode.
        if (intent.extras?.getString("role",null) == "Group") {

            val bundle = intent.extras ?: Bundle()

            bundle.putString("mode","SEE_MORE_GROUP_CHARACTERS")

            return CharacterListFragment().apply {
                arguments = bundle
            }

        }else if (showStaff) {

            return StaffMoreFragment().apply {
                arguments = intent.extras
            }

        }else if(fromManga) {

            val bundle = intent.extras ?: Bundle()

            bundle.putString("mode","MANGA_SEE_MORE_MAIN_SUPPORT_CHARACTERS")

            return CharacterListFragment().apply {
                arguments = bundle
            }

        }else {

            val bundle = intent.extras ?: Bundle()

            bundle.putString("mode","SEE_MORE_MAIN_SUPPORT_CHARACTERS")

            return CharacterListFragment().apply {
                arguments = bundle
            }
        }

    }

    companion object {

        fun newIntent(
            context : Context ,
            animeId : Long,
            title : String ,
            role : String
        ) = Intent(context,CharacterStaffBrowseActivity::class.java).apply {
            putExtra("anime_id",animeId)
            putExtra("arg_title",title)
            putExtra("role",role)
        }

        fun mangaIntent(
            context : Context ,
            animeId : Long,
            title : String ,
            role : String
        ) = Intent(context,CharacterStaffBrowseActivity::class.java).apply {
            putExtra("anime_id",animeId)
            putExtra("arg_title",title)
            putExtra("role",role)
            putExtra("from_manga",true)
        }
    }
}
