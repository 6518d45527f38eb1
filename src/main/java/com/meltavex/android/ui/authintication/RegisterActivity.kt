/*
 * Runs the sign-up screen, which offers email registration with local field checks plus Apple and
 * Google sign-in, all handed to RegisterViewModel. Button clicks and the Google activity result
 * call the view model. initActions observes the view model's three event streams, and these drive
 * one shared loading dialog, error toasts and navigation. A successful social login connects the
 * socket with the stored web token, then opens the intro or main screen depending on the profile's
 * last-login time. A successful email registration instead shows a dialog that leads back to the
 * welcome screen.
 */
package com.meltavex.android.ui.authintication

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.MaterialDialog
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.AuthResult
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
import com.meltavex.android.databinding.ScreenRegisterBinding
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.getMetaValue
import com.meltavex.android.util.system.openInBrowser
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.LoadingDialog
import io.wax911.support.hideKeyboard
import logcat.asLog
import logcat.logcat
import retrofit2.HttpException
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import java.util.Locale
import kotlin.math.roundToInt

class RegisterActivity : BaseActivity<ScreenRegisterBinding>() {

    private val viewModel: RegisterViewModel by viewModels()
    private var signInClient: GoogleSignInClient? = null
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is inherited and not declared here, so it must be assigned before setContentView
        // or any view access below.
        binding = ScreenRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpToolbar(binding.toolbar)
        title = ""

