/*
 * Serves one user's custom lists as a paged stream built on the CustomListEndPoint service. The
 * nested factory reads the user id from the fragment's arguments and creates the service through
 * RetroFactory, then hands both to the view model. getCustomLists builds the pager once, caches it
 * in viewModelScope and returns that same flow on every later call.
 */
package com.meltavex.android.ui.profile.people.customlist

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.CustomListEndPoint
import com.meltavex.android.model.media.CustomList
import kotlinx.coroutines.flow.Flow

class UserCustomListViewModel(
    val service: CustomListEndPoint,
    val userId: Long
) : ViewModel() {

    var requestHasBeenSend = false
    private var currentResponseFlow: Flow<PagingData<CustomList>>? = null

    /**
     * The flow is built on the first call and kept, so later collectors, such as a view recreated
     * after rotation, share one cached stream instead of starting a new pager.
     */
    fun getCustomLists(): Flow<PagingData<CustomList>> {
        val lastResult = currentResponseFlow
        if (lastResult != null) {
            return lastResult
        }

        val newResult: Flow<PagingData<CustomList>> =
            Pager(PagingConfig(pageSize = 20, prefetchDistance = 20)) {
                UserCustomListPagingSource(service, userId)
            }.flow
                .cachedIn(viewModelScope)
        currentResponseFlow = newResult
        return newResult
    }

    class ViewModelFactory(
        val fragment: Fragment
    ) : ViewModelProvider.NewInstanceFactory() {

        /**
         * Read when the factory is constructed, so the fragment must already carry arguments; if
         * the key is absent, getLong returns 0.
         */
        val userId = fragment.requireArguments().getLong("user_id")
        val service = RetroFactory.getInstance(fragment.requireContext())
            .createService(CustomListEndPoint::class.java)

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return UserCustomListViewModel(
                service = service,
                userId = userId
            ) as T
        }
    }

}
