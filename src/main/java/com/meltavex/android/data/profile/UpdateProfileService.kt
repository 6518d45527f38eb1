/*
 * Runs a profile update as a foreground service: the companion's start packs the edited fields
 * into intent extras, onStartCommand reads them back, and updateProfile sends them through
 * uploadProfile as one multipart request on the IO dispatcher. On success the returned ProfileData
 * is saved to preferences and emitted on the shared updateProfileState flow, and the notifier
 * shows success and is then dismissed. On failure the error is logged and the notifier shows
 * failure. onCreate must run before any work, since it sets up the notifier, the wake lock and the
 * endpoint, and the wake lock is released again in onDestroy or stopService.
 */
package com.meltavex.android.data.profile

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.os.PowerManager
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.BuildVars
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.lang.launchUI
import com.meltavex.android.util.lang.toYesNo
import com.meltavex.android.util.system.acquireWakeLock
import com.meltavex.android.util.system.isServiceRunning
import io.wax911.support.isConnectedToNetwork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.HttpException
import uy.kohesive.injekt.injectLazy

class UpdateProfileService : Service() {

    private val preference: PreferenceHelper by injectLazy()
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var userEndpoint: UserEndpoint
    /**
     * Wildcard image media type used as the content type of both the avatar and the cover parts.
     */
    private val imgType = "image/*".toMediaTypeOrNull()
    private val gson : Gson by injectLazy()


    private lateinit var notifier: UpdateProfileNotifier
    private lateinit var wakeLock: PowerManager.WakeLock


    /**
     * Catches every Exception, so a failed upload never escapes the coroutine and the caller's
     * stopSelf still runs.
     */
    private suspend fun updateProfile(fullName: String?, avatar: Uri?, cover: Uri?, userHandle: String?, bio: String?, location: String?, birthdate: String?, containSensitiveImage: String?, selectedFrameId: Long) {
        try {
            var request = uploadProfile(fullName, avatar, cover, userHandle, bio, location, birthdate, containSensitiveImage, selectedFrameId)
            preference.profileUser().set(request)
            notifier.onUpdateProfileSucceed()
            // StateFlow skips a value that equals the current one, so collectors are not notified
            // again when the same ProfileData arrives twice.
            updateProfileState.emit(request)

            // Keeps the success notification visible for half a second before it is dismissed.
            delay(500)

            notifier.dismiss()
        } catch (error: Exception) {
            logcat(LogPriority.ERROR) { error.asLog() }
            // Crashlytics reporting is skipped in every branch for Huawei store builds.
            if (!BuildVars.isHuaweiStoreApp()) {
                FirebaseCrashlytics.getInstance().log("failed to update profile")
                FirebaseCrashlytics.getInstance().recordException(error)
            }
            var errorMessage: String? = null
            try {
                // The server reports failures as a JSON object with a "message" field
                val errorBody = (error as? HttpException)?.response()?.errorBody()?.string()

                // For a non-HTTP error the body is null and the !! throws; a missing "message"
                // field also throws; the empty catch swallows both cases, leaving errorMessage
                // null.
                errorMessage = gson.fromJson<JsonObject>(errorBody!!).get("message").string

                if (!BuildVars.isHuaweiStoreApp()) {
                    FirebaseCrashlytics.getInstance().log("update profile http error: $errorBody")
                    FirebaseCrashlytics.getInstance().recordException(error)
                }
            } catch (e: Exception) {
            }
            // A null message while online means the failure was neither an offline error nor a
            // readable server error, so it is reported separately.
            if (errorMessage == null && isConnectedToNetwork() && !BuildVars.isHuaweiStoreApp()) {
                FirebaseCrashlytics.getInstance().log("update profile: connected to internet and error message is null")
                FirebaseCrashlytics.getInstance().recordException(error)
            }
            notifier.onUpdateProfileFailed()
        }
    }

