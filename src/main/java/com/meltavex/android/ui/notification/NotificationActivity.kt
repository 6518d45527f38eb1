/*
 * Hosts the notification screen. It inflates the view binding, then places a NotificationFragment
 * in the container and passes the activity's intent extras as the fragment's arguments.
 */
package com.meltavex.android.ui.notification

import android.os.Bundle
import com.meltavex.android.R
import com.meltavex.android.databinding.NotificationActivityBinding
import com.meltavex.android.ui.base.activity.BaseActivity

class NotificationActivity : BaseActivity<NotificationActivityBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .apply {
                    add(
                        R.id.fragment_container_view,
                        NotificationFragment::class.java,
                        intent.extras
                    )
                }
                .commit()
        }
    }
}
