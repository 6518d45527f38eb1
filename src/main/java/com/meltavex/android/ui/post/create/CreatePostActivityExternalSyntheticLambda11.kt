/*
 * Implements three unrelated callback interfaces on one object that holds an untyped target.
 * Whichever interface method runs casts the target to the type it needs, so building it with the
 * wrong target for the method later called throws ClassCastException.
 */
package com.meltavex.android.ui.post.create

import android.view.View

import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.util.Util
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent
import com.meltavex.android.widget.RecyclerListView

import io.reactivex.functions.Function

// Shared listener: the interface method that is called decides what the target is.
class CreatePostActivityExternalSyntheticLambda11(val target: Any) : BinarySearchSeeker.SeekTimestampConverter,
    Function<Any, Any>, RecyclerListView.OnItemClickListener {

    override fun timeUsToTargetTime(timeUs: Long): Long {
        val metadata = target as FlacStreamMetadata
        // Converts microseconds to a sample index and clamps it to 0..totalSamples-1; e.g.
        // 2,000,000 µs at 44100 Hz gives 88200 before clamping.
        return Util.constrainValue(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    override fun apply(obj: Any): Any {
        return InAppMessageStreamManager.`$r8$lambda$s2tF1uzIk4XQDSrk61OeTUWuiQw`(
            target as InAppMessageStreamManager,
            obj as ThickContent
        )
    }

    override fun onItemClick(view: View, i: Int) {
        // The clicked position is passed first, then the activity; the view is ignored.
        CreatePostActivity.onListItemClick(i, target as CreatePostActivity)
    }
}
