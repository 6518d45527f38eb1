/*
 * Backs a person's profile screen by loading that user's profile and exposing follow, unfollow,
 * block, unblock, report, conversation and post-subscription actions as LiveData streams.
 * Construction marks an optional notification as read on the server and in the local database,
 * then starts loading the report flags and the profile. Every action reads the loaded profile
 * through getUserModel, calls the matching endpoint, and on success edits that same
 * ProfileUserData object in place before emitting it. The nested factory reads the user id, handle
 * and notification id from the fragment's arguments and builds one Retrofit service per endpoint.
 */
package com.meltavex.android.ui.profile.people

import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.FollowEndPoint
import com.meltavex.android.api.endpoint.MessageEndPoint
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.model.review.FlagPost
import com.meltavex.android.model.user.ProfileUserData
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.result.getData
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * userId is a var because getUserInfo replaces a -1 sentinel with the id resolved from userHandle;
 * a notificationId of -1 means there is no notification to mark as read.
 */
class PeopleProfileViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val userService: UserEndpoint,
    val followService: FollowEndPoint,
    var userId: Long,
    val messageService: MessageEndPoint,
    val notificationService: NotificationEndpoint,
    val postService: PostEndPoint,
    val userHandle: String?,
    val notificationId: Long
) : ViewModel() {
    /**
     * Holds the profile load result; the action methods below change the object it holds in place
     * rather than setting a new value on this LiveData.
     */
    private val _state = MutableLiveData<Result<ProfileUserData>>()
    val state: LiveData<Result<ProfileUserData>>
        get() = _state

    /**
     * Follow and unfollow share this stream, so an observer cannot tell from the event alone which
     * of the two produced it.
     */
    private val _followAction = MutableLiveData<Event<Result<ProfileUserData>>>()
    val followAction: LiveData<Event<Result<ProfileUserData>>> = _followAction

    private val _blockAction = MutableLiveData<Event<Result<ProfileUserData>>>()
    val blockAction: LiveData<Event<Result<ProfileUserData>>> = _blockAction

    private val _unBlockAction = MutableLiveData<Event<Result<ProfileUserData>>>()
    val unBlockAction: LiveData<Event<Result<ProfileUserData>>> = _unBlockAction
    val errorToastMessage: LiveData<Event<String>> = MutableLiveData()

    private val _reportAccountAction = MutableLiveData<Event<Result<Unit>>>()
    val reportAccountAction: LiveData<Event<Result<Unit>>> = _reportAccountAction

    private val _createConversationAction = MutableLiveData<Event<Result<Long>>>()
    val createConversationAction: LiveData<Event<Result<Long>>> = _createConversationAction

    private val _postSubscribeAction = MutableLiveData<Event<Result<Boolean>>>()
    val postSubscribeAction: LiveData<Event<Result<Boolean>>> = _postSubscribeAction

    /**
     * Filled once, asynchronously, by getAccountFlags; it stays empty until that request succeeds,
     * and stays empty if the request fails.
     */
    val flags = mutableListOf<FlagPost>()

    /**
     * Indicates whether a [NotificationEndpoint.updateReadStatus] request has been issued
     * for the [notificationId].
     * This value is kept in [SavedStateHandle] to persist through the lifetime of its owner
     *
     * **The current logic used in this ViewModel depends on this value been persisted.**
     */
    var notificationRequestHasBeenSent: Boolean =
        savedStateHandle.get<Boolean>("notification_request_has_been_sent") ?: false
        set(value) {
            field = value
            // Written through to the handle so that a ViewModel rebuilt from saved state reads
            // true in the property initializer and skips the read-status request.
            savedStateHandle["notification_request_has_been_sent"] = value
        }

    init {
        // Runs only when a real notification id was passed and no earlier instance of this
        // ViewModel already reported it.
        if (notificationId != -1L && !notificationRequestHasBeenSent) {
            viewModelScope.launch {
                try {
                    // The server call comes first, so a failure there leaves the local row
                    // unchanged and the flag false, and a later instance will try again.
                    notificationService.updateReadStatus(notificationId, "read")
                    // mark this notification Id as read in the local database
                    Injekt.get<AppDatabase>().notification.updateReadStatus(
                        notificationId,
                        "read"
                    )

                    // Record that this notificationId has been sent to the server so that any
                    // process that results in the viewmodel regaining consciousness doesn't issue
                    // another request
                    notificationRequestHasBeenSent = true
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) { e.asLog() }
                }
            }
        }
        // Both loads are launched together and do not depend on each other.
        getAccountFlags()
        getUserInfo()
    }

    fun blockAccount() {
        // Does nothing until the profile has loaded, and the same guard applies to every action
        // below.
        val user = getUserModel() ?: return
        viewModelScope.launch {
            try {
                _blockAction.value = Event(Result.Loading)
                userService.blockUser(user.user_id)
                // The follower count drops only if the viewer was following, e.g. 10 followers
                // with you_following "Yes" becomes 9, while "No" leaves 10.
                val wasFollowing = user.you_following == "Yes"
                user.you_following = "No"
                if (wasFollowing) {
                    user.user_followers_count = user.user_followers_count - 1
                }
                user.you_blocking = "Yes"
                // Blocking also clears the viewer's post subscription, the same way
                // unFollowAccount does.
                user.subscribed_to_post = "No"
                _blockAction.value = Event(Result.Success(user))
            } catch (e: Exception) {
                _blockAction.value = Event(Result.Error(e))
            }
        }
    }

    fun createConversation() {
        val user = getUserModel() ?: return
        viewModelScope.launch {
            try {
                _createConversationAction.value = Event(Result.Loading)
                val response = messageService.createConversation(user.user_id)
                // Only the new conversation id is passed on, so the screen can open that
                // conversation.
                val conversationId = response.data.conversation_id
                _createConversationAction.value = Event(Result.Success(conversationId))
            } catch (e: Exception) {
                _createConversationAction.value = Event(Result.Error(e))
            }
        }
    }


    fun followAccount() {
        val user = getUserModel() ?: return
        viewModelScope.launch {
            try {
                _followAction.value = Event(Result.Loading)
                followService.follow(user.user_id)
                user.you_following = "Yes"
                // For example, 41 followers becomes 42; the counter is changed locally and not
                // fetched again from the server.
                user.user_followers_count = user.user_followers_count + 1
                _followAction.value = Event(Result.Success(user))
            } catch (e: Exception) {
                e.printStackTrace()
                _followAction.value = Event(Result.Error(e))
            }
        }
    }

    fun getAccountFlags() {
        viewModelScope.launch {
            try {
                val response = postService.getPostFlags("profile")
                // addAll appends, so calling this more than once adds the flags again each time.
                flags.addAll(response.data.data)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The profile is fetched by id when one is known; otherwise the id is looked up by handle
     * first. If neither is set, state stays Loading.
     */
    fun getUserInfo() {
        viewModelScope.launch {
            _state.value = Result.Loading
            try {
                if (userId != -1L) {
                    val response = userService.getUserProfile(userId)
                    _state.value = Result.Success(response.data)
                } else if (userHandle != null) {
                    // only the username is known, so the user id is resolved first
                    userId = userService.getUserIdByUsername(userHandle).response.user_id
                    // userId now holds the resolved id, so reportAccount and any later reload use
                    // it and skip the lookup.
                    val response = userService.getUserProfile(userId)
                    _state.value = Result.Success(response.data)
                }

            } catch (e: Exception) {
                _state.value = Result.Error(e)
            }
        }
    }

    /**
     * Returns the userProfile fetched interm of [ProfileUserData] or null if it hasn't been
     * retrieved yet.
     */
    fun getUserModel(): ProfileUserData? {
        return _state.value?.getData()
    }

    /**
     * Reports by userId rather than by the loaded profile, so it can run before the profile
     * arrives; no Loading event is emitted first.
     */
    fun reportAccount(
        flagReasonId: Long,
        explanation: String = "",
    ) {
        viewModelScope.launch {
            try {
                postService.reportAccount(
                    userId,
                    flagReasonId,
                    explanation
                )
                _reportAccountAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _reportAccountAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Any newValue other than "Yes" is reported to observers as false, although the raw string is
     * what gets stored on the profile.
     */
    fun subscribeToPost(newValue: String) {
        val user = getUserModel() ?: return
        viewModelScope.launch {
            try {
                _postSubscribeAction.value = Event(Result.Loading)
                // The request sends only the user id; newValue is applied locally after the call
                // succeeds.
                notificationService.subscribeToPost(user.user_id)
                user.subscribed_to_post = newValue
                _postSubscribeAction.value = Event(Result.Success(newValue == "Yes"))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _postSubscribeAction.value = Event(Result.Error(e))
            }
        }
    }

    fun unBlockAccount() {
        val user = getUserModel() ?: return
        viewModelScope.launch {
            try {
                _unBlockAction.value = Event(Result.Loading)
                userService.unblockUser(user.user_id)
                // Unblocking does not restore the follow state or the subscription that
                // blockAccount cleared.
                user.you_blocking = "No"
                _unBlockAction.value = Event(Result.Success(user))
            } catch (e: Exception) {
                _unBlockAction.value = Event(Result.Error(e))
            }
        }
    }

    fun unFollowAccount() {
        val user = getUserModel() ?: return
        viewModelScope.launch {
            try {
                _followAction.value = Event(Result.Loading)
                followService.unFollow(user.user_id)
                user.you_following = "No"
                // Unlike blockAccount, the count is decremented without checking you_following;
                // for example, 42 becomes 41.
                user.user_followers_count = user.user_followers_count - 1
                user.subscribed_to_post = "No"
                _followAction.value = Event(Result.Success(user))
            } catch (e: Exception) {
                e.printStackTrace()
                _followAction.value = Event(Result.Error(e))
            }

        }
    }

    /**
     * Factory that builds the ViewModel from the values located in [Fragment.getArguments]
     */
    class ViewModelFactory(
        val fragment: Fragment
    ) : AbstractSavedStateViewModelFactory(fragment, null) {
        /**
         * AbstractSavedStateViewModelFactory supplies the handle, which is what keeps
         * notificationRequestHasBeenSent across recreation.
         */
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // requireArguments throws if the fragment has no arguments bundle, so a user_id or
            // user_handle has to be supplied when the fragment is created.
            val fragmentArguments = fragment.requireArguments()
            val context = fragment.requireContext()
            // -1 is the sentinel that sends getUserInfo to the handle lookup.
            val userId = fragmentArguments.getLong("user_id", -1L)
            val userHandle = fragment.arguments?.getString("user_handle")
            // The elvis fallback keeps notificationId at -1, which means no read-status request,
            // whenever the arguments bundle cannot be read.
            val notificationId = fragment.arguments?.getLong("notification_id", -1L)
                ?: -1L

            // The unchecked cast assumes this factory is asked only for PeopleProfileViewModel.
            return PeopleProfileViewModel(
                handle,
                userService = RetroFactory.getInstance(context).createService(UserEndpoint::class.java),
                followService = RetroFactory.getInstance(context).createService(FollowEndPoint::class.java),
                userId = userId,
                messageService = RetroFactory.getInstance(context)
                    .createService(MessageEndPoint::class.java),
                notificationService = RetroFactory.getInstance(context)
                    .createService(NotificationEndpoint::class.java),
                postService = RetroFactory.getInstance(context).createService(PostEndPoint::class.java),
                userHandle = userHandle,
                notificationId = notificationId
            ) as T
        }
    }
}
