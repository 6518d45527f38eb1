/*
 * Wraps the voice_actor_item layout, a CardView containing an avatar image and two text views for
 * job and name. Each inflate overload inflates the layout and passes the root to bind. bind
 * requires all three children and builds the binding only if every lookup succeeds; otherwise it
 * throws naming the missing one. getRoot returns the CardView.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class VoiceActorItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView job;

  @NonNull
  public final TextView name;

  private VoiceActorItemBinding(@NonNull CardView rootView, @NonNull ImageView avatar,
      @NonNull TextView job, @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.job = job;
    this.name = name;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceActorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceActorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the flag alone decides whether it joins parent; a true
    // flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.voice_actor_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceActorItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // records which view was being searched for.
    missingId: {
      id = R.id.avatar;
      // A view with this id that is not an ImageView causes a ClassCastException rather than the
      // missing-view error.
      ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.job;
      TextView job = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (job == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must itself be a CardView; only its children were searched by id.
      return new VoiceActorItemBinding((CardView) rootView, avatar, job, name);
    }
    // If avatar is absent, the message ends in com.meltavex.android:id/avatar, because that lookup
    // runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
