/*
 * Binds the challenge_progress layout, which is a single LinearProgressIndicator used both as the
 * root and as the claimedRewardDaysProgress field. inflate creates the indicator, attaches it to a
 * parent when requested, and wraps it. bind needs no id lookup, only a null check and a cast.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.meltavex.android.R;

public final class ChallengeProgressBinding implements ViewBinding {
  @NonNull
  private final LinearProgressIndicator rootView;

  /**
   * The same object as rootView. There is no separate child view.
   */
  @NonNull
  public final LinearProgressIndicator claimedRewardDaysProgress;

  private ChallengeProgressBinding(@NonNull LinearProgressIndicator rootView,
      @NonNull LinearProgressIndicator claimedRewardDaysProgress) {
    this.rootView = rootView;
    this.claimedRewardDaysProgress = claimedRewardDaysProgress;
  }

  @Override
  @NonNull
  public LinearProgressIndicator getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChallengeProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.challenge_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeProgressBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null root would pass through the cast
    // and be stored in the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearProgressIndicator claimedRewardDaysProgress = (LinearProgressIndicator) rootView;

    return new ChallengeProgressBinding((LinearProgressIndicator) rootView,
        claimedRewardDaysProgress);
  }
}
