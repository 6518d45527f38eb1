/*
 * One untyped target serves two roles: an RxJava predicate that matches in-app messaging campaigns
 * against an event name, and a swipe-to-refresh listener. As a predicate, the target must be a
 * String event name and each tested item a CampaignProto.ThickContent, or the casts throw
 * ClassCastException. As a refresh listener, the target must be the DialogsFragment passed to
 * handleRefresh.
 */
package com.meltavex.android.ui.message

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.google.firebase.inappmessaging.internal.Logging
import com.google.internal.firebase.inappmessaging.v1.CampaignProto
import io.reactivex.functions.Predicate

class DialogsFragmentEventFilter(
    private val target: Any
) : Predicate<Any>, SwipeRefreshLayout.OnRefreshListener {

    override fun test(t: Any): Boolean {
        return with(target) {
            val eventName = this as String
            val triggerThickContent: CampaignProto.ThickContent = t as CampaignProto.ThickContent
            // Match FIAM message if it is Test Campaign or it has a trigger for this event
            (InAppMessageStreamManager.isAppForegroundEvent(eventName) && triggerThickContent.isTestCampaign) || triggerThickContent.triggeringConditionsList.any {
                // A trigger matches when its fiamTrigger text or its event name equals the event
                // name; any() stops at the first match, which is logged.
                if (it.fiamTrigger.toString().equals(eventName) || it.event.name
                        .equals(eventName)
                ) {
                    Logging.logd(
                        String.format("The event %s is contained in the list of triggers", eventName)
                    )
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onRefresh() {
        DialogsFragment.handleRefresh(target as DialogsFragment)
    }
}
