/*
 * Runs the login screen, which accepts email and password, Google sign-in and Apple sign-in
 * through Firebase, and offers a forgot-password dialog. Each entry point hands its credentials to
 * LoginViewModel. Results come back on four observed actions, all registered in initActions. Those
 * observers share the single loadingDialog field and handle every outcome the same way: show the
 * spinner while loading, read a "message" from the HTTP error body on failure, and on success
 * connect the socket and open either the intro screen or the main screen. dispatchTouchEvent works
 * separately from the login flow: it hides the keyboard when the user taps outside a text field.
 */
package com.meltavex.android.ui.authintication

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.App
import com.meltavex.android.BuildVars
import com.meltavex.android.PushListenerController
import com.meltavex.android.R
import com.meltavex.android.databinding.LoginScreenBinding
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.getMetaValue
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.LoadingDialog
import io.wax911.support.hideKeyboard
import kotlin.math.roundToInt
import logcat.asLog
import logcat.logcat
import retrofit2.HttpException
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.Injekt as injekt

/**
 * Holds the Google client and the one loading dialog shared by all observers. The binding is
 * created in onCreate and assigned to the base class's binding property.
 */
class LoginActivity : BaseActivity<LoginScreenBinding>() {
    /**
     * Assigned only in the SSO branch of onCreate. If that branch is skipped, it stays null and
     * signInWithGoogle silently does nothing.
     */
    private var signInClient: GoogleSignInClient? = null
    private val viewModel by viewModels<LoginViewModel>()
    /**
     * Shared by all four observers. Each state handler dismisses and nulls whatever dialog is
     * current before it shows a new one, so at most one spinner is referenced at a time.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Signs out of the Google client first, so any previously chosen account is cleared before the
     * sign-in intent is launched. The result arrives in onActivityResult under RC_SIGN_IN.
     */
    private fun signInWithGoogle() {
        signInClient?.signOut()
        val signInIntent = signInClient?.signInIntent
        signInIntent?.let { startActivityForResult(it, RC_SIGN_IN) }
    }

    /**
     * Invoked by the dialog's input with the typed text. The text is trimmed before it goes to
     * forgotPassword, and the outcome is reported through forgotPasswordAction.
     */
    private val forgotPasswordCallback: (dialog: MaterialDialog, text: CharSequence) -> Unit = { dialog, text ->
        viewModel.forgotPassword(text.trim().toString())
        dialog.dismiss()
    }

    private fun showForgotPasswordDialog() {
        // Hides the keyboard first so it does not sit over the dialog that is about to appear.
        hideKeyboard()

        val dialog = MaterialDialog(this@LoginActivity).apply {
            title(R.string.title_dialog_email)
            message(R.string.text_dialog_email)
            positiveButton(R.string.Ok)
            // Uses an email-address input type. forgotPasswordCallback receives the entered text
            // when the dialog's input is submitted.
            input(
                hintRes = R.string.hint_dialog_email,
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                callback = forgotPasswordCallback
            )
        }
        dialog.show()
    }

    /**
     * Validates both fields before any network call. Email must contain a non-whitespace
     * character; the password must be non-empty. Both values are trimmed before they are passed
     * on.
     */
    private fun loginWithEmail() {
        hideKeyboard()
        val email = binding.email.text.toString().trim()
        val password = binding.password.text.toString().trim()

        // Both fields are checked, not just the first failure, so both error hints can show at
        // once. For example, with both fields empty, errorCount ends at 2.
        var errorCount = 0
        if (binding.email.getText() == null || binding.email.text?.isBlank() == true) {
            binding.email.error = getString(R.string.error_field_required)
            errorCount++
        }

        if (binding.password.text == null || binding.password.text?.isEmpty() == true) {
            binding.password.error = getString(R.string.error_field_required)
            errorCount++
        }

        // The login request is sent only when no field produced an error.
        if (errorCount < 1)
            viewModel.loginByEmail(email, password)
    }

