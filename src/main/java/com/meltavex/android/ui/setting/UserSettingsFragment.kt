/*
 * Builds and runs an account settings screen made of a hand-built toolbar and a RecyclerListView
 * whose rows are addressed by index instead of by a data list. updateRowIds gives each row a
 * position from the cached ProfileData and the sign-in state. The click handler, ListAdapter
 * binding and getItemViewType all compare positions against those indexes, so the indexes must be
 * rebuilt whenever the set of rows can change. Taps call UserSettingsViewModel, and its LiveData
 * events drive a loading dialog, store the returned profile in PreferenceHelper and refresh rows.
 * Google and Apple linking get an ID token through Google Sign-In or a Firebase OAuth provider and
 * pass it to the view model.
 */
package com.meltavex.android.ui.setting

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.App
import com.meltavex.android.PushListenerController
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.CoinsTransactionsActivity
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.getMetaValue
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.HeaderCell
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.ShadowSectionCell
import com.meltavex.android.widget.TextCheckCell
import com.meltavex.android.widget.TextSettingsCell
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import logcat.asLog
import logcat.logcat
import org.json.JSONObject
import retrofit2.HttpException
import uy.kohesive.injekt.injectLazy

/**
 * Fragment that owns the settings list and also implements ChangePasswordDialog.Listener, so the
 * dialog it shows at changePasswordRow reports back through onPasswordChange.
 */
class UserSettingsFragment : Fragment(), ChangePasswordDialog.Listener {
    /**
     * Backing field for root. It is set in onCreateView and nulled in clearViews, so it is
     * non-null only while the fragment has a view.
     */
    var _root: FrameLayout? = null

