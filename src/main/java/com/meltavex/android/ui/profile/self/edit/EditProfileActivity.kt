/*
 * Edits the signed-in user's profile. Fields are pre-filled from the stored profile user. Avatar
 * and cover come from a photo sheet plus a crop step, and the birth date from a three-picker
 * dialog. On save, only fields whose text differs from the stored value are sent to
 * UpdateProfileService, with any new images and the chosen frame, and the activity finishes. When
 * NSFW detection is on and an image was chosen, the images are classified first. The handle field
 * feeds a debounced availability check that can enable Save through shouldEnableSave, which the
 * menu reads whenever it is rebuilt.
 */
package com.meltavex.android.ui.profile.self.edit

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.meltavex.android.R
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.profile.UpdateProfileService
import com.meltavex.android.databinding.BirthdatePickerDialogBinding
import com.meltavex.android.databinding.EditProfileActivityBinding
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.meta.isNsfwDetectionEnabled
import com.meltavex.android.model.user.isPremium
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.ui.post.create.PhotoSelectionSheet
import com.meltavex.android.ui.post.create.PhotoSelectionViewModel
import com.meltavex.android.ui.post.details.PickImage
import com.meltavex.android.util.lang.withIOContext
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import java.io.File
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

/**
 * The signed-in user's profile editor. Save hands the changed fields to UpdateProfileService and
 * closes; the profile shows them once the service has stored the answer.
 */
class EditProfileActivity : BaseActivity<EditProfileActivityBinding>() {

    val viewModel: EditProfileViewModel by ViewModelLazy(
        EditProfileViewModel::class, ActivityViewModelStore(this), ActivityViewModelFactory(this)
    )
    val photoSelectionViewModel: PhotoSelectionViewModel by ViewModelLazy(
        PhotoSelectionViewModel::class, ActivityViewModelStore(this), ActivityViewModelFactory(this)
    )
    private val gson by lazy(GsonProvider)

    /**
     * With no stored config every field is unset, so NSFW detection counts as off.
     */
    val appConfig: NewAppConfig by lazy {
        gson.fromJson(preferences.appConfigeration.ifEmpty { "{}" }, NewAppConfigTypeToken().type)
    }
    /**
     * Read once. Every changed-field comparison and hasChanges use this snapshot, not later stored
     * values.
     */
    val user by lazy { preferences.profileUser().get() }
    /**
     * Starts true, so Save is enabled before any handle check runs.
     */
    val shouldEnableSave = MutableStateFlow(true)
    val allowedLettersRegex = AllowedLettersRegex.INSTANCE()
    var sheet: PhotoSelectionSheet? = null
    /**
     * Set before a crop starts and read back in onActivityResult for request codes 22 and 23.
     */
    var croppedImageFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditProfileActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpToolbar(binding.toolbar)

        // Premium users edit the framed avatar view and get the frame chooser. Others edit the
        // plain avatar.
        val premium = user.isPremium()
        binding.normalUserImage.isVisible = !premium
        binding.premiumUserImage.isVisible = premium
        binding.premiumBorder.isVisible = premium
        binding.premiumChooseFrame.isVisible = premium
        val avatarView = if (premium) binding.premiumUserImage else binding.normalUserImage
        GlideApp.with(this).load(user.user_image_url).placeholder(R.drawable.user).error(R.drawable.user)
            .circleCrop().into(avatarView)
        // The cover loads only when its URL is non-empty, so an empty one leaves the layout's own
        // cover.
        if (user.user_cover_url.isNotEmpty()) GlideApp.with(this).load(user.user_cover_url).into(binding.userCover)
        if (premium && !user.user_avatar_frame_url.isNullOrEmpty()) {
            GlideApp.with(this).load(user.user_avatar_frame_url).into(binding.premiumBorder)
        }

        // Assigning the filters array replaces any filters the fields already had, leaving only
        // these limits of 30 and 150.
        binding.fullName.editText?.filters = arrayOf(CodepointsLengthInputFilter(30))
        binding.bio.editText?.filters = arrayOf(CodepointsLengthInputFilter(150))
        binding.fullName.editText?.setText(user.user_full_name)
        binding.username.editText?.setText(user.user_handle)
        binding.bio.editText?.setText(user.bio)
        binding.location.editText?.setText(user.location)
        // The birth date is shown as stored text. The picker later splits it on "-".
        binding.birthday.editText?.setText(user.birthdate)

