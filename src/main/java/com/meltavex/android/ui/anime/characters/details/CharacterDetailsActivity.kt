/*
 * Shows one character in a two-tab pager: a details tab and a feed of posts for that character,
 * both keyed by the character id carried in the launching intent. The activity reads the id and
 * title from the intent and finishes at once if the id is missing. It then passes all intent
 * extras to the details tab through the adapter's bundle. The adapter records whichever fragment
 * the pager makes primary, and the page-change listener reads that record to show the floating
 * button only on the first tab, and only when loaded data allows editing.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.databinding.CharacterDetailsActivityBinding
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.post.PollCharacter
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.ui.post.feed.FeedFragment
import com.meltavex.android.util.result.getData
import uy.kohesive.injekt.injectLazy

class CharacterDetailsActivity : BaseActivity<CharacterDetailsActivityBinding>() {

  private val gson: Gson by injectLazy()

  /**
   * Parsed from the stored config JSON on first access; any exception, including the one `!!`
   * throws when nothing is stored, makes this null instead of crashing.
   */
  val appConfig: NewAppConfig? by lazy {
    try {
      gson.fromJson<NewAppConfig>(preferences.appConfigeration!!)
    } catch (e: Exception) {
      null
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = CharacterDetailsActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)

    setUpToolbar(binding.toolbar)
    title = intent.extras?.getString("arg_title")

    // -1 is the default when the extra is absent, and it doubles as the signal to close the
    // activity before any pager is built.
    val characterId: Long = intent.getLongExtra("character_id", -1)

    if (characterId == -1L) {
      finish()
      return
    }

    // Pager Adapter
    val adapter = PagerAdapter(this, characterId)
    // Copies every intent extra, including character_id and arg_title, into the bundle the details
    // tab gets as its arguments; this happens before the adapter is attached, so the first details
    // fragment already sees them.
    adapter.bundle.putAll(intent.extras)
    binding.pager.adapter = adapter

    binding.pager.addOnPageChangeListener(
      object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
          position: Int,
          positionOffset: Float,
          positionOffsetPixels: Int
        ) {
        }

        // Reads the details fragment's state at the moment of selection; if the state or its data
        // is null, the button is hidden rather than guessed.
        override fun onPageSelected(position: Int) {
          if (position == 0) {
            val fragment = adapter.currentFragment ?: return
            if (fragment is CharacterDetailsFragment) {
              val data = fragment.viewModel
                .state
                .value
                ?.getData()
              if (data != null) {
                binding.fab.visibility = if (data.isAllowEditEnabled()) {
                  View.VISIBLE
                } else {
                  View.GONE
                }
              } else {
                binding.fab.visibility = View.GONE
              }
            }
          } else {
            binding.fab.visibility = View.GONE
          }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
      }
    )
    // Tab labels come from the adapter's getPageTitle.
    binding.tabs.setupWithViewPager(binding.pager)
  }

  companion object {

    /**
     * All three overloads write the same two extras that onCreate reads back.
     */
    fun newIntent(context: Context, character: PollCharacter): Intent {
      val intent = Intent(context, CharacterDetailsActivity::class.java)
      intent.putExtra("character_id", character.character_id)
      intent.putExtra("arg_title", character.character_name)
      return intent
    }

    fun newIntent(context: Context, character: Character): Intent {
      val intent = Intent(context, CharacterDetailsActivity::class.java)
      intent.putExtra("character_id", character.character_id)
      intent.putExtra("arg_title", character.character_name)
      return intent
    }

    fun newIntent(context: Context, characterId: Long, characterName: String): Intent {
      val intent = Intent(context, CharacterDetailsActivity::class.java)
      intent.putExtra("character_id", characterId)
      intent.putExtra("arg_title", characterName)
      return intent
    }
  }
  private class PagerAdapter(activity: CharacterDetailsActivity, val characterId: Long) :
    FragmentStatePagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * These two titles also fix the page count at two: position 0 is the details tab, and any
     * other position is the feed.
     */
    private val tabTitles: List<String> = listOf(R.string.label_details, R.string.series_post)
      .map { activity.resources.getString(it) }
    var currentFragment: Fragment? = null

    override fun getCount(): Int {
      return tabTitles.size
    }

    /**
     * Every details fragment this adapter creates is given this same bundle instance as its
     * arguments.
     */
    val bundle = Bundle()
    override fun getItem(position: Int): Fragment {
      return if (position == 0) {
        CharacterDetailsFragment().also {
          it.arguments = bundle
        }
      } else {
        FeedFragment().also {
          it.arguments = bundleOf(
            "from_character_details" to true,
            "character_id" to characterId
          )
        }
      }
    }

    override fun getPageTitle(position: Int): CharSequence? {
      return tabTitles[position]
    }

    /**
     * The pager calls this with the page it treats as current; the cast holds because getItem only
     * ever returns fragments.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
      if (currentFragment != `object`) {
        currentFragment = `object` as Fragment
      }
      super.setPrimaryItem(container, position, `object`)
    }
  }
}