    // Hides the keyboard and clears focus when touching outside of any text field
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Runs only while some view holds focus. With nothing focused there is no keyboard to
        // dismiss, and the event passes straight through.
        if (currentFocus != null) {
            // The touch coordinates are rounded to ints so they can be compared with the pixel
            // Rect bounds in isEditText. For example, 120.6 becomes 121.
            val x      = event.x.roundToInt()
            val y      = event.y.roundToInt()
            // Searches the window's whole view tree, starting from the decor view's direct
            // children.
            val view = window?.decorView?.rootView as? ViewGroup

            if (view != null) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)

                    // A tap that lands on a text field is dispatched unchanged, so focus and the
                    // keyboard stay in place.
                    if (isEditText(x, y, child))
                        return super.dispatchTouchEvent(event)
                }
            }

            // The tap fell outside every text field. The keyboard is hidden, and whichever of the
            // two inputs had focus loses it. The event is still dispatched below, so the tapped
            // view still receives it.
            currentFocus?.hideKeyboard()

            if (binding.email.isFocused)
                binding.email.clearFocus()
            else if (binding.password.isFocused)
                binding.password.clearFocus()
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * Searches depth-first. A ViewGroup is never tested itself, only its descendants, and the
     * search returns true at the first text field whose visible area contains (x, y).
     */
    fun isEditText(x: Int, y: Int, view: View): Boolean {
        // check if child is viewGroup
        // if it is then call recursion
        // if not then check condition

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (isEditText(x, y, child)) {
                    return true
                }
            }
        } else if (view is EditText || view is TextInputLayout) {
            val rect = Rect()
            // Fills rect with the on-screen visible part of the view in global coordinates. This
            // matches the window-relative touch point the activity receives.
            view.getGlobalVisibleRect(rect)

            // The bounds are exclusive. With left=0 and right=100, x=50 matches but x=0 and x=100
            // do not, so a tap exactly on an edge counts as outside.
            if (x > rect.left && x < rect.right &&
                    y > rect.top && y < rect.bottom) {
                return true
            }
        }
        return false
    }

    /**
     * Only the Google sign-in request code is handled here. Other request codes are left to the
     * superclass call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            try {
                // Builds a Task from the returned intent. It is checked for success immediately
                // rather than waited on.
                val account: Task<GoogleSignInAccount>  = GoogleSignIn.getSignedInAccountFromIntent(data)
                if (account.isSuccessful) {
                    val acc = account.result

                    // The ID token exists because requestIdToken was set in onCreate. If either
                    // value is null, the !! throws; the catch below logs it and shows the generic
                    // error toast.
                    viewModel.loginByGoogle(acc!!.idToken!!)
                } else {
                    // A failed or cancelled Google sign-in is only logged. The user sees no toast
                    // in this case.
                    logcat { account.exception?.asLog() ?: "" }
                }
            } catch (e: Exception) {
                logcat { e.asLog() }
                toast(R.string.text_request_error)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be assigned before any other step, because the listeners and
        // initActions read binding.
        val binding = LoginScreenBinding.inflate(layoutInflater)
        this.binding = binding

        setContentView(binding.root)
        setUpToolbar(binding.toolbar)

        // Clears the title so the toolbar shows no text.
        title = ""
        // Switching to registration finishes this activity, so Back from the register screen does
        // not return here.
        binding.singUp.setOnClickListener {
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
            finish()
        }

        // SSO is set up unless BuildVars.isHuaweiStoreApp() is true and Google services are
        // missing. A non-store build shows it; a store build with services shows it; a store build
        // without services goes to the else branch.
        if (!BuildVars.isHuaweiStoreApp() ||
            (BuildVars.isHuaweiStoreApp() && PushListenerController.GooglePushListenerServiceProvider.INSTANCE.hasServices())) {
            // Initialize Apple SignIn for the auth instance.
            val provider = OAuthProvider.newBuilder("apple.com")
            // Requests the email and name scopes from the Apple provider.
            provider.scopes = listOf("email","name")
            provider.addCustomParameter("locale", "ar")
            // Firebase keeps a pending result when a provider sign-in started earlier is still in
            // progress, for example if the activity was recreated during the browser flow. That
            // result is resumed here with the same handling as the button.
            val pending = Firebase.auth.pendingAuthResult
            if (pending != null) {
                pending.addOnSuccessListener { authResult ->
                    logcat { "activitySignIn:onSuccess:${authResult!!.user}" }
                    val user = authResult.user
                    val userName = user?.displayName
                    // getIdToken(false) returns the cached Firebase token unless it has expired.
                    // That token is what loginByApple sends.
                    user?.getIdToken(false)?.addOnCompleteListener {
                        if (it.isSuccessful) {
                            try {
                                val tokenId = it.result?.token

                                if (tokenId != null) {
                                    // userName may be null if the provider supplied no display
                                    // name. It is passed as-is.
                                    viewModel.loginByApple(userName, tokenId)
                                } else if (!BuildVars.isHuaweiStoreApp()) {
                                    // A successful task with no token only leaves a Crashlytics
                                    // breadcrumb, and only in non-store builds. The user sees
                                    // nothing.
                                    FirebaseCrashlytics.getInstance().log("apple_sign_in the task was successful but tokenId was null")
                                }
                            } catch (ex: Exception) {
                                // In case task.result == null
                                if (!BuildVars.isHuaweiStoreApp()) {
                                    FirebaseCrashlytics.getInstance().log(
                                        "LoginActivity.appleOnSuccessfulListener task.result was null: " + ex.asLog()
                                    )
                                }
                            }
                        } else {
                            toast(R.string.text_request_error)
                        }
                    }?.addOnFailureListener { e -> logcat { e.asLog() } }
                }
                    .addOnFailureListener {
                        logcat { it.asLog() }
                    }
            } else {
                logcat { "pending: null" }
            }
            // Signs out of Firebase first, so startActivityForSignInWithProvider begins a new flow
            // instead of reusing a current user.
            binding.ssoButtonContainer.appleButton.setOnClickListener {
                Firebase.auth.signOut()
                val pendingResultTask = Firebase.auth.startActivityForSignInWithProvider(this@LoginActivity, provider.build())

                pendingResultTask
                    .addOnSuccessListener {
                        // Handles success exactly like the pending-result path above: fetch the ID
                        // token and pass it with the display name to loginByApple.
                        logcat { "activitySignIn:onSuccess:${it!!.user}" }
                        val user = it.user
                        val userName = user?.displayName
                        user?.getIdToken(false)?.addOnCompleteListener {
                            if (it.isSuccessful) {
                                try {
                                    val tokenId = it.result?.token

                                    if (tokenId != null) {
                                        viewModel.loginByApple(userName, tokenId)
                                    } else if (!BuildVars.isHuaweiStoreApp()) {
                                        FirebaseCrashlytics.getInstance().log("apple_sign_in the task was successful but tokenId was null")
                                    }
                                } catch (ex: Exception) {
                                    // In case task.result == null
                                    if (!BuildVars.isHuaweiStoreApp()) {
                                        FirebaseCrashlytics.getInstance().log(
                                            "LoginActivity.appleOnSuccessfulListener task.result was null: " + ex.asLog()
                                        )
                                    }
                                }
                            } else {
                                // If login fails, display a message to the user.
                                toast(R.string.text_request_error)
                            }
                        }?.addOnFailureListener { e -> logcat { e.asLog() } }
                    }
                    .addOnFailureListener {
                        // Handle failure.
                        logcat { it.asLog() }
                    }
            }

            // The web client ID must be present in the app metadata. The !! throws during onCreate
            // if it is missing.
            val googleWebClientId = getMetaValue(R.string.googleWebClientId)!!

            // Configure Google Sign-In
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleWebClientId)
                .build()
            // This is the only place signInClient is assigned.
            signInClient = GoogleSignIn.getClient(this, gso)

            binding.ssoButtonContainer.googleButton.setOnClickListener { signInWithGoogle() }
        } else {
            // When SSO is unavailable, both the SSO buttons and the divider are hidden, so only
            // email login is shown.
            binding.ssoButtonContainer.root.visibility = View.GONE
            binding.divider.root.visibility = View.GONE
        }

        binding.confirm.setOnClickListener {
            loginWithEmail()
        }
        binding.actionForgotPassword.setOnClickListener {
            showForgotPasswordDialog()
        }

        // Observers are registered once, at the end of onCreate, after the click listeners that
        // trigger the ViewModel calls.
        initActions()
    }

    /**
     * Registers observers for email, forgot-password, Apple and Google results. Each one receives
     * a Result that is Loading, Error or Success, wrapped in EventObserver, and switches on it.
     */
    internal fun initActions() {
        viewModel.loginEmailAction.observe(this@LoginActivity, EventObserver {
            when (it) {
                // action state: Loading
                is Result.Loading -> {
                    // check for possibly running loading dialog
                    val isHasDialog = loadingDialog != null
                    // Any dialog still referenced is dismissed first. Exceptions from dismiss are
                    // swallowed, for instance if its window is gone. The field is then cleared so
                    // a stale dialog is never shown twice.
                    if (isHasDialog) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    // init loading dialog
                    loadingDialog = LoadingDialog(
                        this@LoginActivity,
                        showDismissDialog = false,
                        dim = 0.6f
                    )
                    // The dialog is created with showDismissDialog false and 0.6 dim, and stays
                    // until the next Error or Success for any action.
                    loadingDialog!!.show()
                }
                // end action state: Loading

                // action state: Error
                is Result.Error -> {

                    val isHasDialog = loadingDialog != null
                    if (isHasDialog) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    // An error body is only read for HttpException. Any other failure yields null,
                    // the !! below throws, and the generic toast is shown.
                    val responseBody = (it.exception as? HttpException)?.response()?.errorBody()?.string()

                    try {
                        val respDataBody = viewModel.gson.fromJson<JsonObject>(responseBody!!)

                        // Expects a JSON object with a string "message". For example,
                        // {"message":"Wrong password"} is shown as a long toast; a missing key or
                        // unparseable body falls back to text_request_error.
                        toast(respDataBody["message"].string, Toast.LENGTH_LONG)
                    } catch (ex: Exception) {
                        toast(R.string.text_request_error)
                    }
                }
                // end action state: Error

                // action state: Success
                is Result.Success -> {
                    val isHasDialog = loadingDialog != null
                    if (isHasDialog) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    // connect the socket with the stored web token
                    try {
                        // The stored web token is JSON for WebToken. If it is null or empty the
                        // socket step is skipped. A parse failure is logged, and navigation still
                        // proceeds.
                        val socketPath = preferences.authWebTokken
                        if (socketPath.isNullOrEmpty().not()) {
                            val gson = injekt.get<Gson>()
                            // Connects the socket for the logged-in user_id using the stored
                            // access_token. The final true is passed through to App.
                            App.connectSocketAndCreateIfNeeded(it.data.user_id, gson.fromJson<WebToken>(socketPath!!).access_token, preferences, gson, true)
                        }
                    } catch (ex: Exception) {
                        logcat { ex.asLog() }
                    }

                    // A null user_last_login sends the user to IntroActivity; otherwise they go to
                    // MainActivity. Both intents clear the task, so this screen leaves the back
                    // stack.
                    if (it.data.user_last_login == null) {
                        val intent = Intent(this@LoginActivity, IntroActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@LoginActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                }
                // end action state: Success
            }
        })
        // Uses the same dialog handling as login, but success only confirms with a toast. The user
        // stays on this screen.
        viewModel.forgotPasswordAction.observe(this@LoginActivity, EventObserver {
            when (it) {
                // action state: Loading
                is Result.Loading -> {
                    // check for possibly running loading dialog
                    if (loadingDialog != null) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    // init loading dialog
                    loadingDialog = LoadingDialog(
                        this@LoginActivity,
                        showDismissDialog = false,
                        dim = 0.6f
                    )
                    loadingDialog!!.show()
                }
                // end action state: Loading

                // action state: Error
                is Result.Error -> {

                    if (loadingDialog != null) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    val responseBody = (it.exception as? HttpException)?.response()?.errorBody()?.string()

                    try {
                        val respDataBody = viewModel.gson.fromJson<JsonObject>(responseBody!!)
                        toast(respDataBody["message"].string, Toast.LENGTH_LONG)
                    } catch (ex: Exception) {
                        toast(R.string.text_request_error)
                    }
                }
                // end action state: Error

                // action state: Success
                is Result.Success -> {
                    if (loadingDialog != null) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    toast(R.string.text_request_email_success)
                }
                // end action state: Success
            }
        })
        // Apple results are handled the same way as email results: spinner, "message" toast on
        // error, socket connection and intro or main navigation on success.
        viewModel.loginAppleAction.observe(this@LoginActivity, EventObserver {
            when (it) {
                // action state: Loading
                is Result.Loading -> {
                    // check for possibly running loading dialog
                    val isHasDialog = loadingDialog != null
                    if (isHasDialog) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    // init loading dialog
                    loadingDialog = LoadingDialog(
                        this@LoginActivity,
                        showDismissDialog = false,
                        dim = 0.6f
                    )
                    loadingDialog!!.show()
                }
                // end action state: Loading

                // action state: Error
                is Result.Error -> {
                    val isHasDialog = loadingDialog != null
                    if (isHasDialog) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    val responseBody = (it.exception as? HttpException)?.response()?.errorBody()?.string()

                    try {
                        val respDataBody = viewModel.gson.fromJson<JsonObject>(responseBody!!)

                        toast(respDataBody["message"].string, Toast.LENGTH_LONG)
                    } catch (ex: Exception) {
                        toast(R.string.text_request_error)
                    }
                }
                // end action state: Error

                // action state: Success
                is Result.Success -> {

                    val isHasDialog = loadingDialog != null
                    if (isHasDialog) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    // connect the socket with the stored web token
                    try {
                        val socketPath = preferences.authWebTokken
                        if (socketPath.isNullOrEmpty().not()) {
                            val gson = injekt.get<Gson>()
                            App.connectSocketAndCreateIfNeeded(it.data.user_id, gson.fromJson<WebToken>(socketPath!!).access_token, preferences, gson, true)
                        }
                    } catch (ex: Exception) {
                        logcat { ex.asLog() }
                    }

                    if (it.data.user_last_login == null) {
                        val intent = Intent(this@LoginActivity, IntroActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@LoginActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                }
                // end action state: Success
            }
        })
        // Google results use the same three-state handling as the other login observers.
        viewModel.loginGoogleAction.observe(this@LoginActivity, EventObserver {
            when (it) {
                // action state: Loading
                is Result.Loading -> {
                    // check for possibly running loading dialog
                    val isHasDialog = loadingDialog != null
                    if (isHasDialog) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    // init loading dialog
                    loadingDialog = LoadingDialog(
                        this@LoginActivity,
                        showDismissDialog = false,
                        dim = 0.6f
                    )
                    loadingDialog!!.show()
                }
                // end action state: Loading

                // action state: Error
                is Result.Error -> {
                    val isHasDialog = loadingDialog != null
                    if (isHasDialog) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    val responseBody = (it.exception as? HttpException)?.response()?.errorBody()?.string()

                    try {
                        val respDataBody = viewModel.gson.fromJson<JsonObject>(responseBody!!)

                        toast(respDataBody["message"].string, Toast.LENGTH_LONG)
                    } catch (ex: Exception) {
                        toast(R.string.text_request_error)
                    }
                }
                // end action state: Error

                // action state: Success
                is Result.Success -> {
                    // check for possibly running loading dialog
                    val isHasDialog = loadingDialog != null
                    if (isHasDialog) {
                        try { loadingDialog!!.dismiss() } catch (ex: Exception) { }
                        loadingDialog = null
                    }

                    // connect the socket with the stored web token
                    try {
                        val socketPath = preferences.authWebTokken
                        if (socketPath.isNullOrEmpty().not()) {
                            val gson = injekt.get<Gson>()
                            App.connectSocketAndCreateIfNeeded(it.data.user_id, gson.fromJson<WebToken>(socketPath!!).access_token, preferences, gson, true)
                        }
                    } catch (ex: Exception) {
                        logcat { ex.asLog() }
                    }

                    if (it.data.user_last_login == null) {
                        val intent = Intent(this@LoginActivity, IntroActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@LoginActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                }
                // end action state: Success
            }
        })
    }

    companion object {
        /**
         * The request code passed by signInWithGoogle and matched in onActivityResult.
         */
        const val RC_SIGN_IN = 1500
    }
}
