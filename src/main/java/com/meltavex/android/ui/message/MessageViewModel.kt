/*
 * Runs one chat screen: it loads the message history, sends text, image, GIF and sticker messages
 * to the server's create_message endpoint, and keeps a newest-first list of UI rows with date
 * headers. Each action runs in viewModelScope and reports its progress through its own LiveData,
 * usually wrapped in Event and Result, so the fragment sees Loading and then Success or Error.
 * After a successful send, the new row goes into searchResult first. Then processMessageResponse
 * may relay the message over the socket, and it updates the cached conversation row and notifies
 * other screens through NotificationCenter.
 */
package com.meltavex.android.ui.message

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.put
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.meltavex.android.App
import com.meltavex.android.api.BASE_URL_V2
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MessageEndPoint
import com.meltavex.android.api.endpoint.StickersEndPoint
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.ConversationDao
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.toStickerHistoryEntity
import com.meltavex.android.model.toStickersEntity
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.meta.Notify
import com.meltavex.android.model.meta.isAppRealtimeMessagesEnabled
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.UserData
import com.meltavex.android.model.user.CreateMessageResponse
import com.meltavex.android.model.user.CreateMessageResponseNotify
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.model.user.toMessageModels
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.resolution
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.round
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

/**
 * Holds the state of one conversation between the logged-in user and a single recipient. The
 * constructor starts loading messages, so the preference and database fields must already be set
 * up when it runs. The factory below gives -1 as recipientId when the arguments have none, and
 * every create method checks for that value before it sends anything.
 */
