/*
 * Keeps a list of observers for each notification id in a SparseArray guarded by the instance's
 * lock. A post calls each observer on that id's list with the id, an account of 0 and the post's
 * arguments. A post made off the main thread is handed to the main looper and returns at once, so
 * those observers are told later. getGlobalInstance returns one shared instance, built on its
 * first call.
 */
package com.meltavex.android.util;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The app's notification hub: a screen registers as observer of a notification id and is told
 * each time someone posts that id, with the arguments of the post. Observers are called on the
 * main thread; a post from another thread is handed over to it.
 */
public class NotificationCenter {

    /**
     * Notification ids, a distinct int for each kind, passed to addObserver, removeObserver and
     * postNotificationName.
     */
    public static final int forceLogout = 1;
    public static final int byebyeNotification = 2;
    public static final int notificationSocketDidLoad = 3;
    public static final int readAllNotification = 4;
    public static final int deleteAllNotification = 5;
    public static final int chatReceiveNewMessage = 6;
    public static final int conversationReceiveNewMessage = 7;
    public static final int updateMessageReadStatus = 8;
    public static final int removeConversation = 9;
    public static final int onlineUserList = 10;
    public static final int hideJoinPremiumRow = 11;
    public static final int downloadStickerCollection = 12;
    public static final int deleteStickerCollection = 13;
    public static final int createNewPost = 14;
    public static final int updatePost = 15;
    public static final int albumsDidLoad = 16;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, int account, Object... args);
    }

    /**
     * The field is volatile and is checked again under the class lock, so concurrent first calls
     * still build only one instance.
     */
    private static volatile NotificationCenter globalInstance;

    public static NotificationCenter getGlobalInstance() {
        NotificationCenter instance = globalInstance;
        if (instance == null) {
            synchronized (NotificationCenter.class) {
                instance = globalInstance;
                if (instance == null) {
                    globalInstance = instance = new NotificationCenter();
                }
            }
        }
        return instance;
    }

    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();
    private Handler mainHandler;

    public synchronized void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        // Adding the same observer twice for one id is ignored, so it is told once per post.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /**
     * Unknown ids and observers are ignored, and a list emptied here stays in the map.
     */
    public synchronized void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void postNotificationName(final int id, final Object... args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            // The arguments go to the main thread with the call, which then takes the branch
            // below.
            mainHandler.post(() -> postNotificationName(id, args));
            return;
        }
        ArrayList<NotificationCenterDelegate> copy;
        synchronized (this) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            // Posting an id that nobody observes does nothing.
            if (list == null || list.isEmpty()) {
                return;
            }
            // A copy, so an observer may add or remove observers while it is being told.
            copy = new ArrayList<>(list);
        }
        for (NotificationCenterDelegate observer : copy) {
            // The account passed to observers from here is always 0.
            observer.didReceivedNotification(id, 0, args);
        }
    }
}
