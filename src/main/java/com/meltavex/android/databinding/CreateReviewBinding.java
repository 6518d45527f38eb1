/*
 * Gives typed access to the four required views of the create_review layout: a text field, a text
 * view, a SpoilerView and a toolbar under a LinearLayout root. bind checks each id in order and
 * builds the binding only when all four exist. Otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.meltavex.android.R;
import com.meltavex.android.widget.SpoilerView;

public final class CreateReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edittext;

  @NonNull
  public final TextView remainingText;

  @NonNull
  public final SpoilerView spoiler;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind, with every view already found and cast.
   */
  private CreateReviewBinding(@NonNull LinearLayout rootView, @NonNull EditText edittext,
      @NonNull TextView remainingText, @NonNull SpoilerView spoiler,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.edittext = edittext;
    this.remainingText = remainingText;
    this.spoiler = spoiler;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent. The parent otherwise only supplies layout
   * params to the inflated root.
   */
  @NonNull
  public static CreateReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.create_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateReviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before each lookup so that, after a break, it holds the failing id. With
      // edittext and spoiler both absent, edittext is reported.
      id = R.id.edittext;
      EditText edittext = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edittext == null) {
        break missingId;
      }

      id = R.id.remaining_text;
      TextView remainingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (remainingText == null) {
        break missingId;
      }

      id = R.id.spoiler;
      // Fails with ClassCastException if the view under R.id.spoiler is not a SpoilerView.
      SpoilerView spoiler = (SpoilerView) ViewBindings.findChildViewById(rootView, id);
      if (spoiler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new CreateReviewBinding((LinearLayout) rootView, edittext, remainingText, spoiler,
          toolbar);
    }
    // Converts the failing numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
