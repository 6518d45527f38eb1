/*
 * Shows a bottom-sheet dialog that signs the user in with Google or Apple, or sends them to email
 * registration or the login screen. A provider button produces an identity token: Google's arrives
 * through the host activity's onActivityResult, and Apple's through the Firebase sign-in task. The
 * token then goes to loginByGoogle or loginByApple, which call the auth endpoint inside the
 * sheet's main-thread coroutine scope and show a loading dialog while they wait. A successful call
 * passes the profile to onLoginSucceed, which connects the socket and starts a fresh task. dismiss
 * cancels that scope, so a dismissed sheet starts no further logins.
 */
package com.meltavex.android.ui.authintication

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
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
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.LoginBottomSheetBinding
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.util.DeviceUtil
import com.meltavex.android.util.URLSpanNoUnderline
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.getMetaValue
import com.meltavex.android.util.system.openInBrowser
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.LoadingDialog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logcat.asLog
import logcat.logcat
import retrofit2.HttpException
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy
import uy.kohesive.injekt.Injekt as injekt

class LoginBottomSheet(val activity: FragmentActivity) :
    BottomSheetDialog(activity) {
    /**
     * Assigned in onCreate, so reading it before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: LoginBottomSheetBinding
    /**
     * Null whenever no loading dialog is tracked; showLoadingDialog and dismissLoadingDialog are
     * the only methods that set it.
     */
    private var loadingDialog: LoadingDialog? = null


    private val prefs: PreferenceHelper by injectLazy()
    private val gson: Gson by injectLazy()

    /**
     * The coroutines run on the main dispatcher, which is why loginAction.value can be set
     * directly inside them; after dismiss cancels this scope, later launches do not run.
     */
    val scope = MainScope()
    val service: AuthEndpoint
    private val loginUseCase: LoginUseCase

    companion object {
        /**
         * Google sign-in is started with activity.startActivityForResult, so the host activity
         * must forward its results to this sheet's onActivityResult, which is not an override;
         * only results tagged with this code are handled.
         */
        const val LOGIN_REQUEST_CODE = 12389

        /**
         * The Apple button's click: signing out first makes the Apple flow produce a fresh
         * Firebase user and not reuse the current one.
         */
        fun onOAuthProviderClick(sheet: LoginBottomSheet, provider: OAuthProvider.Builder) {
            Firebase.auth.signOut()
            // On success the Apple AuthResult enters the same path as a pending result found in
            // onCreate; a failure is only logged.
            Firebase.auth.startActivityForSignInWithProvider(sheet.activity, provider.build()).addOnSuccessListener { authResult ->
                sheet.appleOnSuccessfulListener(authResult)
            }.addOnFailureListener { e ->
                sheet.logcat { e.asLog() }
            }
        }
    }

    /**
     * Runs after scope is created and before deviceId is read; both endpoints come from the same
     * RetroFactory instance.
     */
    init {
        service = RetroFactory.getInstance(activity).createService(AuthEndpoint::class.java)
        loginUseCase = LoginUseCase(service,
                RetroFactory.getInstance(activity)
                    .createService(NotificationEndpoint::class.java))
    }

    val deviceId = DeviceUtil.getDeviceID()

    /**
     * Each login attempt emits Loading, then either Success carrying the profile or Error carrying
     * the exception, each wrapped in an Event.
     */
    private val loginAction: MutableLiveData<Event<Result<ProfileData>>> = MutableLiveData()

    /**
     * A null Firebase user makes profile null, so nothing further runs. The ID token is requested
     * with forceRefresh false, and only a non-null token reaches loginByApple. Crashlytics logging
     * is skipped on Huawei store builds.
     */
    private fun appleOnSuccessfulListener(result: AuthResult) {
        logcat { "activitySignIn:onSuccess:${result.user}" }
        val user = result.user
        val name = user?.displayName
        val profile = user?.getIdToken(false)
        profile?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                try {
                    val tokenId = task.result?.token
                    if (tokenId != null) {
                        loginByApple(name, tokenId)
                    } else {
                        if (!BuildVars.isHuaweiStoreApp()) FirebaseCrashlytics.getInstance()
                            .log("apple_sign_in the task was successful but tokenId was null")
                    }
                } catch (e: Exception) {
                    if (!BuildVars.isHuaweiStoreApp()) FirebaseCrashlytics.getInstance()
                        .log("WelcomeActivity.appleOnSuccessfulListener task.result was null: ${e.asLog()}")
                }
            } else {
                context.toast(R.string.text_request_error)
            }
        }?.addOnFailureListener {
            logcat { it.asLog() }
        }
    }


    /**
     * Exceptions from dismiss are swallowed and the reference is always cleared, so the next
     * showLoadingDialog builds a new dialog.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
    }

    private fun showLoadingDialog(){
        // Closing any existing dialog first keeps at most one loading dialog tracked.
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(activity, false, 0.6f)
        loadingDialog?.show()
    }

    /**
     * Socket setup only runs when a stored web token exists. Any parse or connect exception is
     * logged and does not block navigation.
     */
    private fun onLoginSucceed(data: ProfileData) {
        val authWebTokken = prefs.authWebTokken
        // start socket
        try {
            if (!authWebTokken.isNullOrEmpty()) {
                val instance = injekt.get<Gson>()
                val webToken = instance.fromJson<WebToken>(authWebTokken)
                App.connectSocketAndCreateIfNeeded(
                    data.user_id,
                    webToken.access_token,
                    prefs,
                    instance,
                    true
                )
            }
        } catch (ex: Exception) {
            logcat { ex.asLog() }
        }
        // A profile with no last-login value is sent to IntroActivity, and any other profile goes
        // to MainActivity. Both intents clear the task, so the back stack does not return to this
        // screen.
        if (data.user_last_login == null) { // first login
            val intent = Intent(activity, IntroActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }

    /**
     * The steps run in this order: emit Loading, show the spinner, call the endpoint, let
     * loginUseCase record the success, emit Success, close the spinner, then navigate. Any
     * exception along the way jumps to the catch block.
     */
    private fun loginByApple(fullName: String?, identityToken: String) {
        scope.launch {
            try {
                loginAction.value = Event(Result.Loading)
                showLoadingDialog()
                // The stored id is read as a Number so that an Int or a Long both become a Long. A
                // stored -1 means no earlier user and is sent as null; a stored 42 is sent as 42.
                val loggedInUserID = (prefs.lastUserId().get() as Number).toLong()
                val userId = if (loggedInUserID == -1L) null else loggedInUserID
                val loginResponse = service.loginByApple(fullName, identityToken, deviceId, userId)
                loginUseCase.onLoginSuccess(loginResponse, true)
                loginAction.value = Event(Result.Success(loginResponse.data.data))
                dismissLoadingDialog()
                onLoginSucceed(loginResponse.data.data)
            } catch (e: Exception) {
                logcat { e.asLog() }
                loginUseCase.onLoginError()
                loginAction.value = Event(Result.Error(e))
                dismissLoadingDialog()
                // Only an HttpException yields a body. For any other exception errorMessage is
                // null, the !! below throws, and the inner catch shows the generic error toast.
                val errorMessage = (e as? HttpException)?.response()?.errorBody()?.string()
                try {
                    val errorJson = gson.fromJson<JsonObject>(errorMessage!!)
                    // A body such as {"message": "..."} is shown as a long toast; a body that
                    // cannot be parsed or read this way also falls through to the generic toast.
                    context.toast(errorJson.get("message").string, Toast.LENGTH_LONG)
                } catch (ex: Exception) {
                    context.toast(R.string.text_request_error)
                }
            }
        }
    }

    /**
     * Follows the same sequence and error handling as loginByApple, but sends the ID token that
     * onActivityResult reads from the Google account.
     */
    private fun loginByGoogle(googleAccessToken: String) {
        scope.launch {
            try {
                loginAction.value = Event(Result.Loading)
                showLoadingDialog()
                val loggedInUserID = (prefs.lastUserId().get() as Number).toLong()
                val userId = if (loggedInUserID == -1L) null else loggedInUserID
                val loginResponse = service.loginByGoogle(googleAccessToken, deviceId, userId)
                loginUseCase.onLoginSuccess(loginResponse, true)
                loginAction.value = Event(Result.Success(loginResponse.data.data))
                dismissLoadingDialog()
                onLoginSucceed(loginResponse.data.data)
            } catch (e: Exception) {
                logcat { e.asLog() }
                loginUseCase.onLoginError()
                loginAction.value = Event(Result.Error(e))
                dismissLoadingDialog()
                val errorMessage = (e as? HttpException)?.response()?.errorBody()?.string()
                try {
                    val errorJson = gson.fromJson<JsonObject>(errorMessage!!)
                    context.toast(errorJson.get("message").string, Toast.LENGTH_LONG)
                } catch (ex: Exception) {
                    context.toast(R.string.text_request_error)
                }
            }
        }
    }

    override fun dismiss() {
        // Cancelling first stops any in-flight login coroutine, so it does not show toasts, emit
        // events or navigate for a sheet that has been dismissed.
        scope.cancel()
        if (loadingDialog != null) {
            try {
                loadingDialog?.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
        super.dismiss()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled sign-in or an unrelated request code is ignored without any message.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                if (task.isSuccessful) {
                    val account: GoogleSignInAccount? = task.result
                    // A null account or a null ID token throws here, and the catch below logs it
                    // and shows the generic error toast.
                    val tokenId = account?.idToken!!
                    loginByGoogle(tokenId)
                } else {
                    logcat { task.exception?.asLog() ?: "" }
                }
            } catch (ex: Exception) {
                 logcat { ex.asLog() }
                 context.toast(R.string.text_request_error)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginBottomSheetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each URLSpan in the terms text is replaced by a non-underlined span over the same range,
        // and clicking it opens that URL in the browser.
        binding.terms.apply {
            // replace the links with spans that open in the browser
            val spannable = SpannableString(
                Html.fromHtml(context.getString(R.string.sign_up_terms_login_sheet).replace("\n", "<br>"))
            )
            val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
            if (!spans.isNullOrEmpty()) {
                for (urlSpan in spans) {
                    var span: URLSpan = urlSpan
                    val start = spannable.getSpanStart(span)
                    val end = spannable.getSpanEnd(span)
                    spannable.removeSpan(span)
                    span = object : URLSpanNoUnderline(span.url) {
                        override fun onClick(widget: View) {
                            context.openInBrowser(span.url)
                        }
                    }
                    spannable.setSpan(span, start, end, 0)
                }
            }
            text = spannable
            // Without LinkMovementMethod the TextView does not pass taps to the spans, so the
            // links would not respond.
            movementMethod = LinkMovementMethod.getInstance()
        }

        binding.loginButton.apply {
            // replace the links with spans that open the login screen
            val spannable = SpannableString(
                Html.fromHtml(context.getString(R.string.login_question).replace("\n", "<br>"))
            )
            val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
            if (!spans.isNullOrEmpty()) {
                for (span in spans) {
                    val start = spannable.getSpanStart(span)
                    val end = spannable.getSpanEnd(span)
                    spannable.removeSpan(span)
                    // Whatever href the string contains, clicking this span opens LoginActivity.
                    spannable.setSpan(object : URLSpanNoUnderline(span.url) {
                        override fun onClick(widget: View) {
                            context.startActivity(Intent(context, LoginActivity::class.java))
                        }
                    }, start, end, 0)
                }
            }
            text = spannable
            movementMethod = LinkMovementMethod.getInstance()
        }

        // On a Huawei store build without Google services, the whole SSO container is hidden, so
        // neither the Google nor the Apple button gets a listener.
        if (BuildVars.isHuaweiStoreApp() && !PushListenerController.GooglePushListenerServiceProvider.INSTANCE.hasServices()) {
            binding.ssoButtonContainer.root.isVisible = false
        } else {
            // The !! throws during onCreate if this meta value is missing from the manifest.
            val googleWebClientId = activity.getMetaValue(R.string.googleWebClientId)!!
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                // Request Google ID token
                .requestIdToken(googleWebClientId)
                .build()
            val googleSignInClient = GoogleSignIn.getClient(activity, gso)
            binding.ssoButtonContainer.googleButton.setOnClickListener {
                // Signs out of the current Google account before the sign-in intent is launched,
                // so the previous account is not reused.
                googleSignInClient.signOut()
                val signInIntent = googleSignInClient.signInIntent
                activity.startActivityForResult(signInIntent, LOGIN_REQUEST_CODE)
            }

            // The provider is built once per onCreate, asks for the email and name scopes, and
            // passes locale "ar" as a custom parameter; each Apple click reuses it.
            val provider = OAuthProvider.newBuilder("apple.com")
            val scopes = listOf("email", "name")
            provider.scopes = scopes
            provider.addCustomParameter("locale", "ar")
            // Firebase keeps a pending result when an Apple sign-in flow was already running, for
            // example after the activity was recreated. It is routed through the same success
            // listener as a new click.
            val pending = Firebase.auth.pendingAuthResult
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
                onOAuthProviderClick(this, provider)
            }
        }

        binding.emailButton.setOnClickListener {
            // Email sign-up opens RegisterActivity and does not close this sheet.
            activity.startActivity(Intent(activity , RegisterActivity::class.java))
        }
    }


}
