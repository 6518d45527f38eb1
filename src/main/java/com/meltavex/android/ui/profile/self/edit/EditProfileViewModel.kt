package com.meltavex.android.ui.profile.self.edit

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.model.user.AvatarFrameItem
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Holds what the profile editor picked (avatar, cover, frame) until it is handed to
 * UpdateProfileService, and runs the editor's own requests.
 */
class EditProfileViewModel(app: Application) : AndroidViewModel(app) {

    private val userService by lazy {
        RetroFactory.getInstance(app).createService(UserEndpoint::class.java)
    }

    private var avatarImage: Uri? = null
    private var coverImage: Uri? = null

    /**
     * -1 means the frame is left as it is.
     */
    var selectedFrameId = -1L

    private val _unlockFrameResult = MutableLiveData<Event<Result<AvatarFrameItem>>>()
    val unlockFrameResult: LiveData<Event<Result<AvatarFrameItem>>> = _unlockFrameResult

    fun getAvatarImage() = avatarImage

    fun setAvatarImage(uri: Uri?) {
        avatarImage = uri
    }

    fun getCoverImage() = coverImage

    fun setCoverImage(uri: Uri?) {
        coverImage = uri
    }

    fun unlockFrame(item: AvatarFrameItem) {
        viewModelScope.launch {
            _unlockFrameResult.value = Event(Result.Loading)
            try {
                userService.unlockFrame(item.frame_id)
                _unlockFrameResult.value = Event(Result.Success(item))
            } catch (e: Exception) {
                _unlockFrameResult.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * True when the server takes the handle as free; it answers with an error when it is taken.
     */
    suspend fun isUsernameAvailable(handle: String) = try {
        userService.checkUsername(handle)
        true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        false
    }
}
