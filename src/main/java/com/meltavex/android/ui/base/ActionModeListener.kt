/*
 * Action mode callback that is also told the current selection count.
 */
package com.meltavex.android.ui.base

import android.view.ActionMode

interface ActionModeListener : ActionMode.Callback {

	fun onSelectionChanged(actionMode: ActionMode?, count: Int)
}
