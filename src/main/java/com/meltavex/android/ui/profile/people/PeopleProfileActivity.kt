/*
 * Hosts PeopleProfileFragment and builds the intents that open it. The companion factories write
 * extras under fixed keys. onCreate passes the launching intent's extras, unchanged, as the
 * fragment's arguments. The fragment can therefore read user_id, notification_id or user_handle
 * from its arguments.
 */
package com.meltavex.android.ui.profile.people

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.commit

import com.meltavex.android.R
import com.meltavex.android.databinding.PeopleProfileActivityBinding
import com.meltavex.android.ui.base.activity.BaseActivity

class PeopleProfileActivity : BaseActivity<PeopleProfileActivityBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PeopleProfileActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When the activity is recreated, the fragment manager restores the fragment itself.
        // Adding it only on a fresh start prevents a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add(R.id.fragment_container_view, PeopleProfileFragment::class.java, intent.extras)
            }
        }
    }

    companion object {
        fun newIntent(context: Context, userId: Long, notificationId: Long = -1L): Intent {
            return Intent(
                context,
                PeopleProfileActivity::class.java
            ).apply {
                putExtra("user_id", userId)
                // -1 means no notification, so newIntent(ctx, 42) carries only user_id=42.
                if (notificationId != -1L) {
                    putExtra("notification_id", notificationId)
                }
            }
        }

        fun newIntentByUsername(context: Context, userName: String): Intent {
            return Intent(
                context,
                PeopleProfileActivity::class.java
            ).apply {
                putExtra("user_handle", userName)
            }
        }
    }
}
