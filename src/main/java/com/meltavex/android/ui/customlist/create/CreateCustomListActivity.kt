/*
 * Builds a form-encoded create request from the screen's fields and posts it to the anime or manga
 * custom-list endpoint chosen by the is_anime extra, with the call run off the main thread. The
 * add button stays disabled while the request runs and is enabled again only on failure, when the
 * backend's message is toasted. On success the activity sets its result and finishes.
 */
package com.meltavex.android.ui.customlist.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.meltavex.android.Constants
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.databinding.CreateCustomListActivityBinding
import com.meltavex.android.network.await
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.lang.withIOContext
import com.meltavex.android.util.system.toast
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.Request
import uy.kohesive.injekt.injectLazy

/**
 * Creates a custom list of anime ("is_anime" true) or manga: a name, which may not be empty, a
 * description and a visibility. Answers RESULT_OK with "is_added" once the server has it.
 */
class CreateCustomListActivity : BaseActivity<CreateCustomListActivityBinding>() {

    /**
     * Used only to pull a backend message out of a failed request's exception.
     */
    private val gson: Gson by injectLazy()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreateCustomListActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val isAnime = intent.getBooleanExtra("is_anime", true)
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.toolbar.setTitle(if (isAnime) R.string.anime_label_customlist else R.string.manga_label_customlist)
        // With no radio button checked, public is selected, and the request sends Public whenever
        // privateVisibility is not checked.
        if (binding.toggle.checkedRadioButtonId == -1) binding.toggle.check(binding.publicVisibility.id)
        binding.addList.setOnClickListener { create(isAnime) }
    }

    private fun create(isAnime: Boolean) {
        // Trimming comes first, so a name of only spaces counts as empty and is rejected with an
        // error on the field; a missing EditText also gives an empty name.
        val name = binding.listName.editText?.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) {
            binding.listName.error = getString(R.string.custom_list_name_required)
            return
        }
        binding.listName.error = null
        val body = FormBody.Builder()
            .add("title", name)
            .add("description", binding.listDescription.editText?.text?.toString()?.trim().orEmpty())
            .add("visibility", if (binding.privateVisibility.isChecked) "Private" else "Public")
            .build()
        val path = if (isAnime) "anime-social/api/custom-lists/create" else "anime-social/api/manga/custom-lists/create"
        val request = Request.Builder().url(Constants.baseUrl + path).post(body).build()
        // Disabling the button stops repeated taps from sending a second create request while one
        // is in flight.
        binding.addList.isEnabled = false
        lifecycleScope.launch {
            try {
                // The response is closed without reading its body, and any exception from the
                // call, including one from await, goes to the catch block.
                withIOContext { RetroFactory.getInstance(this@CreateCustomListActivity).httpClient.newCall(request).await().close() }
                setResult(Activity.RESULT_OK, Intent().putExtra("is_added", true))
                finish()
            } catch (e: Exception) {
                binding.addList.isEnabled = true
                toast(e.getBackendErrorMessageIfAvailable(gson))
            }
        }
    }
}