class MessageViewModel constructor(
    context: Context,
    val httpClient: OkHttpClient,
    val service: MessageEndPoint,
    val conversationId: Long,
    val recipientId: Long,
    val recipientFullName: String,
    val recipientUserImage: String
) : ViewModel() {

    /**
     * The coroutine of the latest getMessages call, kept so that a newer call can cancel it.
     */
    var job: Job? = null
    /**
     * Set to true while a getMessages load is running. Each new getMessages call checks it to
     * decide whether job has to be cancelled first.
     */
    var searching = false
    /**
     * Only blockAccount sets this here, and only after the server call returns without an
     * exception.
     */
    var blocked = false
    var imageSearchEndReached = false
    var recipientUser: UserData? = null
    /**
     * Set to the offset of the latest getMessages call, so the first page is 1.
     */
    var nextImagesSearchOffset = 1
    /**
     * The chat rows with the newest at index 0. addNewMessaage inserts at the front and reads
     * index 0 as the most recent row when it decides whether a new date header is needed.
     */
    val searchResult: MutableList<MessageUiSection> = ArrayList()
    /**
     * Internal rather than private, so code elsewhere in the module can post loaded pages to it.
     */
    internal val _data = MutableLiveData<Result<AppendMessage>>()
    val data: LiveData<Result<AppendMessage>> get() = _data

    private val _createMessageAction = MutableLiveData<Event<Result<Int>>>()
    val createMessageAction: LiveData<Event<Result<Int>>> get() = _createMessageAction

    private val _createMediaMessageAction = MutableLiveData<Event<Result<Int>>>()
    val createMediaMessageAction: LiveData<Event<Result<Int>>> get() = _createMediaMessageAction

    private val _createMessageNotifyErrorAction = MutableLiveData<Event<Notify>>()
    val createMessageNotifyErrorAction: LiveData<Event<Notify>> get() = _createMessageNotifyErrorAction

    private val _errorMsg = MutableLiveData<Event<String>>()
    val errorMsg: LiveData<Event<String>> get() = _errorMsg

    /**
     * Internal like _data, so delete results can be posted from outside this class within the
     * module.
     */
    internal val _deleteMessageAction = MutableLiveData<Event<Result<Int>>>()
    val deleteMessageAction: LiveData<Event<Result<Int>>> get() = _deleteMessageAction

    internal val _deleteMediaMessageAction = MutableLiveData<Event<Result<Int>>>()
    val deleteMediaMessageAction: LiveData<Event<Result<Int>>> get() = _deleteMediaMessageAction

    private val _deleteConversationAction = MutableLiveData<Event<Result<Unit>>>()
    val deleteConversationAction: LiveData<Event<Result<Unit>>> get() = _deleteConversationAction

    private val _blockAccountAction = MutableLiveData<Event<Result<Unit>>>()
    val blockAccountAction: LiveData<Event<Result<Unit>>> get() = _blockAccountAction

    private val _openStickerCollectionAction = MutableLiveData<Event<Result<Pair<String?, List<StickerEntity>>>>>()
    val openStickerCollectionAction: LiveData<Event<Result<Pair<String?, List<StickerEntity>>>>> get() = _openStickerCollectionAction

    /**
     * Internal signal with no payload, kept so code elsewhere in the module can post it.
     */
    internal val _updateInfoInputVisibility = MutableLiveData<Event<Unit>>()
    val updateInfoInputVisibility: LiveData<Event<Unit>> get() = _updateInfoInputVisibility

    private val _reportAction = MutableLiveData<Event<Result<Unit>>>()
    val reportAction: LiveData<Event<Result<Unit>>> get() = _reportAction


    val prefs: PreferenceHelper = Injekt.get()
    private val db: AppDatabase by injectLazy()
    private val stickerService by lazy { RetroFactory.getInstance(context).createService(StickersEndPoint::class.java) }
    private val userService by lazy { RetroFactory.getInstance(context).createService(UserEndpoint::class.java) }
    /**
     * Read once when the view model is built. Every outgoing message uses it for its sender
     * details, so later changes to the stored profile are not seen here.
     */
    val loggedUser = prefs.profileUser().get()
    /**
     * The Gson built from this builder skips whatever AuthorExclusionStrategy excludes. Both
     * response parsing and the JSON sent over the socket go through it.
     */
    private val gsonBuilder: GsonBuilder = GsonBuilder().setExclusionStrategies(AuthorExclusionStrategy())
    private val gson: Gson by lazy { gsonBuilder.create() }
    val conversationDao: ConversationDao by lazy { db.conversation }
    /**
     * Parsed lazily from the stored config string. Any parse exception gives null, and
     * processMessageResponse then skips the socket relay.
     */
    val appConfig: NewAppConfig? by lazy {
        try {
            gson.fromJson<NewAppConfig>(prefs.appConfigeration)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * True when the recipient comes online over the socket, false when they go offline.
     */
    val onlineStatus: Flow<Boolean> = merge(
        App.userConnectedFlow.filter { it == recipientId }.map { true },
        App.userDisconnectedFlow.filter { it == recipientId }.map { false }
    )

    /**
     * Loading starts as soon as the view model is built, with the default offset 1.
     */
    init {
        getMessages();
    }

    /**
     * Source of ids for synthetic date headers. Each header pre-decrements it, so headers get
     * -501, -502 and so on, each unique within this view model.
     */
    var increamntId: Long = -500L

    /**
     * Shrinks an image file before upload. It returns the compressed file and the target width and
     * height. The callers here discard the dimensions.
     */
    internal suspend fun compressImage(file: File): Pair<File, Pair<Int, Int>> {
        val context = App.appContext!!
        val options = BitmapFactory.Options()
        // Only the header is decoded to fill outWidth and outHeight, so no full bitmap is held in
        // memory.
        options.inJustDecodeBounds = true
        context.contentResolver.openInputStream(Uri.fromFile(file)).use { stream ->
            BitmapFactory.decodeStream(stream, null, options)
        }
        var (width, height) = options.outWidth to options.outHeight
        Log.d("CODE_IMAGE", "size: ${width}x$height")
        // Limit the longer side to 2048 px while keeping the aspect ratio
        if (width >= height && width > 2048) {
            // Landscape or square, such as 4000x3000: height becomes round(3000*2048/4000) = 1536
            // and width becomes 2048. Images with both sides at 2048 or below keep their size.
            height = round((height * 2048).toDouble() / width).toInt()
            width = 2048
        } else if (height > width && height > 2048) {
            // Portrait, such as 3000x4500: width becomes round(3000*2048/4500) = round(1365.33) =
            // 1365 and height becomes 2048.
            width = round((width * 2048).toDouble() / height).toInt()
            height = 2048
        }
        Log.d("CODE_IMAGE", "new size: ${width}x$height")
        val (newWidth, newHeight) = width to height
        // The Compressor library writes a new file constrained to the computed resolution. It
        // needs App.appContext to be non-null, or the double-bang throws.
        val compressedFile = Compressor.compress(App.appContext!!, file) {
            resolution(newWidth, newHeight)
        }
        return compressedFile to (newWidth to newHeight)
    }

    /**
     * Runs after a message has been sent and added to searchResult. Any exception here is only
     * logged, so a socket or database failure never turns a successful send into an error.
     */
    private suspend fun processMessageResponse(response: CreateMessageResponse, data: MessageData) {
        try {
            if (appConfig?.isAppRealtimeMessagesEnabled() == true) {
                // The server's created_at is parsed with the shared message format and written
                // again as "yyyy-MM-dd HH:mm:ss" in the US locale for the socket payload. The
                // non-null assertion throws, and so gets logged, if the parse fails.
                val date = AndroidUtilities.messageFormat.parse((response.data.data[0] as MessageData).created_at)!!;
                val createdAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
                val messageModel = (response.toMessageModels(loggedUser,recipientId,recipientFullName,recipientUserImage)[0] as MessageData).copy(created_at = createdAt);
                // The copy carries the logged-in user's name and image, so the receiving side can
                // show the sender without a lookup.
                messageModel.user_full_name = loggedUser.user_full_name;
                messageModel.user_image_url = loggedUser.user_image_url;
                val messageJsonObject = gson.toJsonTree(messageModel).asJsonObject;
                // A quoted message is added again as a JSON string under quoteMessage, replacing
                // the field from the serialized tree with its string form.
                if (messageModel.quoteMessage != null) {
                    val quoteMessage = gson.toJson(messageModel.quoteMessage);
                    messageJsonObject.put("quoteMessage" to quoteMessage);
                }
                // This local JSONObject hides the data parameter only inside this block. After the
                // block, data means the sent MessageData again.
                val data = JSONObject();
                data.put("recipient_id", recipientId);
                data.put("message", messageJsonObject);
                logcat { "message: ${data.toString()}" }
                // Sends recipient_id plus the message object on the e_messagesV2 event. Nothing is
                // sent when App.socket is null.
                App.socket?.emit("e_messagesV2", data);
            }
            // When there is no cached row for this conversation, the list update and the
            // notification are both skipped.
            val conversation = conversationDao.find(conversationId) ?: return
            // The conversation now shows the sent message as its latest one, marked read and not
            // deleted, so the list shows no unread badge for the user's own message.
            conversation.data.message_text = data.message_text;
            conversation.data.created_at = data.created_at;
            conversation.data.is_read = 1;
            conversation.data.is_deleted = 0;
            conversation.created_at = data.created_at;
            conversationDao.update(conversation);
            // Tells other screens, such as a conversation list, that this conversation has a new
            // last message.
            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.conversationReceiveNewMessage, conversation.data);
        }catch (e : Exception){
            logcat(LogPriority.ERROR) { e.asLog() }
        }
    }

    /**
     * Starts loading the page at offset, cancelling any load still running so that two pages never
     * arrive out of order. The work itself runs in the overload that takes the coroutine scope.
     */
    fun getMessages(offset: Int = 1) {
        if (searching) {
            searching = false;
            job?.cancel();
        }
        nextImagesSearchOffset = offset;
        searching = true;
        job = viewModelScope.launch { getMessages(this, offset) }
    }

    /**
     * Sends a text message, optionally quoting an earlier message by id. It reports Loading, then
     * Success with the row count from addNewMessaage, or Error on any exception. A server reply
     * with an error status posts only the Notify event.
     */
    fun createMessage(
        messageText: String,
        quoteMessageId: Long?,
    ) {
        viewModelScope.launch {
            try {
                // -1 is the factory's default when no recipient_id argument was given.
                if (recipientId == -1L) {
                    _errorMsg.value = Event("المستلم غير موجود")
                    return@launch
                }
                _createMessageAction.value = Event(Result.Loading)
                var index = 0
                // The blocking OkHttp call runs on the IO dispatcher. The reply body is read as a
                // string whatever the HTTP status, so the server's error status is handled below
                // and not as an exception.
                var responseString = withContext(Dispatchers.IO){
                    httpClient.run {
                        val requestBuilder: Request.Builder = Request.Builder()
                        requestBuilder.url("${BASE_URL_V2}create_message")
                            .addHeader("Content-Length", "0")
                            .addHeader(
                                "Authorization",
                                "Bearer " + prefs.acssesToken().get()
                            )
                            .addHeader("Accept", "application/json")
                            .post(
                                MultipartBody.Builder()
                                    .apply {
                                        setType(MultipartBody.FORM)
                                        addFormDataPart("receiver_id", recipientId.toString())
                                        // quote_message_id is sent only when a quoted message is
                                        // given.
                                        quoteMessageId?.let { quoteId ->
                                            addFormDataPart("quote_message_id", quoteId.toString())
                                        }
                                        addFormDataPart("message_type", "text")
                                        addFormDataPart("type", "message")
                                        addFormDataPart("message_text", messageText)
                                    }
                                    .build()
                            )
                        return@run newCall(requestBuilder.build()).execute().body!!.string()
                    }
                }
                // The same reply string is parsed twice: first only for its notify status, then in
                // full as CreateMessageResponse.
                val notify = gson.fromJson<CreateMessageResponseNotify>(responseString)
                if(notify.notify.status == "error"){
                    _createMessageNotifyErrorAction.value = Event(notify.notify)
                    return@launch
                }
                val response = gson.fromJson<CreateMessageResponse>(responseString)
                // index stays 0, so the first converted model is taken. A failed cast or an empty
                // list ends up in the catch block as Error.
                val data = response.toMessageModels(loggedUser,recipientId,recipientFullName,recipientUserImage)[index] as MessageData
                val message = Outgoing.Text(data)
                // The row is added before processMessageResponse and before Success is posted, so
                // the observer can rely on searchResult already holding it. The value it returns
                // is 1 or 2, the row count passed on in Success.
                val returnValue = addNewMessaage(message)
                processMessageResponse(response, data)
                _createMessageAction.value = Event(Result.Success(returnValue))
            } catch (e: Exception) {
                _createMessageAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Same flow as createMessage, but it sends the photo at image.path as a compressed JPEG with
     * message_type image and empty text.
     */
    fun createImageMessage(image: MediaController.PhotoEntry) {
        viewModelScope.launch {
            try {
                if (recipientId == -1L) {
                    _errorMsg.value = Event("المستلم غير موجود")
                    return@launch
                }
                _createMediaMessageAction.value = Event(Result.Loading)
                val responseString = withContext(Dispatchers.IO){
                    // Compression runs inside the IO block, so any failure from it is reported
                    // through createMediaMessageAction as Error.
                    val (imageFile, _) = compressImage(File(image.path))
                    httpClient.run {
                        val requestBuilder: Request.Builder = Request.Builder()
                        requestBuilder.url("${BASE_URL_V2}create_message")
                            .addHeader("Content-Length", "0")
                            .addHeader(
                                "Authorization",
                                "Bearer " + prefs.acssesToken().get()
                            )
                            .addHeader("Accept", "application/json")
                            .post(
                                MultipartBody.Builder()
                                    .apply {
                                        setType(MultipartBody.FORM)
                                        addFormDataPart("receiver_id", recipientId.toString())
                                        addFormDataPart("message_type", "image")
                                        addFormDataPart("type", "message")
                                        addFormDataPart("message_text", "")
                                        // The file part is named image and uses the compressed
                                        // file's name, declared as image/jpeg.
                                        addFormDataPart(
                                            "image",
                                            imageFile.name,
                                            imageFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
                                        )
                                    }
                                    .build()
                            )
                        return@run newCall(requestBuilder.build()).execute().body!!.string()
                    }
                }
                val notify = gson.fromJson<CreateMessageResponseNotify>(responseString)
                if(notify.notify.status == "error"){
                    _createMessageNotifyErrorAction.value = Event(notify.notify)
                    return@launch
                }
                val response = gson.fromJson<CreateMessageResponse>(responseString)
                val data = response.toMessageModels(loggedUser,recipientId,recipientFullName,recipientUserImage)[0] as MessageData
                val message = OutgoingMediaMessage.Image(data)
                val returnValue = addNewMessaage(message)
                processMessageResponse(response, data)
                _createMediaMessageAction.value = Event(Result.Success(returnValue))
            } catch (e: Exception) {
                _createMediaMessageAction.value = Event(Result.Error(e))
            }
        }
    }


    /**
     * Same flow as createMessage for a GIF. Only the first media entry is used. The full URL goes
     * in gif_url and the nanogif URL in gif_size_url.
     */
    fun createGifMessage(
        gif: GifItem
    ) {
        viewModelScope.launch {
            try {
                if (recipientId == -1L) {
                    _errorMsg.value = Event("المستلم غير موجود")
                    return@launch
                }
                _createMediaMessageAction.value = Event(Result.Loading)
                val responseString = withContext(Dispatchers.IO){
                    httpClient.run {
                        val requestBuilder: Request.Builder = Request.Builder()
                        requestBuilder.url("${BASE_URL_V2}create_message")
                            .addHeader("Content-Length", "0")
                            .addHeader(
                                "Authorization",
                                "Bearer " + prefs.acssesToken().get()
                            )
                            .addHeader("Accept", "application/json")
                            .post(
                                MultipartBody.Builder()
                                    .apply {
                                        setType(MultipartBody.FORM)
                                        addFormDataPart("receiver_id", recipientId.toString())
                                        addFormDataPart("message_type", "gif")
                                        addFormDataPart("type", "message")
                                        // The text is the last path segment of the GIF URL, so a
                                        // URL ending in /clip.gif sends "clip.gif". A URL with no
                                        // path segment makes the double-bang throw, which is
                                        // reported as Error.
                                        addFormDataPart("message_text", Uri.parse(gif.media[0].gif.url).lastPathSegment!!)
                                        addFormDataPart("gif_url", gif.media[0].gif.url)
                                        addFormDataPart("gif_size_url", gif.media[0].nanogif.url)
                                    }
                                    .build()
                            )
                        return@run newCall(requestBuilder.build()).execute().body!!.string()
                    }
                }
                val notify = gson.fromJson<CreateMessageResponseNotify>(responseString)
                if(notify.notify.status == "error"){
                    _createMessageNotifyErrorAction.value = Event(notify.notify)
                    return@launch
                }
                val response = gson.fromJson<CreateMessageResponse>(responseString)
                val data = response.toMessageModels(loggedUser,recipientId,recipientFullName,recipientUserImage)[0] as MessageData
                val message = OutgoingMediaMessage.Gif(data)
                val returnValue = addNewMessaage(message)
                processMessageResponse(response, data)
                _createMediaMessageAction.value = Event(Result.Success(returnValue))
            } catch (e: Exception) {
                _createMediaMessageAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Sends a sticker using the same message form as a GIF, with message_type sticker and the
     * collection name as the text.
     */
    fun createStickerMessage(
        sticker: StickerEntity,
    ){
        viewModelScope.launch {
            try {
                if (recipientId == -1L) {
                    _errorMsg.value = Event("المستلم غير موجود")
                    return@launch
                }
                _createMediaMessageAction.value = Event(Result.Loading)
                val responseString = withContext(Dispatchers.IO){
                    httpClient.run {
                        val requestBuilder: Request.Builder = Request.Builder()
                        requestBuilder.url("${BASE_URL_V2}create_message")
                            .addHeader("Content-Length", "0")
                            .addHeader(
                                "Authorization",
                                "Bearer " + prefs.acssesToken().get()
                            )
                            .addHeader("Accept", "application/json")
                            .post(
                                MultipartBody.Builder()
                                    .apply {
                                        setType(MultipartBody.FORM)
                                        addFormDataPart("receiver_id", recipientId.toString())
                                        addFormDataPart("message_type", "sticker")
                                        addFormDataPart("type", "message")
                                        addFormDataPart("message_text",  sticker.sticker_collection_name)
                                        addFormDataPart("gif_url", sticker.sticker_image_url)
                                        // Both URL fields carry the same sticker image URL,
                                        // because stickers have no separate small size here.
                                        addFormDataPart("gif_size_url", sticker.sticker_image_url)
                                    }
                                    .build()
                            )
                        return@run newCall(requestBuilder.build()).execute().body!!.string()
                    }
                }
                val notify = gson.fromJson<CreateMessageResponseNotify>(responseString)
                if(notify.notify.status == "error"){
                    _createMessageNotifyErrorAction.value = Event(notify.notify)
                    return@launch
                }
                val response = gson.fromJson<CreateMessageResponse>(responseString)
                val data = response.toMessageModels(loggedUser,recipientId,recipientFullName,recipientUserImage)[0] as MessageData
                val message = OutgoingMediaMessage.Sticker(data)
                val returnValue = addNewMessaage(message)
                processMessageResponse(response, data)
                _createMediaMessageAction.value = Event(Result.Success(returnValue))
            } catch (e: Exception) {
                _createMediaMessageAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Launches the scoped deleteMessage overload, passing the message's own type so that it can
     * pick the matching result LiveData.
     */
    fun deleteMessage(message: MessageData) {
        viewModelScope.launch { deleteMessage(this, message, message.message_type) }
    }

    /**
     * Blocks the recipient on the server, posting Loading, then Success or Error.
     */
    fun blockAccount(){
        viewModelScope.launch {
            try {
                _blockAccountAction.value = Event(Result.Loading)
                userService.blockUser(recipientId)
                // Reached only when blockUser did not throw, so blocked reflects a confirmed
                // block.
                blocked = true
                _blockAccountAction.value = Event(Result.Success(Unit))
            }catch (e : Exception){
                _blockAccountAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Deletes on the server first. The local row is removed and the removeConversation
     * notification is posted only after that call succeeds, so a failed request leaves the cache
     * unchanged.
     */
    fun deleteConversation(){
        viewModelScope.launch {
            try {
                _deleteConversationAction.value = Event(Result.Loading)
                service.deleteConversation(conversationId)
                db.conversation.remove(conversationId)
                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.removeConversation, conversationId)
                _deleteConversationAction.value = Event(Result.Success(Unit))
            }catch (e : Exception){
                _deleteConversationAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Records a used sticker in the local history table. Failures are only logged, with no
     * LiveData result.
     */
    fun addStickerToHistory(sticker: StickerEntity) {
        viewModelScope.launch {
            try {
                val stickerHistoryEntity = sticker.toStickerHistoryEntity()
                db.stickerHistory.insertStickerHistory(stickerHistoryEntity)
            }catch (e : Exception){
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    /**
     * Opens a sticker collection from the local table, or from the network when the table has
     * none. It posts the display name together with the stickers.
     */
    fun openStickersCollection(collectionId: Long, collectionName: String?) {
        viewModelScope.launch {
            try {
                // Loading is posted only when the local table is empty and a network fetch is
                // needed. The fetched list is converted with collectionName but not stored here.
                val list = db.sticker.getStickers(collectionId).ifEmpty {
                    _openStickerCollectionAction.value = Event(Result.Loading)
                    stickerService.getStickers(collectionId)
                        .toStickersEntity(collectionName)
                }
                // Fall back to the collection name stored with the stickers
                val name = collectionName
                    ?: list[0].sticker_collection_name.takeIf { it.isNotEmpty() }
                // When collectionName is null and the list is empty, list[0] throws, and the catch
                // block posts Error. A blank stored name gives null, not an empty string.
                _openStickerCollectionAction.value = Event(
                    Result.Success(
                        name to list
                    )
                )
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _openStickerCollectionAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Reports one message to the server, posting Loading, then Success or Error on reportAction.
     */
    fun reportMessage(messageId: Long) {
        viewModelScope.launch {
            try {
                _reportAction.value = Event(Result.Loading)
                service.reportMessage(messageId)
                _reportAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _reportAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Marks every message in this conversation as read in the local database only, then notifies
     * other screens with the conversation id. Failures are only logged.
     */
    fun setAllMessageAsRead() {
        viewModelScope.launch {
            try {
                conversationDao.setAllAsRead(conversationId)
                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.updateMessageReadStatus, conversationId)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    /**
     * Puts a new row at the front of searchResult and returns how many rows it added before the
     * previous newest one. It returns 2 when a date header was also inserted because the day
     * changed, and 1 otherwise.
     */
    fun addNewMessaage(messageUi: MessageUiSection): Int {
        var returnValue = 1;
        // With an empty list, a header for the current time goes in first, and then the message is
        // pushed in front of it, so the message sits at index 0 and the header at index 1.
        if (searchResult.isEmpty()) {
            searchResult.add(0, MessageUiSection.DateHeader(Date(), --increamntId));
            searchResult.add(0, messageUi);
        } else {
            // Index 0 is the newest row, whether a header or a message. Its timestamp is truncated
            // to midnight below, so only the calendar day is compared.
            val afterMessage = searchResult[0];
            val afterDate = Calendar.getInstance();
            afterDate.time = when (afterMessage) {
                is MessageUiSection.DateHeader -> afterMessage.date;
                is Outgoing -> {
                    AndroidUtilities.messageFormat.parse(afterMessage.message.created_at)!!;
                };
                is Incoming -> AndroidUtilities.messageFormat.parse(afterMessage.message.created_at)!!
            }
            // Clearing the time fields makes two messages on the same day, at 09:00 and at 23:59,
            // compare equal.
            afterDate.set(Calendar.HOUR_OF_DAY, 0)
            afterDate.set(Calendar.MINUTE, 0)
            afterDate.set(Calendar.SECOND, 0)
            afterDate.set(Calendar.MILLISECOND, 0)
            val order = afterDate.time

            val preDate = Calendar.getInstance();
            preDate.time = when (messageUi) {
                is MessageUiSection.DateHeader -> messageUi.date;
                is Outgoing -> {
                    AndroidUtilities.messageFormat.parse(messageUi.message.created_at)!!;
                };
                is Incoming -> AndroidUtilities.messageFormat.parse(messageUi.message.created_at)!!
            }
            preDate.set(Calendar.HOUR_OF_DAY, 0)
            preDate.set(Calendar.MINUTE, 0)
            preDate.set(Calendar.SECOND, 0)
            preDate.set(Calendar.MILLISECOND, 0)
            val preOrder = preDate.time
            // A day change, such as a newest row at 23:50 and a new message at 00:10 the next day,
            // inserts a header for the new day. The message is then placed above it, giving 2.
            if (order != preOrder) {
                returnValue = 2;
                searchResult.add(0, MessageUiSection.DateHeader(preOrder, --increamntId));
            }
            // The message always ends up at index 0, in front of any header just added.
            searchResult.add(0, messageUi)
        }
        return returnValue
    }

    @Suppress("UNCHECKED_CAST")
    class ViewModelFactory(val fragment: ChatFragment) :
        ViewModelProvider.NewInstanceFactory() {
        /**
         * Builds the view model from the fragment's arguments whatever modelClass is asked for.
         * conversation_id, img and arg_title are required and throw IllegalStateException when
         * missing. img is checked first.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val conversation_id = fragment.requireArguments().getLong("conversation_id", -1);
            // recipient_id may be missing. It then stays -1, and the create methods reject
            // sending.
            val recipientId = fragment.requireArguments().getLong("recipient_id", -1);
            val img = fragment.requireArguments().getString("img") ?: throw IllegalStateException("img are required")
            if (conversation_id == -1L) throw IllegalStateException("conversation_id are required")
            val title = fragment.requireArguments().getString("arg_title") ?: throw IllegalStateException("title are required")
            val service = RetroFactory.getInstance(fragment.requireContext())
                .createService(MessageEndPoint::class.java)
            // A fresh client with 60-second connect and read timeouts is built for each view
            // model. It is used only for the create_message uploads, and the other calls go
            // through the Retrofit services.
            val httpClient = OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build()
            return MessageViewModel(fragment.requireContext(), httpClient, service, conversation_id, recipientId, title, img) as T
        }
    }
}
