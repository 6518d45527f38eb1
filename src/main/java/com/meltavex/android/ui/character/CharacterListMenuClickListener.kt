/*
 * Serves as two unrelated callbacks over one untyped target. As a SynchronizationGuard critical
 * section, it runs cleanUp on the target as an EventStore. As a toolbar listener, it sends menu
 * clicks to handleMenuItemClick with the target as a CharacterListFragment.
 */
package com.meltavex.android.ui.character

import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

class CharacterListMenuClickListener(val target: Any) : SynchronizationGuard.CriticalSection<Any>, Toolbar.OnMenuItemClickListener {

    override fun execute(): Any? {
        // Throws ClassCastException if the target is not an EventStore.
        return (target as EventStore).cleanUp()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        handleMenuItemClick(target as CharacterListFragment, item)
        // Returning true marks every menu click as handled.
        return true
    }
}
