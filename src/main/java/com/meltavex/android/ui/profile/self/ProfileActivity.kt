package com.meltavex.android.ui.profile.self

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.commit

import com.meltavex.android.R
import com.meltavex.android.databinding.ProfileActivityBinding
import com.meltavex.android.ui.base.activity.BaseActivity

/**
 * The signed-in user's own profile: ProfileFragment, which has its own app bar, in
 * profile_activity's container.
 */
class ProfileActivity : BaseActivity<ProfileActivityBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A restored state already holds the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add(R.id.fragment_container_view, ProfileFragment::class.java, intent.extras)
            }
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, ProfileActivity::class.java)
    }
}