    /**
     * Backing field for recycler, with the same lifetime as _root.
     */
    var _recycler: RecyclerListView? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView has called
     * clearViews.
     */
    val recycler: RecyclerListView
        get() = _recycler!!
    val root: FrameLayout
        get() = _root!!
    /**
     * Joins manufacturer and model unless the model already starts with the manufacturer,
     * capitalizing the first letter. For example, manufacturer "abc" with model "Q1" gives "Abc
     * Q1", while model "abc Q1" gives "Abc Q1" alone. The startsWith check is case-sensitive.
     */
    val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) capitalize(model) else capitalize(
                manufacturer
            ) + " " + model
        }
    /**
     * Scoped to this fragment through the custom factory, so the LiveData observed in
     * onViewCreated survives configuration changes together with the fragment.
     */
    val viewModel by viewModels<UserSettingsViewModel>(
        factoryProducer = {
            UserSettingsViewModel.ViewModelProvider(
                this
            )
        }
    )
    val prefs: PreferenceHelper by injectLazy()
    private val gson: Gson by injectLazy()
    /**
     * Assigned in onViewCreated. onSaveInstanceState checks isInitialized before using it, because
     * state can be saved before any view exists.
     */
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Firebase auth instance, used for the pending Apple result in onCreate and for starting the
     * provider sign-in flow from the link cell.
     */
    internal lateinit var auth: FirebaseAuth
    /**
     * Google Sign-In client built in onCreate. Its signInIntent is launched with request code 1500
     * and answered in onActivityResult.
     */
    internal lateinit var signInClient: GoogleSignInClient
    /**
     * Apple OAuth provider builder. A fresh provider is built from it on each link tap.
     */
    lateinit var provider: OAuthProvider.Builder
    /**
     * Set when the adapter is attached and cleared in onDestroyView. Callers use ?. so that
     * refreshes after the view is gone do nothing.
     */
    var listAdapter: ListAdapter? = null
    /**
     * Row indexes. A value of -1 marks a row that is not shown. Adapter positions are never
     * negative, so -1 never matches a click or a bind.
     */
    var transactionsRow: Int = -1
    var changePasswordRow: Int = -1
    var listSettingsHeaderRow: Int = -1
    var showMyListRow: Int = -1
    var showSpecificListSettingsRow: Int = -1
    var showActivityLog : Int = -1
    var showOnlineStatus : Int = -1
    var settingsSectionRow: Int = -1
    var messageHeaderRow: Int = -1
    var receiveMessageRow: Int = -1
    var internalMessageNotificationsRow: Int = -1
    var settingsSectionRow2: Int = -1
    var connectAccountHeaderRow: Int = -1
    var googleLinkRow: Int = -1
    var appleLinkRow: Int = -1
    var settingsSectionRow3: Int = -1
    var settingsSectionRow4: Int = -1
    var deleteAccountRow: Int = -1

    /**
     * Total rows produced by updateRowIds. It is returned directly as the adapter's item count.
     */
    var rowCount = 0

    /**
     * Resets every optional index to -1, then hands out consecutive positions in display order
     * while skipping rows whose condition is false. With a password login, show_mylist_details
     * "Yes" and push services present, the rows run from transactions at 0 to deleteAccountRow at
     * 17, and rowCount is 18. With a social login, "No" and no services, deleteAccountRow is 11
     * and rowCount is 12.
     */
    fun updateRowIds() {
        rowCount = 0

        // The transactions row is always first, at position 0.
        transactionsRow = rowCount++

        changePasswordRow = -1
        listSettingsHeaderRow = -1
        showMyListRow = -1
        showSpecificListSettingsRow = -1
        showActivityLog = -1
        showOnlineStatus = -1
        messageHeaderRow = -1
        receiveMessageRow = -1
        internalMessageNotificationsRow = -1
        connectAccountHeaderRow = -1
        appleLinkRow = -1
        googleLinkRow = -1
        settingsSectionRow = -1
        settingsSectionRow2 = -1
        settingsSectionRow3 = -1
        settingsSectionRow4 = -1
        deleteAccountRow = -1

        // Only accounts that did not sign in socially get a change-password row.
        if (!prefs.isSociallyAuthenticated) {
            changePasswordRow = rowCount++
        }

        // activity log
        showActivityLog = rowCount++

        // activity status
        showOnlineStatus = rowCount++

        // settings section row
        settingsSectionRow = rowCount++

        // list settings header
        listSettingsHeaderRow = rowCount++

        // show my list details row
        showMyListRow = rowCount++

        // specific list settings row
        if ((prefs.profileUser().get() as ProfileData).show_mylist_details == "Yes") {
            showSpecificListSettingsRow = rowCount++
        }

        settingsSectionRow4 = rowCount++

        messageHeaderRow = rowCount++
        receiveMessageRow = rowCount++
        internalMessageNotificationsRow = rowCount++

        settingsSectionRow2 = rowCount++

        if (PushListenerController.GooglePushListenerServiceProvider.INSTANCE.hasServices()) {
            connectAccountHeaderRow = rowCount++
            appleLinkRow = rowCount++
            googleLinkRow = rowCount++
            settingsSectionRow3 = rowCount++
        }
        // Delete account is always last, so its index equals rowCount minus 1.
        deleteAccountRow = rowCount++
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * Prepares theme resources, configures the Apple and Google sign-in clients, and picks up any
     * Apple sign-in that finished while the fragment was not running.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createConversationResources(context)
        auth = Firebase.auth
        // Apple is reached through Firebase's generic OAuth provider. It asks for the email and
        // name scopes and passes "ar" as the locale parameter.
        provider = OAuthProvider.newBuilder("apple.com")
        provider.setScopes(listOf("email", "name"))
        provider.addCustomParameter("locale", "ar")

        // Firebase keeps a pending result when the activity was recreated during a provider
        // sign-in. Attaching the same success and failure handlers here lets such a flow still
        // finish the link.
        val pending = auth.pendingAuthResult
        if (pending != null) {
            pending
                .addOnSuccessListener { result->
                appleOnSuccessfulListener(result)
                }
                .addOnFailureListener {appleOnFailureListener(it)  }
        } else {
            logcat { "pending: null" }
        }

        // The web client ID is read from manifest metadata. The !! throws if it is missing, and
        // requestIdToken needs it so that the account's idToken is filled in for linking.
        val webClientId = requireContext().getMetaValue(R.string.googleWebClientId)!!
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(webClientId)
            .build()
        signInClient = GoogleSignIn.getClient(requireContext(), options)
    }

    /**
     * Builds the whole hierarchy in code: a root FrameLayout holding a 56-high AppBarLayout, and
     * the list placed 56 from the top so it starts below the bar.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = requireContext()

        _root = FrameLayout(context)

        val layout = AppBarLayout(context, null)
        root.addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 56))

        // region programmatic navigation bar

        LinearLayout(context).also {
            it.orientation = LinearLayout.HORIZONTAL
            layout.addView(it, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))

            // region navigation button
            ImageButton(context, null, R.attr.toolbarNavigationButtonStyle).also { imageButton ->
                imageButton.contentDescription = null
                imageButton.scaleType = ImageView.ScaleType.CENTER
                imageButton.setImageResource(R.drawable.ic_arrow_back_24dp)
                ImageViewCompat.setImageTintList(
                    imageButton,
                    ColorStateList.valueOf(
                        context.getColorFromAttr(R.attr.colorOnPrimary)
                    )
                )
                it.addView(imageButton, LayoutHelper.createLinear(54, 56))
                // Back closes the hosting activity rather than popping the fragment.
                imageButton.setOnClickListener { requireActivity().finish() }
            }
            // endregion

            // region title and email
            FrameLayout(context).also { subLayout ->

                val profileData = prefs.profileUser().get()

                // Width 0 with weight 1 makes the title area fill the space after the button, with
                // margins of 12 on the left and right.
                it.addView(
                    subLayout,
                    LayoutHelper.createLinear(
                        0,
                        LayoutHelper.MATCH_PARENT,
                        1f,
                        12,
                        0,
                        12,
                        0
                    )
                )

                AppCompatTextView(context).also { tv ->
                    val email = profileData.email
                    val title = context.getString(R.string.account_settings)
                    // With an email, the title is drawn at 18 in a box 33 high near the top and
                    // the email is drawn under it at offset 31. Without one, only the title is
                    // shown, larger at 20 and centered vertically.
                    if (!email.isNullOrEmpty()) {
                        tv.maxLines = 1
                        tv.setLines(1)
                        tv.isSingleLine = true
                        tv.ellipsize = TextUtils.TruncateAt.END
                        tv.typeface = ResourcesCompat.getFont(
                            requireContext(),
                            R.font.roboto_medium
                        )
                        tv.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                        tv.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                        tv.compoundDrawablePadding = 6.dpToPx

                        tv.text = title

                        subLayout.addView(
                            tv,
                            LayoutHelper.createFrame(
                                LayoutHelper.WRAP_CONTENT,
                                33,
                                0f,
                                2f,
                                0f,
                                0f
                            )
                        )

                        TextView(context).also { subtitleTv ->
                            subtitleTv.maxLines = 1
                            subtitleTv.setLines(1)
                            subtitleTv.isSingleLine = true
                            subtitleTv.ellipsize = TextUtils.TruncateAt.END
                            subtitleTv.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                            subtitleTv.setTextColor(
                                context.getColorFromAttr(
                                    android.R.attr.textColorSecondary
                                )
                            )
                            subtitleTv.includeFontPadding = false
                            subtitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                            subtitleTv.text = email
                            subLayout.addView(
                                subtitleTv,
                                LayoutHelper.createFrame(
                                    LayoutHelper.MATCH_PARENT,
                                    LayoutHelper.WRAP_CONTENT,
                                    0f,
                                    31f,
                                    0f,
                                    0f
                                )
                            )
                        }
                    } else {
                        tv.maxLines = 1
                        tv.setLines(1)
                        tv.isSingleLine = true
                        tv.ellipsize = TextUtils.TruncateAt.END
                        tv.typeface = ResourcesCompat.getFont(
                            requireContext(),
                            R.font.roboto_medium
                        )
                        tv.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                        tv.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                        tv.compoundDrawablePadding = 6.dpToPx

                        tv.text = title

                        subLayout.addView(
                            tv,
                            LayoutHelper.createFrame(
                                LayoutHelper.WRAP_CONTENT,
                                LayoutHelper.WRAP_CONTENT,
                                Gravity.CENTER_VERTICAL
                            )
                        )
                    }

                }
            }
            // endregion
        }
        // endregion

        RecyclerListView(context, null).also {
            root.addView(
                it,
                LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    LayoutHelper.MATCH_PARENT,
                    0f,
                    56f,
                    0f,
                    0f
                )
            )

            _recycler = it
        }

        return root
    }

    /**
     * Configures the list, wires row clicks to actions, computes the first row layout and observes
     * the view-model events for the view's lifetime.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Predictive animations are turned off, and the item animator is removed below, so that
        // notifyDataSetChanged redraws rows in place without animating them.
        layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        recycler.setHorizontalScrollBarEnabled(false)
        recycler.setVerticalScrollBarEnabled(false)
        recycler.setItemAnimator(null)
        recycler.setLayoutAnimation(null)
        recycler.setLayoutManager(layoutManager)
        recycler.setAdapter(ListAdapter(view.context).also { listAdapter = it })
        // The position is compared against each row index in turn. Rows that are absent hold -1
        // and can never match, and positions not listed here, such as headers, dividers and link
        // rows, do nothing.
        recycler.setOnItemClickListener { _, position ->

            if (position == transactionsRow ) {
                val intent = Intent(requireActivity(), CoinsTransactionsActivity::class.java)
                startActivity(intent)

            } else if  (position == changePasswordRow) {
                // The dialog reports back through onPasswordChange because this fragment is passed
                // in as its listener.
                ChangePasswordDialog(this).show(childFragmentManager, null)
            } else if (position == receiveMessageRow) {
                activity?.also {
                    // Entry order must match the stored codes: index 0 disable, 1 all, 2
                    // following. This is the same mapping onBindViewHolder uses, so the checked
                    // item and the row's value agree.
                    val entries = ArrayList<CharSequence>()
                    for (entryValue in listOf(
                        R.string.receive_messages_disable,
                        R.string.receive_messages_all,
                        R.string.receive_messages_following
                    )) {
                        entries.add(it.getString(entryValue))
                    }

                    // The stored receive_messages code is used directly as the checked index.
                    // Choosing an entry sends its index to the view model, and the result arrives
                    // through updateUserAction.
                    val valueIndex = (prefs.profileUser().get() as ProfileData).receive_messages

                    MaterialAlertDialogBuilder(it).apply {
                        setTitle(R.string.receive_messages)
                        setSingleChoiceItems(
                            entries.toTypedArray(),
                            valueIndex
                        ) { dialog, which ->
                            dialog.dismiss()
                            viewModel.updateReceiveMessage(which)
                        }
                        setNegativeButton(R.string.Cancel, null)
                        show()
                    }
                }
            } else if (position == showMyListRow) {

                // Sends the opposite of the cached flag. Any value other than "Yes" counts as off,
                // so it becomes "Yes".
                viewModel.updateShowMyList(
                    if ((prefs.profileUser().get() as ProfileData).show_mylist_details
                        == "Yes") "No" else "Yes"
                )

            } else if (position == showSpecificListSettingsRow) {
                val intent = Intent(requireActivity(), ListSettingsActivity::class.java)
                startActivity(intent)
            } else if (position == showActivityLog) {
                // Sends 1 unless the cached value is already 1, so any value other than 1 is
                // treated as off.
                viewModel.updateActivityLog(
                    if ((prefs.profileUser().get() as ProfileData).enable_activity_log != 1)
                        1 else 0)
            } else if (position == showOnlineStatus) {
                // Same toggle rule for active_status. Its result comes back on updateActiveStatus,
                // not on updateUserAction.
                viewModel.updateActiveStatus(
                    if ((prefs.profileUser().get() as ProfileData).active_status != 1)
                        1 else 0)
            } else if (position == internalMessageNotificationsRow) {
                // This setting is only stored locally with no server call, so it is flipped right
                // away and the list is redrawn to show the new check state.
                prefs.internalMessageNotifications().set(
                    !(prefs.internalMessageNotifications().get() as Boolean))
                listAdapter?.notifyDataSetChanged()
            } else if (position == deleteAccountRow) {
                val intent = Intent(requireActivity(), DeleteAccountActivity::class.java)
                startActivity(intent)
            }
        }

        // Must run after the adapter is attached so that its notifyDataSetChanged reaches it. It
        // must also run before the first layout, because every index starts at -1 and rowCount
        // starts at 0.
        updateRowIds()

        // Profile changes come back here. A success stores the returned profile and recomputes the
        // rows, since show_mylist_details can add or remove the list-settings row.
        viewModel.updateUserAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<ProfileData>> { result ->
                when (result) {
                    is Result.Loading -> showLoadingDialog()
                    is Result.Error -> {
                        dismissLoadingDialog()
                        activity?.toast(R.string.text_request_error)
                    }
                    is Result.Success -> {
                        dismissLoadingDialog()
                        prefs.profileUser().set(result.data)

                        updateRowIds()
                    }
                }
            }
        )

        // A success stores the profile, then emits "set_offline" on the shared socket with the
        // user id and new state. Only a redraw follows, because the online status does not change
        // which rows exist.
        viewModel.updateActiveStatus.observe(
            viewLifecycleOwner,
            EventObserver<Result<ProfileData>> { result ->
                when (result) {
                    is Result.Loading -> showLoadingDialog()
                    is Result.Error -> {
                        dismissLoadingDialog()
                        activity?.toast(R.string.text_request_error)
                    }
                    is Result.Success -> {
                        dismissLoadingDialog()
                        prefs.profileUser().set(result.data)

                        // The payload carries recipient_id as a string and state as the returned
                        // active_status value.
                        val data = JSONObject()
                        data.put("recipient_id", result.data.user_id.toString())
                        data.put("state", result.data.active_status)

                        App.socket?.emit(
                            "set_offline",
                            data
                        )

                        listAdapter?.notifyDataSetChanged()
                    }
                }
            }
        )

        viewModel.changePasswordAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<Unit>> { result ->
                when (result) {
                    is Result.Loading -> showLoadingDialog()
                    is Result.Error -> {
                        dismissLoadingDialog()
                        activity?.toast(R.string.text_request_error)
                    }
                    is Result.Success -> {
                        dismissLoadingDialog()
                        activity?.toast(R.string.user_settings_change_password_succeeded)
                    }
                }

            }
        )

        // On error, tries to show the "message" field of the HTTP error body. If the failure was
        // not an HttpException, the body is null and the !! throws. A missing or non-string
        // "message" also throws. Both cases end in the generic error toast.
        viewModel.linkAppleAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<Unit>> { result ->
                when (result) {
                    is Result.Loading -> showLoadingDialog()
                    is Result.Error -> {
                        dismissLoadingDialog()
                        val errorBody =
                            (result.exception as? HttpException)
                                ?.response()?.errorBody()
                                ?.string()
                        try {
                            val json = gson.fromJson<JsonObject>(errorBody!!)
                            activity?.toast(
                                json["message"].string,
                                Toast.LENGTH_LONG
                            )
                        } catch (e: Exception) {
                            activity?.toast(R.string.text_request_error)
                        }
                    }
                    is Result.Success -> {
                        // On success, only the Apple row's holder is rebound, and only if it is
                        // currently laid out, so it reads the cached profile again to update its
                        // linked state.
                        dismissLoadingDialog()
                        (recycler.findViewHolderForPosition(appleLinkRow) as? RecyclerListView.Holder)
                            ?.also { listAdapter?.onBindViewHolder(it, appleLinkRow) }
                    }
                }

            }
        )

        // Same error handling and single-row rebind as the Apple link, applied to the Google row.
        viewModel.linkGoogleAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<Unit>> { result ->
                when (result) {
                    is Result.Loading -> showLoadingDialog()
                    is Result.Error -> {
                        dismissLoadingDialog()
                        val errorBody =
                            (result.exception as? HttpException)
                                ?.response()?.errorBody()
                                ?.string()
                        try {
                            val json = gson.fromJson<JsonObject>(errorBody!!)
                            activity?.toast(
                                json["message"].string,
                                Toast.LENGTH_LONG
                            )
                        } catch (e: Exception) {
                            activity?.toast(R.string.text_request_error)
                        }
                    }
                    is Result.Success -> {
                        dismissLoadingDialog()
                        (recycler.findViewHolderForPosition(googleLinkRow) as? RecyclerListView.Holder)
                            ?.also { listAdapter?.onBindViewHolder(it, googleLinkRow) }
                    }
                }

            }
        )

        // Restores the scroll position that onSaveInstanceState stored under the same key.
        if (savedInstanceState != null) {
            val parcelable = savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
            layoutManager.onRestoreInstanceState(parcelable)
        }
    }

    /**
     * Forwards only the current and new passwords to the view model. Progress and outcome come
     * back through changePasswordAction.
     */
    override fun onPasswordChange(
        currentPassword: String,
        newPassword: String,
        confirmedPassword: String
    ) {

        viewModel.changePassword(
            currentPassword,
            newPassword
        )
    }

    /**
     * Handles the Google sign-in started by the link cell. Request code 1500 pairs this with the
     * startActivityForResult call in onCreateViewHolder.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Google sign-in result
        if (requestCode == 1500) {
            try {
                // The returned task is already complete, so isSuccessful and result can be read at
                // once. A null idToken makes the !! throw, and that is caught below and shown as a
                // request error.
                val signInTask = GoogleSignIn.getSignedInAccountFromIntent(data)
                if (signInTask.isSuccessful) {
                    val account = signInTask.result
                    viewModel.linkGoogleAccount(account.idToken!!)
                } else {
                    // A failed sign-in, for example one the user cancelled, is only logged, with
                    // no toast.
                    logcat { signInTask.exception?.asLog() ?: "" }
                }
            } catch (e: Exception) {
                logcat { e.asLog() }
                activity?.toast(R.string.text_request_error)
            }
        }
    }

    /**
     * Drops view references so root and recycler cannot be used after the view is gone. It also
     * drops the adapter so pending callbacks skip refreshes, and closes any loading dialog tied to
     * the old window.
     */
    override fun onDestroyView() {
        clearViews()
        listAdapter = null
        dismissLoadingDialog()
        super.onDestroyView()
    }

    /**
     * The layout manager exists only after onViewCreated, so state saved before that point skips
     * the scroll position.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged. For example, "abc q1"
     * becomes "Abc q1". Null or empty input returns "", and a string already starting with an
     * uppercase letter is returned as it is.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.length == 0) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            first.uppercaseChar().toString() + s.substring(1)
        }
    }

    fun clearViews() {
        _recycler = null
        _root = null
    }

    /**
     * Exceptions from dismiss are ignored. The reference is cleared either way, so a later show
     * starts fresh.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.also { dialog ->
            try {
                dialog.dismiss()
            } catch (_: Exception) {
            }
            loadingDialog = null
        }
    }

    /**
     * Closes any earlier dialog first so only one indicator is tracked. Each Loading event
     * replaces the current one instead of stacking.
     */
    private fun showLoadingDialog() {
        // dismiss any previous activity indicator
        dismissLoadingDialog()

        // show activity indicator
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
        loadingDialog?.show()
    }

    /**
     * Turns a Firebase Apple sign-in into a link request. It fetches the user's ID token without
     * forcing a refresh and sends it to the view model. If there is no user or no token, nothing
     * is sent.
     */
    internal fun appleOnSuccessfulListener(result: AuthResult) {
        // User is signed in.
        logcat { "activitySignIn:onSuccess:${result.user}" }

        // The failure listener is attached to the same token task, so a failed token fetch goes
        // through the shared Apple failure path.
        result.user?.getIdToken(false)?.addOnCompleteListener { tokenRequest ->
            tokenRequest.result?.token?.also {
                viewModel.linkAppleAccount(it)
            }
        }?.addOnFailureListener { error ->
            appleOnFailureListener(error)
        }
    }

    /**
     * Shared by the pending result in onCreate, the sign-in started from the link cell and the
     * token fetch. Each path logs the error and shows the generic toast.
     */
    private fun appleOnFailureListener(error: Exception) {
        // Handle failure.
        logcat { "activitySignIn:onFallback:${error.asLog()}" }
        activity?.toast(R.string.text_request_error)
    }

    /**
     * Inner adapter that reads the fragment's row indexes and the cached profile on every call. It
     * holds no data of its own, so updateRowIds followed by a notify is all it needs to reflect
     * changes.
     */
    inner class ListAdapter(val context: Context) :
        RecyclerListView.SelectionAdapter() {

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * Only these rows react to item clicks. Headers, dividers and the two link rows do not.
         * Link rows take taps through their value text instead, and their handling is set up in
         * onCreateViewHolder.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            val position = holder.adapterPosition
            return position == changePasswordRow ||
                position == deleteAccountRow ||
                position == receiveMessageRow ||
                position == showMyListRow ||
                position == showActivityLog ||
                position == showOnlineStatus ||
                position == internalMessageNotificationsRow ||
                position == showSpecificListSettingsRow ||
                position == transactionsRow
        }

        /**
         * Each view type maps to one cell class, and every cell except the divider gets a
         * colorSurface background.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View

            when (viewType) {
                VIEW_TYPE_DETAILS -> {
                    view = TextSettingsCell(context, true, false).apply {
                        setBackground(
                            ColorDrawable(
                                context.getColorFromAttr(R.attr.colorSurface)
                            )
                        )
                    }
                }
                VIEW_TYPE_LINK -> {
                    // The listener is attached once per created cell. It finds its row through the
                    // view tag that onBindViewHolder sets to the position, so a recycled cell
                    // always acts for the row it currently shows.
                    view = TextSettingsCell(context, true, true).apply {
                        // the cell's tag holds its row position
                        valueTextView.setOnClickListener {
                            // The boxed Int tag is compared by value with the row index, and a tag
                            // that was never set is null and matches neither row.
                            if (tag == googleLinkRow) {
                                this@UserSettingsFragment.startActivityForResult(signInClient.signInIntent, 1500)
                            } else if (tag == appleLinkRow) {
                                // Runs Firebase's Apple flow in the hosting activity. If the
                                // activity is recreated during the flow, the result is recovered
                                // through pendingAuthResult in onCreate.
                                auth.startActivityForSignInWithProvider(requireActivity(), provider.build())
                                    .addOnSuccessListener { result -> appleOnSuccessfulListener(result) }
                                    .addOnFailureListener { error -> appleOnFailureListener(error) }
                            }
                        }
                        setBackground(
                            ColorDrawable(
                                context.getColorFromAttr(R.attr.colorSurface)
                            )
                        )
                    }
                }
                VIEW_TYPE_HEADER -> {
                    view = HeaderCell(context, 23).apply {
                        setBackground(
                            ColorDrawable(
                                context.getColorFromAttr(R.attr.colorSurface)
                            )
                        )
                    }
                }
                VIEW_TYPE_SHADOW -> {
                    view = ShadowSectionCell(context)
                }
                VIEW_TYPE_NOTIFICATIONS_CHECK -> {
                    view = TextCheckCell(context, true).apply {
                        setBackground(
                            ColorDrawable(
                                context.getColorFromAttr(R.attr.colorSurface)
                            )
                        )
                    }
                }
                else -> {
                    // getItemViewType returns 0 for a position matching no row index. Every index
                    // assigned in updateRowIds has a type here, so this is reached only when the
                    // two disagree.
                    throw IllegalStateException("not supported view type")
                }
            }

            return RecyclerListView.Holder(view)
        }

        /**
         * Binds each cell from the current row indexes and cached preferences. The enabled state
         * and colors are reset on every bind because cells are recycled between rows.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                VIEW_TYPE_LINK -> {
                    val view = holder.itemView
                    view.tag = position
                    (view as TextSettingsCell).apply {
                        valueTextView.setEnabled(true)
                        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                        setTextValueColor(context.getColorFromAttr(android.R.attr.textColorSecondary))

                        if (position == googleLinkRow) {
                            // An account counts as linked when the profile holds a non-null
                            // google_id.
                            val isLinked = (prefs.profileUser().get() as ProfileData).google_id != null

                            // The value text is fully opaque (alpha 0xFF) while it can be tapped
                            // and about half opaque (0x80) once linked.
                            setTextValueColor(
                                ColorUtils.setAlphaComponent(
                                    context.getColorFromAttr(R.attr.colorSecondary),
                                    if (!isLinked) 0xFF else 0x80
                                )
                            )

                            // Disabling the value text once linked stops the link listener,
                            // because a disabled view does not deliver clicks.
                            valueTextView.isEnabled = !isLinked

                            setTextAndValueAndIcon(
                                "Google",
                                if (!isLinked) "ربط الحساب" else "متصل",
                                R.drawable.ic_google, false
                            )
                        } else if (position == appleLinkRow) {
                            // Same rule for Apple, based on apple_id.
                            val isLinked = (prefs.profileUser().get() as ProfileData).apple_id != null

                            setTextValueColor(
                                ColorUtils.setAlphaComponent(
                                    context.getColorFromAttr(R.attr.colorSecondary),
                                    if (!isLinked) 0xFF else 0x80
                                )
                            )

                            valueTextView.isEnabled = !isLinked

                            setTextAndValueAndIcon(
                                "Apple",
                                if (!isLinked) "ربط الحساب" else "متصل",
                                R.drawable.apple,
                                true
                            )
                        }
                    }
                }
                VIEW_TYPE_DETAILS -> {
                    val view = holder.itemView
                    view.tag = position
                    (view as TextSettingsCell).apply {
                        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                        if (position == showSpecificListSettingsRow) {
                            setText("اعدادات القوائم", false)
                        } else if (position == receiveMessageRow) {
                            // Turns the stored code into its label: 1 is all, 2 is following, and
                            // any other value, including 0, is shown as disabled.
                            val value = when ((prefs.profileUser().get() as ProfileData).receive_messages) {
                                1 -> context.getString(R.string.receive_messages_all)
                                2 -> context.getString(R.string.receive_messages_following)
                                else -> context.getString(R.string.receive_messages_disable)
                            }

                            setTextAndValue(
                                context.getString(R.string.receive_messages),
                                value,
                                true
                            )

                        } else if (position == deleteAccountRow) {
                            // The delete row sets its own red text color after the shared primary
                            // color has been applied.
                            setTextColor(context.getCompatColor(R.color.medium_red))
                            setText("حذف الحساب", false)

                        } else if (position == changePasswordRow) {
                            setText("تغيير كلمة المرور", true)
                        } else if (position == transactionsRow) {
                            setText("سجل استخدام النجوم", true)
                        }
                    }
                }
                VIEW_TYPE_HEADER -> {
                    (holder.itemView as HeaderCell).apply {
                        if (position == listSettingsHeaderRow) {
                            setText("القوائم")
                        } else if (position == messageHeaderRow) {
                            setText("الرسائل")
                        } else if (position == connectAccountHeaderRow) {
                            setText("الحسابات المتصلة")
                        }
                    }
                }
                // Each switch shows the cached value at bind time. The toggle handlers change the
                // value through the view model or preferences, and the check state only changes
                // after a notify.
                VIEW_TYPE_NOTIFICATIONS_CHECK -> {
                    (holder.itemView as TextCheckCell).also {
                        if (position == showMyListRow) {
                            it.setTextAndCheck(
                                "اظهار القوائم للاخرين",
                                (prefs.profileUser().get() as ProfileData).show_mylist_details == "Yes",
                                true)

                        } else if (position == showActivityLog) {
                            it.setTextAndCheck(
                                "تسجيل النشاطات",
                                (prefs.profileUser().get() as ProfileData).enable_activity_log == 1,
                                true)

                        } else if (position == showOnlineStatus) {
                            it.setTextAndCheck(
                                "حالة النشاط",
                                (prefs.profileUser().get() as ProfileData).active_status == 1,
                                false
                            )
                        } else if (position == internalMessageNotificationsRow) {
                            it.setTextAndCheck(
                                "معاينة الرسائل",
                                prefs.internalMessageNotifications().get() as Boolean,
                                false
                            )
                        }
                    }
                }
                // Divider rows also store their position in the tag. The choice of drawable
                // depends on which section index the row holds.
                VIEW_TYPE_SHADOW -> {
                    val holderView = holder.itemView
                    holderView.tag = position

                    // settingsSectionRow, settingsSectionRow2 and settingsSectionRow3 get the
                    // greydivider_bottom drawable. settingsSectionRow4 is the only shown divider
                    // that falls to the else branch and gets greydivider.
                    if (position == settingsSectionRow
                        || position == settingsSectionRow2 || position == settingsSectionRow3
                    ) {
                        holderView.background = Theme.getThemedDrawable(
                            context, R.drawable.greydivider_bottom,
                            context.getColorFromAttr(android.R.attr.windowBackground)
                        )
                    } else {
                        holderView.background = Theme.getThemedDrawable(
                            context,
                            R.drawable.greydivider,
                            context.getColorFromAttr(android.R.attr.windowBackground)
                        )
                    }
                }
            }
        }

        /**
         * Maps a position to its cell type by comparing it with the row indexes. Since absent rows
         * hold -1, the result is decided only by the rows that updateRowIds actually assigned.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == connectAccountHeaderRow ||
                position == messageHeaderRow || position == listSettingsHeaderRow) {
                VIEW_TYPE_HEADER
            } else if (position == showMyListRow ||
                position == showActivityLog || position == showOnlineStatus ||
                position == internalMessageNotificationsRow) {
                VIEW_TYPE_NOTIFICATIONS_CHECK
            } else if (position == googleLinkRow || position == appleLinkRow) {
                VIEW_TYPE_LINK
            } else if (position == showSpecificListSettingsRow ||
                position == receiveMessageRow || position == deleteAccountRow ||
                position == changePasswordRow || position == transactionsRow) {
                VIEW_TYPE_DETAILS
            } else if (position == settingsSectionRow ||
                position == settingsSectionRow2 ||
                position == settingsSectionRow3 ||
                position == settingsSectionRow4) {
                VIEW_TYPE_SHADOW
            } else {
                0
            }
        }

    }

    /**
     * View type codes. They must be distinct and nonzero, because 0 is the fallback that
     * onCreateViewHolder rejects.
     */
    companion object {
        const val VIEW_TYPE_LINK = 2
        const val VIEW_TYPE_NOTIFICATIONS_CHECK = 3
        const val VIEW_TYPE_SHADOW = 5
        const val VIEW_TYPE_HEADER = 6
        const val VIEW_TYPE_DETAILS = 7
    }
}
