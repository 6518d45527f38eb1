/*
 * Hosts CreateRecommendationFragment in the fragment container and passes the launching intent's
 * extras on as the fragment's arguments. Callers build that intent through animeIntent or
 * mangaIntent.
 */
package com.meltavex.android.ui.recommend.create

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.commit

import com.meltavex.android.R
import com.meltavex.android.databinding.PeopleProfileActivityBinding
import com.meltavex.android.ui.base.activity.BaseActivity

class CreateRecommendationActivity : BaseActivity<PeopleProfileActivityBinding>() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val binding = PeopleProfileActivityBinding.inflate(layoutInflater)
    this.binding = binding
    setContentView(binding.root)
    // Adds the fragment only on first creation. After recreation the fragment manager restores the
    // existing fragment, so adding it again would stack a second copy.
    if (savedInstanceState == null) {
      supportFragmentManager.commit {
        add(
          R.id.fragment_container_view,
          CreateRecommendationFragment::class.java,
          intent.extras
        )
      }
    }
  }

  companion object {
    fun animeIntent(context: Context): Intent {
      return Intent(context, CreateRecommendationActivity::class.java).apply {
        // The value must equal a CreateRecommendationScreenMode name, because the view model
        // factory parses it with valueOf.
        putExtra("mode", "ANIME")
      }
    }

    fun mangaIntent(context: Context): Intent {
      return Intent(context, CreateRecommendationActivity::class.java).apply {
        putExtra("mode", "MANGA")
      }
    }
  }
}
