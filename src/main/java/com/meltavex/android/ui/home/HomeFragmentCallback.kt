/*
 * One class with two unrelated jobs. It acts as a rate-limit counter predicate for
 * RateLimiterClient and as the home screen's swipe-to-refresh listener. The untyped first and
 * second fields are cast differently for each job, so each instance must be built with arguments
 * that match how it is used.
 */
package com.meltavex.android.ui.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.inappmessaging.internal.RateLimitProto
import com.google.firebase.inappmessaging.internal.RateLimiterClient
import com.google.firebase.inappmessaging.model.RateLimit
import com.meltavex.android.databinding.HomeFragmentBinding
import io.reactivex.functions.Predicate

/**
 * Shared [Predicate] for the counters of [RateLimiterClient] and
 * [SwipeRefreshLayout.OnRefreshListener] for [HomeFragment].
 */
class HomeFragmentCallback(val first: Any, val second: Any) : Predicate<Any>,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Casts first, second and the counter, then returns the client's result; mismatched types
     * throw ClassCastException.
     */
    override fun test(t: Any): Boolean =
        RateLimiterClient.`$r8$lambda$kbrfFHP4dmBzVSP34CE6t39aIhY`(
            first as RateLimiterClient,
            second as RateLimit,
            t as RateLimitProto.Counter
        )

    /**
     * Expects first to be the HomeFragment and second its binding; the top-level handleRefresh
     * does the reload.
     */
    override fun onRefresh() =
        handleRefresh(first as HomeFragment, second as HomeFragmentBinding)

}
