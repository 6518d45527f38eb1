package com.meltavex.android

import com.meltavex.android.model.post.FeedModelItem
import java.util.concurrent.LinkedBlockingQueue

/**
 * Posts that CreatePostService created or edited, handed over on the main thread for the screens
 * that show them.
 */
object AppLoader {
    val postCreatedEvent = LinkedBlockingQueue<FeedModelItem>()
    val postUpdatedEvent = LinkedBlockingQueue<FeedModelItem>()
}