    private suspend fun uploadProfile(
        fullName: String?,
        avatar: Uri?,
        cover: Uri?,
        userHandle: String?,
        bio: String?,
        location: String?,
        birthdate: String?,
        containSensitiveImage: String?,
        selectedFrameId: Long
    ): ProfileData {
        // Reading the image files and calling the endpoint both block, so the whole request is
        // built and sent on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            // Every optional text field becomes a plain form body, or null when the caller did not
            // supply it.
            val fullNameRB = if (fullName != null) {
                RequestBody.create(MultipartBody.FORM, fullName)
            } else null
            val userHandleRB = if (userHandle != null) {
                RequestBody.create(MultipartBody.FORM, userHandle)
            } else null
            val bioRB = if (bio != null) {
                RequestBody.create(MultipartBody.FORM, bio)
            } else null
            val locationRB = if (location != null) {
                RequestBody.create(MultipartBody.FORM, location)
            } else null
            val birthdateRB = if (birthdate != null) {
                RequestBody.create(MultipartBody.FORM, birthdate)
            } else null

            val containSensitiveImageRB = if (containSensitiveImage != null) {
                RequestBody.create(MultipartBody.FORM, containSensitiveImage)
            } else null

            // -1L is the same default that onStartCommand uses for a missing extra, so "no frame
            // selected" produces no part.
            val selectedFrameIdRB = if (selectedFrameId == -1L) null else RequestBody.create(MultipartBody.FORM, selectedFrameId.toString())

            val avatarPart = if (avatar != null) {
                // toFile accepts only file-scheme Uris and throws otherwise; that exception
                // reaches the catch in updateProfile and is reported as a failed update.
                val file = avatar.toFile()
                val fileRB = RequestBody.create(imgType, file)
                // The server receives the avatar under the form name user_image_file, with the
                // local file name as the filename.
                MultipartBody.Part.createFormData("user_image_file", file.name, fileRB)
            } else null

            val coverPart = if (cover != null) {
                val file = cover.toFile()
                val fileRB = RequestBody.create(imgType, file)
                MultipartBody.Part.createFormData("user_cover_file", file.name, fileRB)
            } else null

            // Arguments are positional and must stay in the endpoint's parameter order; the
            // unwrapped data field becomes the saved profile.
            userEndpoint.updateProfile(
                fullNameRB,
                userHandleRB,
                bioRB,
                locationRB,
                birthdateRB,
                avatarPart,
                coverPart,
                null,
                null,
                null,
                null,
                containSensitiveImageRB,
                selectedFrameIdRB
            ).data
        }
    }


    /**
     * Releasing a wake lock that is not held throws, so the isHeld check lets both onDestroy and
     * stopService call this safely.
     */
    private fun destroyJob() {
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }


    override fun onCreate() {
        super.onCreate()
        notifier = UpdateProfileNotifier(this)
        // Acquired for the whole lifetime of the service, tagged with the class name.
        wakeLock = acquireWakeLock(javaClass.name)

        userEndpoint = RetroFactory.getInstance(this).createService(UserEndpoint::class.java)
        // A service started with startForegroundService must call startForeground promptly, so it
        // does so here, using notification id 2.
        startForeground(
            2,
            notifier.onUpdateProfileStarted().build()
        )
    }

    override fun onDestroy() {
        destroyJob()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A null intent carries no fields, so no upload starts.
        if (intent == null) return START_NOT_STICKY
        val fullName = intent.getStringExtra(EXTRA_PROFILE_FULL_NAME)
        val userHandle = intent.getStringExtra(EXTRA_PROFILE_USER_HANDLE)
        val avatar: Uri? = intent.getParcelableExtra(EXTRA_PROFILE_AVATAR)
        val cover: Uri? = intent.getParcelableExtra(EXTRA_PROFILE_COVER)
        val bio = intent.getStringExtra(EXTRA_PROFILE_BIO)
        val location = intent.getStringExtra(EXTRA_PROFILE_LOCATION)
        val birthdate = intent.getStringExtra(EXTRA_PROFILE_BIRTHDATE)
        val containSensitiveImage = intent.getStringExtra(EXTRA_PROFILE_CONTAIN_SENSITIVE_IMAGE)
        // A missing frame id reads as -1L, which uploadProfile then leaves out of the request.
        val selectedFrameId = intent.getLongExtra(EXTRA_SELECTED_FRAME_ID, -1L)

        // The frame id is not part of this check, so an intent that carries only a frame id
        // returns here without uploading.
        if (fullName == null && avatar == null && cover == null && userHandle == null && bio == null && location == null && birthdate == null && containSensitiveImage == null) {
            return START_NOT_STICKY
        }

        // Because updateProfile handles its own errors, stopSelf runs after both success and
        // failure; with startId it stops the service only if no later start has arrived.
        launchUI {
            updateProfile(fullName, avatar, cover, userHandle, bio, location, birthdate, containSensitiveImage, selectedFrameId)
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    /**
     * Releases the wake lock before the framework stops the service.
     */
    override fun stopService(name: Intent?): Boolean {
        destroyJob()
        return super.stopService(name)
    }


    companion object {

        /**
         * Shared across the process, so screens can collect the latest updated profile; it starts
         * from ProfileData.empty() until the first successful upload.
         */
        val updateProfileState: MutableStateFlow<ProfileData> = MutableStateFlow(ProfileData.empty())

        fun start(
            context: Context,
            fullName: String?,
            avatar: Uri?,
            cover: Uri?,
            userHandle: String? = null,
            bio: String?,
            location: String?,
            birthdate: String?,
            containSensitiveImage: Boolean,
            selectedFrameId: Long
        ) {

            // While an update is already running, a second call is dropped rather than queued.
            if (!context.isServiceRunning(UpdateProfileService::class.java)) {
                val intent = Intent(context, UpdateProfileService::class.java)
                intent.putExtra(EXTRA_PROFILE_FULL_NAME, fullName)
                intent.putExtra(EXTRA_PROFILE_AVATAR, avatar)
                intent.putExtra(EXTRA_PROFILE_COVER, cover)
                intent.putExtra(EXTRA_PROFILE_USER_HANDLE, userHandle)
                intent.putExtra(EXTRA_PROFILE_BIO, bio)
                intent.putExtra(EXTRA_PROFILE_LOCATION, location)
                intent.putExtra(EXTRA_PROFILE_BIRTHDATE, birthdate)
                // The Boolean flag travels as the string produced by toYesNo, which is the form
                // sent to the server.
                intent.putExtra(EXTRA_PROFILE_CONTAIN_SENSITIVE_IMAGE, containSensitiveImage.toYesNo())
                intent.putExtra(EXTRA_SELECTED_FRAME_ID, selectedFrameId)

                // Starts the service as a foreground service, which obliges onCreate to call
                // startForeground.
                ContextCompat.startForegroundService(context, intent)
            }
        }

        /**
         * Extra keys are prefixed with the application id so they stay distinct from extras used
         * by other components.
         */
        internal val EXTRA_PROFILE_FULL_NAME =
            "${BuildVars.APPLICATION_ID}.UpdateProfileService.PROFILE_FULL_NAME"
        internal val EXTRA_PROFILE_USER_HANDLE =
            "${BuildVars.APPLICATION_ID}.UpdateProfileService.PROFILE_USER_HANDLE"
        internal val EXTRA_PROFILE_AVATAR =
            "${BuildVars.APPLICATION_ID}.UpdateProfileService.PROFILE_AVATAR"
        internal val EXTRA_PROFILE_COVER =
            "${BuildVars.APPLICATION_ID}.UpdateProfileService.PROFILE_COVER"
        internal val EXTRA_PROFILE_BIO =
            "${BuildVars.APPLICATION_ID}.UpdateProfileService.PROFILE_BIO"
        internal val EXTRA_PROFILE_LOCATION =
            "${BuildVars.APPLICATION_ID}.UpdateProfileService.PROFILE_LOCATION"
        internal val EXTRA_PROFILE_BIRTHDATE =
            "${BuildVars.APPLICATION_ID}.UpdateProfileService.PROFILE_BIRTHDATE"
        internal val EXTRA_PROFILE_CONTAIN_SENSITIVE_IMAGE =
            "${BuildVars.APPLICATION_ID}.UpdateProfileService.PROFILE_CONTAIN_SENSITIVE_IMAGE"

        internal val EXTRA_SELECTED_FRAME_ID =
            "${BuildVars.APPLICATION_ID}.UpdateProfileService.SELECTED_FRAME_ID"
    }
}
