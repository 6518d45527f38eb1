/*
 * Declares one paged GET that fetches the coin transaction history, one page per _page_number,
 * wrapped in SocialContainer.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.Transaction
import com.meltavex.android.model.user.SocialContainer

import retrofit2.http.GET
import retrofit2.http.Query

interface CoinsEndPoint  {

    @GET("anime-social/api/coins/transactions")
    suspend fun getTransactions(@Query("_page_number") pageNumber:Int) : SocialContainer<MutableList<Transaction>>

}
