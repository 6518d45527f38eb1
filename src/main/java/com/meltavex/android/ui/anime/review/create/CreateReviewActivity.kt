/*
 * A screen for writing a review of the anime whose id arrives in the launching intent. A text
 * watcher counts characters and enables the save action only from 400 characters on. The menu item
 * may not exist yet when the watcher first fires, so the watcher uses safe calls and
 * onCreateOptionsMenu syncs the initial state. Tapping save shows a loading dialog and hands the
 * trimmed text, the id and the spoiler flag to the view model. Its createAction event closes the
 * screen on success, or shows a toast and dismisses the dialog on error.
 */
package com.meltavex.android.ui.anime.review.create

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem

import androidx.activity.viewModels
import androidx.core.view.MenuItemCompat

import com.meltavex.android.R
import com.meltavex.android.databinding.CreateReviewBinding
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.LoadingDialog

import io.wax911.support.getColorFromAttr

import retrofit2.HttpException

class CreateReviewActivity : BaseActivity<CreateReviewBinding>() {

    val viewModel: CreateViewModel by viewModels()

    var loadingDialog: LoadingDialog? = null

    var animeId: Long = 0L

    /**
     * Menu id given to the save item and matched again in onOptionsItemSelected.
     */
    val doneItemId = 0

    var doneItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = CreateReviewBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        setUpToolbar(binding.toolbar)
        title = "\u0643\u062a\u0627\u0628\u0629 \u0645\u0631\u0627\u062c\u0639\u0629"

        // Requires the intent built by newIntent; without extras the !! throws, and a missing key
        // reads as 0.
        animeId = intent.extras!!.getLong("anime_id")

        val colorError = getColorFromAttr(R.attr.colorError)
        val colorForegroundInverse = getColorFromAttr(android.R.attr.textColorSecondary)

        binding.edittext.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // This counts the raw text, while the submitted review is trimmed, so leading
                    // or trailing whitespace counts toward the 400.
                    binding.remainingText.text = "${s.length}"
                    // Saving is only allowed once the review reaches 400 characters
                    if (s.length < 400) {
                        // Alpha 128 dims the icon to about half opacity to mark it disabled.
                        doneItem?.icon?.alpha = 128
                        binding.remainingText.setTextColor(colorError)
                        doneItem?.isEnabled = false
                    } else {
                        doneItem?.icon?.alpha = 255
                        binding.remainingText.setTextColor(colorForegroundInverse)
                        doneItem?.isEnabled = true
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        viewModel.createAction.observe(this, EventObserver { result ->
            when (result) {
                // Nothing to do while loading, since the dialog was already shown when saving.
                Result.Loading -> {}
                is Result.Success -> {
                    // The loading dialog is left for onDestroy to dismiss.
                    finish()
                }
                is Result.Error -> {
                    val ex = result.exception
                    // HTTP status 421 gets its own message; every other error, HTTP or not, shows
                    // the generic request error.
                    if (ex is HttpException && ex.code() == 421) {
                        toast("\u0644\u0642\u062f \u0642\u0645\u062a \u0628\u0627\u0644\u0641\u0639\u0644 \u0628\u0627\u0636\u0627\u0641\u0629 \u0645\u0631\u0627\u062c\u0639\u0629")
                    } else {
                        toast(R.string.text_request_error)
                    }
                    // Any exception from dismiss is swallowed and the reference is cleared either
                    // way, so the next save starts fresh.
                    loadingDialog?.let {
                        try {
                            it.dismiss()
                        } catch (ex: Exception) {}
                        loadingDialog = null
                    }
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val doneItem = menu.add(0, doneItemId, 0, R.string.action_save)
        doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        doneItem.setIcon(R.drawable.ic_chip_checked)
        MenuItemCompat.setIconTintList(doneItem, ColorStateList.valueOf(getColorFromAttr(R.attr.toolbarIconColor)))

        this.doneItem = doneItem
        // The item starts enabled only if the current text already reaches 400 characters;
        // afterwards the text watcher keeps it in sync.
        val enabled = binding.edittext.text.length >= 400
        this.doneItem?.icon?.alpha = if (enabled) 255 else 128

        this.doneItem?.isEnabled = enabled
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers the success path, where finish leads here with the dialog still showing.
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (ex: Exception) {}
            loadingDialog = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == doneItemId) {
            val review = binding.edittext.text.trim().toString()
            val hasSpoiler = binding.spoiler.isChecked
            // Drop any earlier dialog before showing a new one, so repeated saves never leave two
            // on screen.
            loadingDialog?.let {
                try {
                    it.dismiss()
                } catch (ex: Exception) {}
                loadingDialog = null
            }
            loadingDialog = LoadingDialog(this, false, 0.6f).also {
                it.show()
            }
            viewModel.createReview(review, animeId, hasSpoiler)
            return true
        }
        // Any other item goes to the base implementation.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Stores the id under the key that onCreate reads back.
         */
        fun newIntent(context: Context, animeId: Long): Intent {
            return Intent(context, CreateReviewActivity::class.java).apply {
                putExtra("anime_id", animeId)
            }
        }
    }
}
