/*
 * Runs a two-page onboarding pager: the first page uploads a profile picture and the second sets a
 * unique handle, and then MainActivity opens. The adapter builds one view per page,
 * SelectUserAvatar at position 0 and SelectUserName at position 1. Each page reads and writes the
 * stored profile through PreferenceHelper and calls UserEndpoint in the activity's lifecycleScope.
 * Swiping is disabled, so the Next and Skip buttons are the only way to change pages, and
 * currentViewPagerPage, kept current by a page-change callback, decides which page acts. A picked
 * image comes back through onActivityResult, which passes the processed file to the avatar page.
 */
package com.meltavex.android.ui.authintication

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.net.toFile
import androidx.core.view.get
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.salomonbrys.kotson.fromJson
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.firebase.FirebaseML
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.IntroActivityBinding
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.meta.isNsfwDetectionEnabled
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.ui.post.create.PhotoSelectionSheet
import com.meltavex.android.ui.post.create.PhotoSelectionViewModel
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.lang.launchUI
import com.meltavex.android.util.lang.withIOContext
import com.meltavex.android.util.storage.getImageBitmap
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper.createFrame
import com.meltavex.android.util.view.LayoutHelper.createLinear
import com.meltavex.android.util.view.setVectorCompat
import com.meltavex.android.widget.LoadingDialog
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getCompatDrawable
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import logcat.asLog
import logcat.logcat
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import uy.kohesive.injekt.injectLazy

/**
 * Extends BaseActivity, which supplies the binding and preferences properties used here; binding
 * is assigned in onCreate before any page view is created.
 */
class IntroActivity : BaseActivity<IntroActivityBinding>() {

    /**
     * Built on first access from RetroFactory; SelectUserAvatar takes this instance by default and
     * the adapter passes it to SelectUserName, so both pages share one service.
     */
    val userService: UserEndpoint by lazy {
        RetroFactory.getInstance(this)
            .createService(UserEndpoint::class.java)
    }
    /**
     * Injected lazily through Injekt and used only to parse the stored app config JSON.
     */
    val gson: Gson by injectLazy()

    /**
     * Holds the photo picker opened by pickupUserAvatarImage so onActivityResult can dismiss it
     * once the picked image has been processed.
     */
    private var sheet: PhotoSelectionSheet? = null
    /**
     * Mirrors the pager's selected position; savePageContent, advancePage and onActivityResult all
     * branch on it, so it must only be changed by the page-change callback.
     */
    var currentViewPagerPage: Int = 0

    /**
     * An empty stored config or unparsable JSON leaves this null. Every reader
     * must treat null as "no config".
     */
    val appConfig: NewAppConfig? = try {
        val json = preferences.appConfigeration
        gson.fromJson<NewAppConfig>(json)
    }
    catch (e:Exception){
        null
    }

    /**
     * Shared with PhotoSelectionSheet, which receives it when pickupUserAvatarImage builds the
     * picker.
     */
    internal val photoSelectionViewModel: PhotoSelectionViewModel by viewModels()

    /**
     * Read by onActivityResult when the avatar request returns; a null value makes that branch
     * return without doing anything.
     */
    var croppedImageFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflate the binding class
        binding = IntroActivityBinding.inflate(layoutInflater)
        // set the root content view
        setContentView(binding.root)
        // initiate the activity pager
        val adapter = IntroAdapter(this)