        binding.birthday.editText?.setOnClickListener { showBirthdatePicker() }
        avatarView.setOnClickListener { pickImage(EditProfileAvatarPicker(this)) }
        binding.userCover.setOnClickListener { pickImage(CoverImagePicker(this)) }
        binding.premiumChooseFrame.setOnClickListener(PremiumFrameClickListener(this))

        val rebuildMenu = RebuildMenuOnChange(this)
        // A StateFlow skips values equal to its current one, so the menu is rebuilt only when the
        // flag actually changes, plus once when collection starts.
        lifecycleScope.launch { shouldEnableSave.collect { rebuildMenu(it) } }
        // A changed handle passes the length, letters and own-handle checks before the server is
        // asked whether it is free.
        lifecycleScope.launch {
            // Debouncing by 300 ms waits for typing to pause. collectLatest cancels a running
            // check as soon as a newer handle passes the filters.
            UsernameHandleFlow(UsernameRegexFlow(UsernameLengthFlow(
                binding.username.editText!!.textChanges(), this@EditProfileActivity
            ), this@EditProfileActivity), this@EditProfileActivity)
                .debounce(300)
                .collectLatest { checkUsername(it.toString()) }
        }

        viewModel.unlockFrameResult.observe(this, EventObserver { result ->
            when (result) {
                is Result.Success -> {
                    // A successful unlock drops the avatar stroke and draws the frame, with the
                    // GIF URL as a fallback. It also stores the frame id, so Save sends it and
                    // hasChanges counts it.
                    binding.premiumUserImage.strokeWidth = 0F
                    GlideApp.with(binding.premiumBorder).load(result.data.frame_url)
                        .error(GlideApp.with(binding.premiumBorder).load(result.data.frame_url_gif))
                        .into(binding.premiumBorder)
                    viewModel.selectedFrameId = result.data.frame_id
                }
                is Result.Error -> toast(R.string.text_request_error)
                Result.Loading -> {}
            }
        })
    }

    /**
     * Wraps the text watcher in a flow that sends "" for a null editable. The watcher is removed
     * when the collector is cancelled.
     */
    private fun EditText.textChanges() = callbackFlow<CharSequence> {
        val watcher = doAfterTextChanged { trySend(it?.toString() ?: "") }
        awaitClose { removeTextChangedListener(watcher) }
    }

    private suspend fun checkUsername(handle: String) {
        // An available handle gets a helper line and re-enables Save. An unavailable one gets an
        // error message and an error icon.
        if (viewModel.isUsernameAvailable(handle)) {
            binding.username.helperText = getString(R.string.username_available, handle)
            shouldEnableSave.emit(true)
        } else {
            binding.username.error = "عذرًا، هذا الاسم محجوز."
            binding.username.setEndIconDrawable(R.drawable.ic_baseline_error_outline_24)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit_image, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Read on every menu rebuild, so Save follows the current value of shouldEnableSave.
        menu.findItem(R.id.action_save)?.isEnabled = shouldEnableSave.value
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_save) return super.onOptionsItemSelected(item)
        // The classifier runs only when detection is on and at least one new image is set.
        // Otherwise the update starts at once, with containSensitiveImage false.
        if (appConfig.isNsfwDetectionEnabled() &&
            (viewModel.getAvatarImage() != null || viewModel.getCoverImage() != null)
        ) {
            lifecycleScope.launch { classifyProfileImages() }
        } else {
            processUpdateProfile()
        }
        return true
    }

    /**
     * The text of a field when it differs from the stored value, else null (left unchanged).
     */
    private fun changed(field: TextInputLayout, stored: String?) =
        field.editText?.text?.toString()?.takeIf { it != (stored ?: "") }

    /**
     * True when an image was picked, a frame was chosen (any id but -1), or any field differs. A
     * null stored value compares as "", so an empty field over a null value counts as unchanged.
     */
    private fun hasChanges() = viewModel.getAvatarImage() != null || viewModel.getCoverImage() != null ||
        viewModel.selectedFrameId != -1L || changed(binding.fullName, user.user_full_name) != null ||
        changed(binding.username, user.user_handle) != null || changed(binding.bio, user.bio) != null ||
        changed(binding.location, user.location) != null || changed(binding.birthday, user.birthdate) != null

    /**
     * Fields that are unchanged go as null. The activity finishes right after the service starts,
     * so the upload does not depend on this screen.
     */
    fun processUpdateProfile(containSensitiveImage: Boolean = false) {
        UpdateProfileService.start(
            this,
            fullName = changed(binding.fullName, user.user_full_name),
            avatar = viewModel.getAvatarImage(),
            cover = viewModel.getCoverImage(),
            userHandle = changed(binding.username, user.user_handle),
            bio = changed(binding.bio, user.bio),
            location = changed(binding.location, user.location),
            birthdate = changed(binding.birthday, user.birthdate),
            containSensitiveImage = containSensitiveImage,
            selectedFrameId = viewModel.selectedFrameId
        )
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With nothing changed, back acts normally. Otherwise a dialog asks first, and its OK
        // button finishes without saving.
        if (!hasChanges()) return super.onBackPressed()
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.edit_profile_discard)
            .setPositiveButton(R.string.text_ok, DiscardChangesClickListener(this))
            .setNegativeButton(R.string.Cancel, null)
            .show()
    }

    private fun showBirthdatePicker() {
        val picker = BirthdatePickerDialogBinding.inflate(layoutInflater)
        // "1995-03-07" gives [1995, 3, 7]. An empty or non-numeric part becomes null, and the
        // defaults 2000, 1 and 1 are used instead.
        val current = binding.birthday.editText?.text.toString().split("-").map { it.toIntOrNull() }
        val selectedYear = Ref.IntRef()
        val selectedMonth = Ref.IntRef()
        val selectedDay = Ref.IntRef()
        picker.years.minValue = 1900
        // Years range from 1900 to the current year on the device.
        picker.years.maxValue = Calendar.getInstance().get(Calendar.YEAR)
        picker.years.value = current.getOrNull(0) ?: 2000
        picker.months.minValue = 1
        picker.months.maxValue = 12
        picker.months.value = current.getOrNull(1) ?: 1
        picker.days.minValue = 1
        // Days always run from 1 to 31, whatever the chosen month.
        picker.days.maxValue = 31
        picker.days.value = current.getOrNull(2) ?: 1
        // The refs are seeded with the shown values, so confirming without touching a picker still
        // returns them.
        selectedYear.element = picker.years.value
        selectedMonth.element = picker.months.value
        selectedDay.element = picker.days.value
        // Each picker writes its latest value into its own ref, and the confirm listener reads all
        // three.
        picker.years.setOnValueChangedListener(BirthYearChangeListener(selectedYear))
        picker.months.setOnValueChangedListener(BirthMonthChangeListener(selectedMonth))
        picker.days.setOnValueChangedListener(BirthDayChangeListener(selectedDay))
        MaterialDialog(this).show {
            customView(view = picker.root)
            // The confirm listener takes the refs in month, day, year order. The neutral button
            // clears the date.
            positiveButton(R.string.text_ok, click = BirthdateConfirmListener(selectedMonth, selectedDay, selectedYear, this@EditProfileActivity))
            negativeButton(R.string.Cancel)
            neutralButton(R.string.edit_profile_clear, click = BirthdateClearListener(this@EditProfileActivity))
        }
    }

    private fun pickImage(delegate: PickImage) {
        // From API 33 both media permissions are needed, and before that external storage read.
        // The sheet opens only when every one is granted.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            MediaController.loadGalleryPhotosAlbums(0, false)
            sheet = PhotoSelectionSheet(PhotoSelectionSheet.Modes.FROM_PROFILE, this, delegate, photoSelectionViewModel)
            sheet?.show()
        } else {
            // Without every permission granted, this tap only requests them under code 400.
            ActivityCompat.requestPermissions(this, permissions, 400)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 22 is the avatar crop and 23 the cover crop; both write croppedImageFile.
        if (resultCode != RESULT_OK || (requestCode != 22 && requestCode != 23)) return
        // Without a cropped file there is nothing to process.
        val cropped = croppedImageFile ?: return
        lifecycleScope.launch {
            // Optimization runs on the IO context, with the avatar or cover variant chosen by
            // request code. A null result stops here, leaving the sheet open.
            val file = withIOContext(
                if (requestCode == 22) OptimizeCroppedAvatar(this@EditProfileActivity, cropped)
                else OptimizeCroppedCover(this@EditProfileActivity, cropped)
            ) ?: return@launch
            sheet?.dismiss()
            val uri = Uri.fromFile(file)
            // The new avatar shows in whichever view matches the premium state. Both images are
            // stored as URIs in the view model, where hasChanges and Save read them.
            if (requestCode == 22) {
                (if (user.isPremium()) binding.premiumUserImage else binding.normalUserImage).setImageURI(uri)
                viewModel.setAvatarImage(uri)
            } else {
                binding.userCover.setImageURI(uri)
                viewModel.setCoverImage(uri)
            }
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, EditProfileActivity::class.java)

        /**
         * Closes the editor without saving any pending changes.
         */
        fun onDialogPositiveClick(activity: EditProfileActivity) {
            activity.finish()
        }
    }
}
