/*
 * A vertical LinearLayoutManager whose predictive item animations are always turned off.
 */
package com.meltavex.android.ui.setting

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class UserSettingsLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

}
