/*
 * Serves three unrelated callback interfaces with the same two captured values, so owner and value
 * only make sense for the interface it was registered under. As an analytics event it reports a
 * tracks change. As a menu listener it hands the chosen item to ChatFragment. As an Rx action it
 * passes an impression list to ImpressionStorageClient.
 */
package com.meltavex.android.ui.message

import android.content.Context

import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.google.firebase.inappmessaging.internal.ImpressionStorageClient
import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpressionList
import com.skydoves.powermenu.OnMenuItemClickListener
import com.skydoves.powermenu.PowerMenuItem

import io.reactivex.functions.Action

class ChatFragmentLambda12(
    @JvmField val owner: Any?,
    @JvmField val value: Any?
) : ListenerSet.Event<AnalyticsListener>, Action, OnMenuItemClickListener<PowerMenuItem> {

    /**
     * owner is the event time and value is the tracks passed to the listener.
     */
    override fun invoke(listener: AnalyticsListener) {
        listener.onTracksChanged(owner as AnalyticsListener.EventTime, value as Tracks)
    }

    override fun onItemClick(position: Int, item: PowerMenuItem) {
        // The position argument is not forwarded; only the item identifies the choice.
        ChatFragment.onPowerMenuItemClick(owner as ChatFragment, value as Context, item)
    }

    override fun run() {
        // Here owner must be the storage client and value the impression list, otherwise the casts
        // throw.
        ImpressionStorageClient.`$r8$lambda$ItABvjyB4HerJll4B_LCs2BXf0Y`(
            owner as ImpressionStorageClient,
            value as CampaignImpressionList
        )
    }
}
