/*
 * Binds the consumer_poll_results_row layout: a FrameLayout root with a ShapeableImageView, two
 * TextViews for percentage and choice text, and a PollResultBarView. Both inflate forms funnel
 * into bind, which looks up the four children by ID, stops at the first one absent and throws, and
 * otherwise returns an instance whose fields are all non-null.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;
import com.meltavex.android.widget.PollResultBarView;

public final class ConsumerPollResultsRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView choicePercentage;

  @NonNull
  public final TextView choiceText;

  @NonNull
  public final PollResultBarView resultBar;

  private ConsumerPollResultsRowBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull TextView choicePercentage,
      @NonNull TextView choiceText, @NonNull PollResultBarView resultBar) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.choicePercentage = choicePercentage;
    this.choiceText = choiceText;
    this.resultBar = resultBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumerPollResultsRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsumerPollResultsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false inflate returns the FrameLayout root itself; attaching is a separate
    // addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.consumer_poll_results_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsumerPollResultsRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      id = R.id.choice_percentage;
      TextView choicePercentage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (choicePercentage == null) {
        break missingId;
      }
      id = R.id.choice_text;
      TextView choiceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (choiceText == null) {
        break missingId;
      }
      id = R.id.result_bar;
      // Cast to the app's own PollResultBarView; the layout must declare that class or a subclass
      // under this ID.
      PollResultBarView resultBar = (PollResultBarView) ViewBindings.findChildViewById(rootView, id);
      if (resultBar == null) {
        break missingId;
      }
      // Only reached after every lookup succeeded; a root that is not a FrameLayout throws
      // ClassCastException on this cast.
      return new ConsumerPollResultsRowBinding((FrameLayout) rootView, avatar, choicePercentage,
          choiceText, resultBar);
    }
    // If result_bar alone is missing, id is R.id.result_bar and the message carries its full
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