        with(binding){

            // The pager's direction and scaling are set here, before any page is attached, so the
            // child listener sees every page.
            pager.adapter = adapter
            pager.isReversedDirection = true
            // With two pages and a limit of 1, the page next to the current one is also kept built
            // while the current one shows.
            pager.offscreenPageLimit = 1
            // Swiping is turned off, so only the buttons below move between pages and the current
            // page cannot change under a running save.
            pager.isUserInputEnabled = false
            pager.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentViewPagerPage = position
                }
            })

            // Next asks the visible page to validate and save; the page itself moves the pager or
            // opens MainActivity when the save succeeds.
            nextButton.setOnClickListener { savePageContent() }
            // Skip moves on without saving anything.
            skipButton.setOnClickListener { advancePage() }
        }
    }

    /**
     * Only a successful result that carries data is handled, and only for CODE_PROFILE_AVATAR; any
     * other combination is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CODE_PROFILE_AVATAR -> {
                    // The cropped file must already be stored in croppedImageFile; without it
                    // there is nothing to upload.
                    val croppedFile = croppedImageFile ?: return
                    lifecycleScope.launch {
                        // optimizedFile runs off the main thread, and a null result ends the
                        // coroutine before the sheet is dismissed, so the picker stays open.
                        val imageFile = withIOContext {
                            optimizedFile(croppedFile)
                        } ?: return@launch

                        sheet?.dismiss()
                        val imageUri = Uri.fromFile(imageFile)
                        // The image is applied only while the avatar page is showing;
                        // binding.pager[0] is ViewPager2's inner RecyclerView, and its first child
                        // is cast with as?, so any other view is skipped.
                        if (currentViewPagerPage == 0)
                            (binding.pager[0] as RecyclerView)[0]
                                .run { this as? SelectUserAvatar }
                                ?.setAvatarImage(imageUri)
                    }
                }
            }
        }
    }

    /**
     * Inner class, so it can pass the enclosing activity and its userService into the pages it
     * builds.
     */
    inner class IntroAdapter(
        val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Each position gets its own view type, so onCreateViewHolder can choose the page class
         * from viewType alone: 0 gives the avatar page, anything else the name page.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * Creates the page view for the given [viewType], sets its LayoutParams
         * and wraps it in a [Holder]
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Every type other than 0 builds SelectUserName; with getItemCount fixed at 2, that is
            // only type 1.
            val itemView = if (viewType == 0) {
                SelectUserAvatar(
                    context,
                    this@IntroActivity
                )
            } else {
                SelectUserName(
                    context,
                    this@IntroActivity,
                    userService
                )
            }

            // ViewPager2 requires its pages to fill the pager, so both dimensions are
            // MATCH_PARENT.
            itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            return Holder(itemView)
        }

        /**
         * The pages are fully built in [onCreateViewHolder], so there is nothing to bind
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        }

        /**
         * Return the actual count of pages used in the [RecyclerView]
         */
        override fun getItemCount(): Int {
            return 2
        }

        /**
         * We use [setHasStableIds] to allow the [RecyclerView.Adapter] to use the [position]
         * as an identifier to a [Holder]
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Stable ids must be enabled before the adapter is attached; the init block runs during
         * construction in onCreate, before pager.adapter is set.
         */
        init {
            setHasStableIds(true)
        }

    }

    /**
     * Plain holder: all page state lives in the page view itself.
     */
    class Holder( view: View ) : RecyclerView.ViewHolder(view)

    /**
     * Called by Skip. On page 0 it animates to page 1; on page 1 it opens MainActivity. Any other
     * value does nothing.
     */
    private fun advancePage() {
        when (currentViewPagerPage) {
            0 -> {
                binding
                    .pager
                    .setCurrentItem(1, true)
            }
            1 -> {
                Intent(this, MainActivity::class.java).run {
                    // NEW_TASK together with CLEAR_TASK clears the whole current task, so Back
                    // from MainActivity cannot return to this onboarding screen.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(this)
                }
            }
        }
    }

    /**
     * Called by Next. It picks the inner RecyclerView's child by index, 0 for the avatar page and
     * 1 for the name page, and calls the page's save method only if the as? cast matches.
     */
    private fun savePageContent() {
        when (currentViewPagerPage) {
            0 -> {
                (binding.pager[0] as RecyclerView)[0]
                    .run { this as? SelectUserAvatar }
                    ?.saveImage()
            }
            1 -> {
                (binding.pager[0] as RecyclerView)[1]
                    .run { this as? SelectUserName }
                    ?.saveName()
            }
        }
    }

    /**
     * Handle-entry page. Every keystroke runs a local check, and when that passes, a server
     * availability check follows after a 300 ms debounce. saveName runs the same rules with
     * dialogs, then sends the handle.
     */
    class SelectUserName(
        context: Context,
        val activity: IntroActivity,
        val service: UserEndpoint,
        val lifecycleScope: LifecycleCoroutineScope = activity.lifecycleScope,
        val prefs: PreferenceHelper = activity.preferences
    ) : LinearLayout(context) {

        val title = TextView(context).apply {
            text = "بماذا يجب ان نناديك؟"
            textSize = 28f
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            setTypeface(typeface, Typeface.BOLD)
            textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
        }

        val description = TextView(context).apply {
            // we display a little description about what is the screen
            text = "يجب ان يكون @اسم المستخدم الخاص بك فريد , يمكنك دائماً تغييره لاحقاً."
            textSize = 14f
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
        }

        /**
         * Shows the result of the latest check, hidden while the field is empty.
         */
        val checkTextView = TextView(context).apply {
            gravity = Gravity.RIGHT
            textDirection = View.TEXT_DIRECTION_LTR
            textSize = 15f
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            visibility = GONE
        }

        /**
         * Assigned in init once the TextInputLayout exists, because the field is created from that
         * layout's themed context.
         */
        val username: TextInputEditText

        /**
         * Pending debounced check posted to the UI thread; kept so the next keystroke can cancel
         * it before it fires.
         */
        var checkRunnable: Runnable? = null
        /**
         * Set while the field is filled in code, so the text watcher skips the availability check
         * for that change.
         */
        var ignoreCheck: Boolean = false
        /**
         * Coroutine of the network check started by checkRunnable; cancelled along with the
         * runnable when newer input arrives.
         */
        var checkNameJob: Job? = null
        /**
         * Running handle update; a repeated Next cancels it before starting a new one.
         */
        var saveNameJob: Job? = null
        /**
         * Name that the pending check was scheduled for; cleared whenever that check is cancelled.
         */
        var lastCheckName: String? = null

        init {

            orientation = VERTICAL

            addView(title, createLinear(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                24f, 40f, 24f, 16f))

            addView(description, createLinear(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                24f, 0f, 24f, 16f))

            val inputLayout = TextInputLayout(
                ContextThemeWrapper(context, R.style.Widget_Design_TextInputLayout)
                , null,
                R.style.Widget_Design_TextInputLayout
            ).apply {
                isHintEnabled = true
                prefixText = null
                setPrefixTextAppearance(R.style.TextAppearance_Regular_PreText)
                setPrefixTextColor(ColorStateList.valueOf(context.getColorFromAttr(android.R.attr.textColorSecondary)))
            }

            addView(inputLayout, createLinear(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                24f, 12f, 24f, 0f))

            username = TextInputEditText(inputLayout.context, null).apply {
                hint = "اسم المستخدم"
                setPadding(
                    0,
                    12.dpToPx,
                    0,
                    14.dpToPx
                )
            }

            inputLayout.addView(username, createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

            addView(checkTextView, createLinear(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT, 24, 12, 24, 0))

            username.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence, start: Int, before: Int,
                    count: Int
                ) {
                    // onTextChanged reads the field's full current text, not the changed span s,
                    // and validates it in inline mode with alert false.
                    if (!ignoreCheck) {
                        checkUserName(username.text?.toString(), false)
                    }
                }

                override fun afterTextChanged(editable: Editable) {}
            })
            // Prefills the stored handle when a profile exists, and puts the cursor at the end.
            prefs.profileUser().get().let {

                if (!it.isEmpty && it.user_handle.isNotEmpty()) {
                    // ignoreCheck wraps setText so that loading the handle the user already owns
                    // does not start a network check.
                    ignoreCheck = true
                    username.setText(it.user_handle)
                    username.setSelection(it.user_handle.length)
                    ignoreCheck = false
                }
            }
        }

        /**
         * Validates a handle and returns whether it passed. With alert false, failures are written
         * into checkTextView and a passing name gets a debounced server check. With alert true,
         * most failures open a dialog and no server check is scheduled. The tag of checkTextView
         * records the color resource that was applied.
         */
        private fun checkUserName(_username: String?, alert: Boolean): Boolean {
            var username = _username
            // A leading @ is dropped before all checks, so "@user_1" is checked as "user_1".
            if (username != null && username.startsWith("@")) {
                username = username.substring(1)
            }
            if (!TextUtils.isEmpty(username)) {
                checkTextView.visibility = VISIBLE
            } else {
                checkTextView.visibility = GONE
            }
            // In alert mode an empty or null name fails at once, with no message.
            if (alert) {
                if (username.isNullOrEmpty()) {
                    return false
                }
            }
            // Any check still waiting from an earlier keystroke is dropped along with its network
            // job, so only the newest text can produce an availability result.
            if (checkRunnable != null) {
                AndroidUtilities.cancelRunOnUIThread(checkRunnable!!)
                checkRunnable = null
                lastCheckName = null
                checkNameJob?.cancel()
            }
            if (username != null) {
                // A leading or trailing underscore fails before the character loop. This branch
                // always writes the inline message and never opens a dialog, even when alert is
                // true.
                if (username.startsWith("_") || username.endsWith("_")) {
                    checkTextView.text = "المعذرة، اسم المستخدم غير مقبول."
                    checkTextView.tag = R.attr.blockColor
                    checkTextView.setTextColor(context.getColorFromAttr(R.attr.blockColor))
                    return false
                }
                for (index in 0 until username.length) {
                    // Each character is checked in order. A digit at index 0 fails, so "9user"
                    // stops at the first character. Any character outside 0-9, a-z, A-Z and
                    // underscore fails, so "ali.k" stops at the dot.
                    val ch = username[index]
                    //check if username starts with a number
                    if (index == 0 && ch in '0'..'9') {
                        if (alert) {
                            MaterialAlertDialogBuilder(context).run {
                                setMessage("لا يمكن لاسم المستخدم أن يبدأ برقم.")
                                setPositiveButton(R.string.text_ok, null)
                                show()
                            }
                        } else {
                            checkTextView.text = "لا يمكن لاسم المستخدم أن يبدأ برقم."
                            checkTextView.tag = R.attr.blockColor
                            checkTextView.setTextColor(context.getColorFromAttr(R.attr.blockColor))
                        }
                        return false
                    }
                    //check if the username contains any char that is not 0-9, a-z, A-Z or "_"
                    if (ch !in '0'..'9' && ch !in 'a'..'z' && ch !in 'A'..'Z' && ch != '_') {
                        if (alert) {
                            MaterialAlertDialogBuilder(context).run {
                                setMessage("المعذرة، اسم المستخدم غير مقبول.")
                                setPositiveButton(R.string.text_ok, null)
                                show()
                            }
                        } else {
                            checkTextView.text = "المعذرة، اسم المستخدم غير مقبول."
                            checkTextView.tag = R.attr.blockColor
                            checkTextView.setTextColor(context.getColorFromAttr(R.attr.blockColor))
                        }
                        return false
                    }
                }
            }
            //check that the username has at least 5 characters
            if (username == null || username.length < 5) {
                // Length is counted after the @ was stripped, so "@abcd" is 4 characters and fails
                // here, while "abcde" passes.
                if (alert) {
                    MaterialAlertDialogBuilder(context).run {
                        setMessage("يجب ألا يقل اسم المستخدم عن 5 حروف.")
                        setPositiveButton(R.string.text_ok, null)
                        show()
                    }
                } else {
                    checkTextView.text = "يجب ألا يقل اسم المستخدم عن 5 حروف."
                    checkTextView.tag = R.attr.blockColor
                    checkTextView.setTextColor(context.getColorFromAttr(R.attr.blockColor))
                }
                return false
            }
            // The upper bound is inclusive: a 16-character name passes and a 17-character name
            // fails.
            if (username.length > 16) {
                if (alert) {
                    MaterialAlertDialogBuilder(context).run {
                        setMessage("لا يمكن أن يتخطى الاسم 16 حرفًا كحد أقصى.")
                        setPositiveButton(R.string.text_ok, null)
                        show()
                    }
                } else {
                    checkTextView.text = "لا يمكن أن يتخطى الاسم 16 حرفًا كحد أقصى."
                    checkTextView.tag = R.attr.blockColor
                    checkTextView.setTextColor(context.getColorFromAttr(R.attr.blockColor))
                }
                return false
            }
            // Only the inline mode reaches the server check; alert mode returns true here once the
            // local rules pass.
            if (!alert) {
                // The user's current handle is reported as available without a request, using the
                // green color.
                if (username == (prefs.profileUser().get().user_handle)) {
                    checkTextView.text =
                        context.getString(R.string.username_available, username)
                    checkTextView.tag = R.color.yt_material_green_500
                    checkTextView.setTextColor(context.getCompatColor(R.color.yt_material_green_500))
                    return true
                }

                // The grey "checking" state stays until the request posted below reports back.
                checkTextView.text = "يتم التحقق من اسم المستخدم..."
                checkTextView.tag = android.R.attr.textColorSecondary
                checkTextView.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
                lastCheckName = username
                val newUserName = username
                // newUserName captures the value now, so a later edit cannot change which name
                // this runnable asks the server about.
                checkRunnable = Runnable { checkNameJob = lifecycleScope.launch { checkUserNameRequest(newUserName) } }
                // Posted with a 300 ms delay; typing again within that window cancels it in the
                // block above, so fast typing sends one request.
                AndroidUtilities.runOnUIThread(checkRunnable!!, 300)
            }
            return true
        }

        /**
         * Called by Next on the name page. It validates with dialogs, skips the request if the
         * handle is unchanged, and otherwise sends the new handle while a blocking loading dialog
         * shows.
         */
        fun saveName() {
            val currentProfile = prefs.profileUser().get()
            var newUsername = username.text.toString()
            // check for the mention symbol, and trim it, then move on.
            if (newUsername.startsWith("@"))
                newUsername = newUsername.substring(1)
            // The @ has already been removed, so checkUserName strips nothing more; alert true
            // means problems appear as dialogs.
            if (!checkUserName(newUsername, true))
                return
            // An unchanged handle needs no request and goes straight to MainActivity, clearing the
            // task.
            if (currentProfile.user_handle == newUsername) {
                val intent = Intent(context, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(intent)
                return
            }
            // Cancels an earlier save still running, so two updates cannot both finish and open
            // MainActivity twice.
            saveNameJob?.cancel()
            val progressDialog = LoadingDialog(context, false, 0.6f)

            progressDialog.show()
            saveNameJob = lifecycleScope.launch {
                ensureActive()
                try {
                    service
                        .updateUserHandle(newUsername)
                        .run { this.data }.let {
                            try {
                                progressDialog.dismiss()
                            } catch (e: Exception) {
                                logcat { e.asLog() }
                            }

                            // The profile returned by updateUserHandle replaces the stored one, so
                            // later reads of profileUser see the new handle.
                            prefs.profileUser().set(it)
                            val intent = Intent(context, MainActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            context.startActivity(intent)
                        }

                } catch (e: Exception) {
                    logcat { e.asLog() }
                    try {
                        progressDialog.dismiss()
                    } catch (e: Exception) {
                        logcat { e.asLog() }
                    }
                    // Cancellation is rethrown after the dialog is closed, so cancelling the job
                    // stops the coroutine instead of showing an error toast.
                    if (e is CancellationException) throw e
                    with(context) {
                        toast(R.string.text_request_error)
                    }
                }

            }

        }

    }

    /**
     * Avatar page. It shows the stored avatar or an upload button, both of which open the picker.
     * setAvatarImage records the picked file, and saveImage uploads it, with an optional NSFW
     * classification first, before moving to page 1.
     */
    class SelectUserAvatar(
        context: Context,
        val activity: IntroActivity,
        val service: UserEndpoint = activity.userService,
        val lifecycleScope: LifecycleCoroutineScope = activity.lifecycleScope,
        val prefs: PreferenceHelper = activity.preferences
    ) : LinearLayout(context) {

        /**
         * Running upload; cancelled by saveImage before a new upload starts.
         */
        var saveImageJob: Job? = null
        /**
         * Set only by setAvatarImage; processSaveImage calls toFile on it, so it must be a file:
         * URI, which onActivityResult provides through Uri.fromFile.
         */
        var selectedAvatarUri: Uri? = null

        val title = TextView(context).apply {
            text = "اختر صورة للملف الشخصي"
            textSize = 28f
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            setTypeface(typeface, Typeface.BOLD)
            textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
        }

        val description = TextView(context).apply {
            // we display a little description about what is the screen
            text = "لديك صورة خاصة؟ ارفعها الان"
            textSize = 14f
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START
        }

        /**
         * Top padding pushes the avatar circle down; the 180-dp upload box is centred horizontally
         * and the 168-dp image is centred inside the frame.
         */
        val avatarContainer = FrameLayout(context).apply {

            setPadding(0, 40.dpToPx, 0, 0)
        }
        val avatarUpload = LinearLayout(context).apply {
            orientation = VERTICAL
            background = context.getCompatDrawable(R.drawable.setup_profile_avatar_container)
        }
        /**
         * The PILL corner size rounds all four corners fully, so the picked image shows as a
         * circle; it stays hidden until there is an image.
         */
        val avatarImage = ShapeableImageView(context).apply {
            shapeAppearanceModel = ShapeAppearanceModel.Builder().apply {
                setAllCornerSizes(ShapeAppearanceModel.PILL)
            }.build()
            visibility = GONE
        }

        init {
            orientation = VERTICAL

            addView(title, createLinear(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                24f, 40f, 24f, 16f))

            addView(description, createLinear(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                24f, 0f, 24f, 16f))

            addView(avatarContainer, createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

            avatarContainer.addView(avatarUpload, createFrame(180, 180, Gravity.CENTER_HORIZONTAL))
            avatarContainer.addView(avatarImage, createFrame(168, 168, Gravity.CENTER))

            avatarUpload.addView(
                AppCompatImageView(context).apply {
                    setVectorCompat(
                        R.drawable.ic_camera_plus,
                        context.getCompatColor(R.color.blue_post)
                    )
                    contentDescription = null
                },
                createLinear(60, 60, Gravity.CENTER_HORIZONTAL, 0, 36, 0, 0)
            )

            avatarUpload.addView(
                TextView(context).apply {
                    gravity = Gravity.CENTER
                    text = "تحميل"
                    setTextColor(context.getCompatColor(R.color.blue_post))
                    textSize = 17f
                    setTypeface(typeface, Typeface.BOLD)
                },
                createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 8, 0, 0)
            )

            // With a stored image URL, the remote avatar replaces the upload box, and tapping it
            // reopens the picker.
            prefs.profileUser().get().let {
                if (!it.isEmpty) {
                    if (it.user_image_url.isNotEmpty()) {
                        avatarUpload.visibility = GONE
                        avatarImage.visibility = VISIBLE
                        GlideApp.with(this).load(it.user_image_url)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                            .circleCrop().placeholder(R.drawable.user).error(R.drawable.user)
                            .into(avatarImage)
                        avatarImage.setOnClickListener { activity.pickupUserAvatarImage() }
                    }
                }
            }
            // The upload box opens the picker through the companion helper.
            avatarUpload.setOnClickListener { onSelectAvatarClick(this) }
        }

        companion object {
            /**
             * The avatar button's click: opens the picker.
             */
            fun onSelectAvatarClick(holder: SelectUserAvatar) = holder.activity.pickupUserAvatarImage()
        }

        fun processSaveImage(loadingDialog: LoadingDialog, containSensitiveImage: Boolean = false) {
            saveImageJob = lifecycleScope.launch {
                ensureActive()
                try {
                    // With no selected URI, filePart is null and updateProfile is called with a
                    // null avatar.
                    val filePart = selectedAvatarUri?.let { avatarUri ->
                        val avatarFile = avatarUri.toFile()
                        val fileBody = RequestBody.create(
                            "image/*".toMediaTypeOrNull(),
                            avatarFile
                        )
                        MultipartBody.Part.createFormData(
                            "user_image_file",
                            avatarFile.name,
                            fileBody
                        )
                    }

                    service
                        .updateProfile(
                            avatar = filePart
                        )
                        .run { data }.let {

                            try {
                                loadingDialog.dismiss()
                            } catch (e: Exception) {
                                logcat { e.asLog() }
                            }
                            // The profile from the response replaces the stored profile before the
                            // pager advances.
                            prefs.profileUser().set(it)
                            activity.binding.pager.setCurrentItem(1, true)
                        }
                } catch (e: Exception) {
                    try {
                        loadingDialog.dismiss()
                    } catch (e: Exception) {
                        logcat { e.asLog() }
                    }
                    logcat { e.asLog() }
                    // A CancellationException is rethrown after the dialog is closed, so a
                    // cancelled upload ends quietly without a toast.
                    if (e is CancellationException) throw e
                    with(context) {
                        toast(R.string.text_request_error)
                    }
                }
            }
        }

        /**
         * Called by Next on the avatar page. If an image is already stored and nothing new was
         * picked, it moves straight to page 1. If nothing was picked and no image is stored, it
         * shows a prompt. Otherwise it starts the upload, optionally after classification.
         */
        fun saveImage() {
            val currentProfile = prefs.profileUser().get()

            // The outer condition is false only when a stored image URL exists and no new image
            // was picked; that case goes to the else branch at the end.
            if (!(currentProfile.user_image_url.isNotEmpty() && selectedAvatarUri == null)) {

                if (selectedAvatarUri == null) {
                    MaterialAlertDialogBuilder(context).run {
                        setMessage("يرجى ان تختار صورة للملف الشخصي")
                        show()
                    }
                    return
                }

                // An earlier upload is cancelled before the dialog for this attempt opens.
                saveImageJob?.cancel()
                val progressDialog = LoadingDialog(context, false, 0.6f).apply {
                    show()
                }

                launchUI {

                    // Comparing with true makes a missing config or a null result count as
                    // disabled.
                    val isNsfwDetectionEnabled = activity.appConfig?.isNsfwDetectionEnabled() == true

                    if (!isNsfwDetectionEnabled) {
                        processSaveImage(progressDialog)
                        return@launchUI
                    }

                    val images = mutableListOf<Bitmap>()

                    // The picked file is decoded to a bitmap; if decoding returns null the list
                    // stays empty and is still passed to the classifier.
                    listOfNotNull(
                        selectedAvatarUri?.toFile()
                    ).forEach {
                        val image = it.getImageBitmap(context) ?: return@forEach
                        images.add(image)
                    }

                    // FirebaseML.classify receives the config, preferences, bitmaps and model
                    // name. The first callback calls processSaveImage with true and the second
                    // with the default false; both upload the same file.
                    FirebaseML.classify(
                        activity.appConfig,
                        prefs,
                        images,
                        activity.appConfig!!.nsfwModelName,
                        { processSaveImage(progressDialog, true) },
                        { processSaveImage(progressDialog) }
                    )
                }
            } else {
                // The existing remote avatar is kept, so no request is made.
                activity.binding.pager.setCurrentItem(1, true)
            }

        }

        /**
         * Called from onActivityResult with a file: URI. It stores the URI for the upload and
         * swaps the upload box for the image view showing the local file.
         */
        fun setAvatarImage(imageUri: Uri) {
            selectedAvatarUri = imageUri
            if (avatarUpload.isVisible)
                avatarUpload.visibility = GONE
            if (avatarImage.isGone)
                avatarImage.visibility = VISIBLE

            avatarImage.setImageURI(imageUri)
        }
    }

    // Mirrors the pager horizontally; each attached page is handled by the listener
    var ViewPager2.isReversedDirection: Boolean
        get() = scaleX == -1f
        set(value) {
            // Only true is handled: setting false leaves the current scale and any added listener
            // in place.
            if (value) {

                scaleX = -1f

                // The pager itself is flipped with scaleX -1, and each attached page gets a second
                // flip, so the pages are not drawn mirrored while the page order is reversed.
                val listener = object: RecyclerView.OnChildAttachStateChangeListener {
                    override fun onChildViewAttachedToWindow(view: View) {
                        view.scaleX = -1f
                    }

                    override fun onChildViewDetachedFromWindow(view: View) {
                    }
                }
                (getChildAt(0) as RecyclerView).addOnChildAttachStateChangeListener(listener)
            }
        }

    /**
     * Opens the photo picker sheet if storage permissions allow it, and otherwise asks for them.
     */
    private fun pickupUserAvatarImage() {

        fun cropCallback(file: File) {
            croppedImageFile = file
        }

        // && binds tighter than ||, so the sheet opens in three cases: below API 23; below API 33
        // with READ_EXTERNAL_STORAGE granted; or API 33 and up with both READ_MEDIA_IMAGES and
        // READ_MEDIA_VIDEO granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
            && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
            && checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
            // Gallery albums are loaded before the sheet is built, then the sheet is kept in sheet
            // so onActivityResult can dismiss it.
            MediaController.loadGalleryPhotosAlbums(0, false)
            sheet =
                PhotoSelectionSheet(
                    PhotoSelectionSheet.Modes.FROM_PROFILE,
                    this, PickImageIntroActivity(this),
                    photoSelectionViewModel
                )
            sheet?.show()
        } else {
            // The permissions requested match the API level checks above, so a grant makes the
            // same condition pass on the next tap.
            val permissionRequest = arrayListOf<String>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionRequest.add(Manifest.permission.READ_MEDIA_IMAGES)
                permissionRequest.add(Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                permissionRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            // The request is sent with request code 400.
            ActivityCompat.requestPermissions(this, permissionRequest.toTypedArray(), 400)
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches to accept the cropped avatar result.
         */
        const val CODE_PROFILE_AVATAR = 22001
    }

}