        // Without LinkMovementMethod the ClickableSpans would render but never receive taps.
        binding.terms.movementMethod = LinkMovementMethod.getInstance()
        // The text is built from plain parts and two link phrases. Wrapping the builder in
        // SpannedString gives the TextView a fixed, non-editable result.
        binding.terms.text = SpannedString(
            SpannableStringBuilder().also { stringBuilder ->
                stringBuilder.append("من خلال المتابعة , فأنك توافق على ")
                // The span runs from 0 to the phrase length, so the whole phrase is clickable.
                // EXCLUSIVE_EXCLUSIVE keeps the plain text appended next to it from joining the
                // link.
                stringBuilder.append(SpannableString("شروط الاستخدام").also { spannableString ->
                    spannableString.setSpan(
                        LinkSpan("https://site.example/terms.html"),
                        0,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                })
                stringBuilder.append(" و ")
                stringBuilder.append(SpannableString("سياسة الخصوصية").also { spannableString ->
                    spannableString.setSpan(
                        LinkSpan("https://site.example/policy.html"),
                        0,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                })
                stringBuilder.append(" الخاصة بنا")
            }
        )

        binding.signIn.setOnClickListener {
            val intent = Intent(this, WelcomeActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the welcome
            // screen does not return here.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }

        // Social sign-in is set up unless this is the store-flagged build without Google services.
        // In that case the SSO container and its divider are hidden, and signInClient stays null.
        if (!BuildVars.isHuaweiStoreApp() || PushListenerController.GooglePushListenerServiceProvider.INSTANCE.hasServices()) {
            val provider = OAuthProvider.newBuilder("apple.com").apply {
                setScopes(listOf("email", "name"))
                addCustomParameter("locale", "ar")
            }

            val firebaseAuth = Firebase.auth
            // A non-null pending result means an earlier provider sign-in is still in flight, for
            // example after the activity was recreated. It is routed to the same handler as a
            // fresh sign-in.
            val pending = firebaseAuth.pendingAuthResult
            if (pending != null) {
                pending.addOnSuccessListener {
                    appleOnSuccessfulListener(it)
                }.addOnFailureListener {
                    logcat { it.asLog() }
                }
            } else {
                logcat { "pending: null" }
            }

            binding.ssoButtonContainer.appleButton.setOnClickListener {
                // Signing out the current Firebase user first makes each tap start a fresh Apple
                // flow instead of reusing an existing session.
                Firebase.auth.signOut()

                firebaseAuth.startActivityForSignInWithProvider(this, provider.build())
                    .addOnSuccessListener {
                        appleOnSuccessfulListener(it)
                    }.addOnFailureListener {
                        logcat { it.asLog() }
                    }
            }

            // The web client id is a precondition. If the meta value is missing, !! throws during
            // onCreate.
            val webClientId = getMetaValue(R.string.googleWebClientId)!!
            // requestIdToken makes the account result carry the ID token that onActivityResult
            // passes to loginByGoogle.
            val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(webClientId)
                .build()
            signInClient = GoogleSignIn.getClient(this, signInOptions)

            binding.ssoButtonContainer.googleButton.setOnClickListener {
                startGoogleSignIn()
            }

        } else {

            binding.ssoButtonContainer.root.isVisible = false
            binding.divider.root.isVisible = false
        }

        binding.confirm.setOnClickListener {
            confirmRegistration(this)
        }

        initActions()
    }

    /**
     * Turns a Firebase sign-in result into a backend login. It fetches the user's ID token and
     * passes it with the display name to loginByApple. A null user does nothing. A null token, or
     * an exception while reading the task result, is only logged to Crashlytics, and that logging
     * is skipped on the store-flagged build. An unsuccessful task shows the generic error toast.
     */
    private fun appleOnSuccessfulListener(result: AuthResult) {
        logcat { "activitySignIn:onSuccess:${result.user}" }
        val displayName = result.user?.displayName
        // false means a cached token is returned unless it has expired, so no forced network
        // refresh happens here.
        result.user?.getIdToken(false)?.let { task ->
            task.addOnCompleteListener {
                if (it.isSuccessful) {
                    try {
                        val tokenId = it.result.token
                        if (tokenId != null) {
                            viewModel.loginByApple(displayName, tokenId)
                        } else if (!BuildVars.isHuaweiStoreApp()) {
                            FirebaseCrashlytics.getInstance()
                                .log("apple_sign_in the task was successful but tokenId was null")
                        }
                    } catch (e: Exception) {
                        if (!BuildVars.isHuaweiStoreApp()) {
                            FirebaseCrashlytics.getInstance()
                                .log("RegisterActivity.appleOnSuccessfulListener task.result was null: ${e.asLog()}")
                        }
                    }
                } else {
                    toast(R.string.text_request_error)
                }
            }.addOnFailureListener {
                logcat { it.asLog() }
            }
        }
    }

    /**
     * Signing out first stops the client from silently reusing the last account, so the chooser
     * appears again. The result comes back in onActivityResult under RC_REGISTER. When
     * signInClient is null, nothing starts.
     */
    private fun startGoogleSignIn() {
        signInClient?.signOut()
        signInClient?.let {
            startActivityForResult(it.signInIntent, RC_REGISTER)
        }
    }

    /**
     * All three observers follow one pattern: Loading shows the dialog, while Success and Error
     * dismiss it. The observers must be registered in onCreate before any view-model call can
     * emit, which is why onCreate calls this at its end.
     */
    internal fun initActions() {
        viewModel.registerAction.observe(this, EventObserver { state ->
            when (state) {
                is Result.Loading -> {
                    showLoadingDialog()
                }
                is Result.Success -> {
                    dismissLoadingDialog()
                    MaterialDialog(this).show {
                        message(R.string.text_account_registration_require)
                        positiveButton(R.string.text_ok) {
                            val intent = Intent(this@RegisterActivity, WelcomeActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                        cancelOnTouchOutside(true)
                    }
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    // Only an HttpException yields a body. Any other exception leaves body null,
                    // so body!! throws inside the try and the generic toast is shown. For example,
                    // an HTTP error whose body is {"message":"x"} toasts x for a long duration,
                    // while a non-JSON body or a missing message field also falls to the catch.
                    val body = if (state.exception is HttpException) {
                        state.exception.response()?.errorBody()?.string()
                    } else null
                    try {
                        val jsonObject = viewModel.gson.fromJson<JsonObject>(body!!)
                        toast(jsonObject["message"].string, Toast.LENGTH_LONG)
                    } catch (e: Exception) {
                        toast(R.string.text_request_error)
                    }
                }
            }
        })

        // A successful Apple login carries ProfileData into onLoginSucceed. Errors are handled
        // exactly as for registration.
        viewModel.loginAppleAction.observe(this, EventObserver { state ->
            when (state) {
                is Result.Loading -> {
                    showLoadingDialog()
                }
                is Result.Success -> {
                    dismissLoadingDialog()
                    onLoginSucceed(state.data)
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    val body = if (state.exception is HttpException) {
                        state.exception.response()?.errorBody()?.string()
                    } else null
                    try {
                        val jsonObject = viewModel.gson.fromJson<JsonObject>(body!!)
                        toast(jsonObject["message"].string, Toast.LENGTH_LONG)
                    } catch (e: Exception) {
                        toast(R.string.text_request_error)
                    }
                }
            }
        })

        // The Google login stream mirrors the Apple one: success goes to onLoginSucceed, and
        // errors show the server message or the generic toast.
        viewModel.loginGoogleAction.observe(this, EventObserver { state ->
            when (state) {
                is Result.Loading -> {
                    showLoadingDialog()
                }
                is Result.Success -> {
                    dismissLoadingDialog()
                    onLoginSucceed(state.data)
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    val body = if (state.exception is HttpException) {
                        state.exception.response()?.errorBody()?.string()
                    } else null
                    try {
                        val jsonObject = viewModel.gson.fromJson<JsonObject>(body!!)
                        toast(jsonObject["message"].string, Toast.LENGTH_LONG)
                    } catch (e: Exception) {
                        toast(R.string.text_request_error)
                    }
                }
            }
        })
    }

    /**
     * Dismissing first keeps at most one dialog open when Loading arrives twice. Otherwise the
     * earlier dialog would lose its only reference and stay on screen.
     */
    private fun showLoadingDialog() {
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(this@RegisterActivity, false, .6f)
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            // dismiss can throw if the dialog's window is already gone. The error is ignored and
            // the field is cleared either way, so the next show starts clean.
            try {
                it.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
    }

    /**
     * Both social logins end here. The socket step is best effort: a missing token skips it, and a
     * parse or connect exception is only logged. Navigation happens in every case.
     */
    private fun onLoginSucceed(data: ProfileData) {
        // Connect the socket using the stored access token.
        val token = preferences.authWebTokken
        try {
            // The stored token is JSON for WebToken, and only its access_token is used, together
            // with the profile's user id.
            if (!token.isNullOrEmpty()) {
                val gson = Injekt.get<Gson>()
                val webToken = gson.fromJson<WebToken>(token)
                App.connectSocketAndCreateIfNeeded(data.user_id, webToken.access_token, preferences, gson, true)
            }
        } catch (e: Exception) {
            logcat { e.asLog() }
        }

        // A null last-login time counts as a first login and goes to IntroActivity. Any value goes
        // to MainActivity. Both clear the back stack.
        if (data.user_last_login == null) {
            val intent = Intent(this, IntroActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are passed to super and otherwise ignored.
        if (requestCode == RC_REGISTER) {
            // The Task returned from this call is always completed, no need to attach a listener.
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                // A cancelled or failed sign-in gives an unsuccessful task, which is only logged
                // with no toast. A successful account without an ID token makes !! throw, which
                // the catch turns into the generic toast.
                if (task.isSuccessful) {
                    // Google Sign In was successful
                    val result = task.result
                    logcat { "idToken received" }
                    viewModel.loginByGoogle(result.idToken!!)
                } else {
                    logcat { "${task.exception?.asLog() ?: ""}" }
                }
            } catch (e: Exception) {
                logcat { e.asLog() }
                toast(R.string.text_request_error)
            }
        }
    }

    /**
     * The event is always dispatched at the end. The only extra effect is hiding the keyboard and
     * clearing focus when the touch misses every text field. With no focused view, nothing extra
     * happens.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Hide the keyboard when a touch lands outside every text field.
        if (currentFocus != null) {
            val x = ev.x
            val y = ev.y
            val viewTree: ViewGroup? = window?.decorView?.rootView as? ViewGroup
            if (viewTree != null) {
                // Each top-level child of the decor view is searched in depth. A touch inside any
                // EditText or TextInputLayout keeps the keyboard and focus as they are.
                for (i in 0 until viewTree.childCount) {
                    val child = viewTree.getChildAt(i)
                    if (child != null && isEditText(x.roundToInt(), y.roundToInt(), child))
                        return super.dispatchTouchEvent(ev)
                }
            }
            currentFocus?.hideKeyboard()
            // Only the first focused field among email, full name and password is cleared. Focus
            // in any other view is left alone.
            when {
                binding.email.isFocused -> binding.email.clearFocus()
                binding.fullName.isFocused -> binding.fullName.clearFocus()
                binding.password.isFocused -> binding.password.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Searches the view subtree in depth and returns true on the first EditText or TextInputLayout
     * whose visible global rectangle strictly contains the point. The bounds are exclusive: with
     * left=0 and right=100, x=0 is outside and x=1 is inside.
     */
    fun isEditText(x: Int, y: Int, view: View): Boolean {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (isEditText(x, y, child))
                    return true
            }
        } else if (view is EditText || view is TextInputLayout) {
            val loc = Rect()
            view.getGlobalVisibleRect(loc)
            if (x > loc.left && x < loc.right && y > loc.top && y < loc.bottom) {
                return true
            }
        }
        return false
    }

    /**
     * Opens its URL in a browser from the context of the view that was tapped.
     */
    class LinkSpan(
        private val url: String
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            widget.context.openInBrowser(url)
        }

        /**
         * super applies the default link styling first. The colour is then replaced with a fixed
         * value and the underline removed, so only colour marks the link.
         */
        override fun updateDrawState(p: TextPaint) {
            super.updateDrawState(p)
            p.color = Color.parseColor("#1DA1F2")
            p.isUnderlineText = false
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the Google sign-in result.
         */
        const val RC_REGISTER = 2500

        /**
         * Checks every field on every call, so all errors appear at once. Each check sets or
         * clears the error on its own layout, and a later check on the same layout overrides an
         * earlier one. For example, password "abc" passes the blank check, which clears the error,
         * then fails the length check (3 < 6), which sets the length message. emptyFields counts
         * failed checks, and register is called only when it is 0.
         */
        private fun confirmRegistration(activity: RegisterActivity) {
            activity.hideKeyboard()
            val email = activity.binding.email.text.trim().toString()
            val fullName = activity.binding.fullName.text.trim().toString()
            // Email and full name are trimmed before use, and the same trimmed values are the ones
            // sent to register.
            val password = activity.binding.password.text?.trim().toString()
            var emptyFields = 0

            if (activity.binding.email.text.isNullOrBlank()) {
                activity.binding.emailLayout.isErrorEnabled = true
                activity.binding.emailLayout.error = activity.getString(R.string.error_field_required)
                emptyFields++
            } else {
                activity.binding.emailLayout.isErrorEnabled = false
                activity.binding.emailLayout.error = null
            }

            if (activity.binding.fullName.text.isNullOrBlank()) {
                activity.binding.fullNameLayout.isErrorEnabled = true
                activity.binding.fullNameLayout.error = activity.getString(R.string.error_field_required)
                emptyFields++
            } else {
                activity.binding.fullNameLayout.isErrorEnabled = false
                activity.binding.fullNameLayout.error = null
            }

            // A blank name has length 0, so this check always replaces the "required" message set
            // just above and counts the field a second time. Length is taken on the trimmed value
            // that is sent, so surrounding spaces do not count.
            if (fullName.length !in 5..25) {
                activity.binding.fullNameLayout.isErrorEnabled = true
                activity.binding.fullNameLayout.error = "يجب ادخال 5 الى 25 حرف"
                emptyFields++
            } else {
                activity.binding.fullNameLayout.isErrorEnabled = false
                activity.binding.fullNameLayout.error = null
            }

            if (activity.binding.password.text.isNullOrBlank()) {
                activity.binding.passwordLayout.isErrorEnabled = true
                activity.binding.passwordLayout.error = activity.getString(R.string.error_field_required)
                emptyFields++
            } else {
                activity.binding.passwordLayout.isErrorEnabled = false
                activity.binding.passwordLayout.error = null
            }

            // The length is taken on the trimmed value, so "  abcde " counts as 5 and fails.
            if (password.length < 6) {
                activity.binding.passwordLayout.isErrorEnabled = true
                activity.binding.passwordLayout.error = "يجب ادخال 6 احرف على الاقل"
                emptyFields++
            } else {
                activity.binding.passwordLayout.isErrorEnabled = false
                activity.binding.passwordLayout.error = null
            }

            val last = activity.binding.email.text.toString().substringAfterLast("@").substringBeforeLast(".")
            when (last.lowercase(Locale.ENGLISH)) {
                "outlook", "msn", "live", "gmail", "yahoo", "hotmail" -> {
                    activity.binding.emailLayout.isErrorEnabled = false
                    activity.binding.emailLayout.error = null
                }
                else -> {
                    activity.binding.emailLayout.isErrorEnabled = true
                    activity.binding.emailLayout.error = "عناوين البريد المسموحة Yahoo, Gmail, Outlook, Hotmail"
                    emptyFields++
                }
            }

            // Only when every check passed are the trimmed email, password and full name sent. The
            // outcome then arrives through registerAction.
            if (emptyFields < 1) {
                activity.viewModel.register(email, password, fullName)
            }
        }
    }
}
