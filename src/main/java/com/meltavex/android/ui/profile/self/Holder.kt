/*
 * Wraps a view in a RecyclerView holder with no extra state.
 */
package com.meltavex.android.ui.profile.self

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class Holder(view: View) : RecyclerView.ViewHolder(view)
