/*
 * Binds the seven views of the poll_compose_card layout under a LinearLayout root: an add-choice
 * button and its container, a dismiss image, a duration layout and its text, and a choices box and
 * choices container. Either inflate overload inflates the layout and passes the root to bind. bind
 * looks the views up in declaration order and throws naming the first missing id.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meltavex.android.R;

public final class PollComposeCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton pollCardAddChoice;

  /**
   * A FrameLayout with its own id, separate from pollCardAddChoice; the layout must provide both
   * ids for bind to succeed.
   */
  @NonNull
  public final FrameLayout pollCardAddChoiceContainer;

  @NonNull
  public final ImageView pollCardDismiss;

  @NonNull
  public final LinearLayout pollCardDuration;

  @NonNull
  public final TextView pollCardDurationText;

  /**
   * pollChoicesBox is a FrameLayout while pollChoicesContainer is a LinearLayout. Each is cast to
   * its own class in bind, so changing either view's class in the layout means changing the
   * matching field type too.
   */
  @NonNull
  public final FrameLayout pollChoicesBox;

  @NonNull
  public final LinearLayout pollChoicesContainer;

  private PollComposeCardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton pollCardAddChoice,
      @NonNull FrameLayout pollCardAddChoiceContainer, @NonNull ImageView pollCardDismiss,
      @NonNull LinearLayout pollCardDuration, @NonNull TextView pollCardDurationText,
      @NonNull FrameLayout pollChoicesBox, @NonNull LinearLayout pollChoicesContainer) {
    this.rootView = rootView;
    this.pollCardAddChoice = pollCardAddChoice;
    this.pollCardAddChoiceContainer = pollCardAddChoiceContainer;
    this.pollCardDismiss = pollCardDismiss;
    this.pollCardDuration = pollCardDuration;
    this.pollCardDurationText = pollCardDurationText;
    this.pollChoicesBox = pollChoicesBox;
    this.pollChoicesContainer = pollChoicesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PollComposeCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollComposeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply layout params only; the addView below attaches the
    // root when requested, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.poll_compose_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PollComposeCardBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // If poll_card_duration is absent, id is left at R.id.poll_card_duration, the three lookups
    // after it are skipped, and the message names that resource.
    missingId: {
      id = R.id.poll_card_add_choice;
      MaterialButton pollCardAddChoice = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (pollCardAddChoice == null) {
        break missingId;
      }

      id = R.id.poll_card_add_choice_container;
      FrameLayout pollCardAddChoiceContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (pollCardAddChoiceContainer == null) {
        break missingId;
      }

      id = R.id.poll_card_dismiss;
      ImageView pollCardDismiss = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pollCardDismiss == null) {
        break missingId;
      }

      id = R.id.poll_card_duration;
      LinearLayout pollCardDuration = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (pollCardDuration == null) {
        break missingId;
      }

      id = R.id.poll_card_duration_text;
      TextView pollCardDurationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pollCardDurationText == null) {
        break missingId;
      }

      id = R.id.poll_choices_box;
      FrameLayout pollChoicesBox = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (pollChoicesBox == null) {
        break missingId;
      }

      id = R.id.poll_choices_container;
      LinearLayout pollChoicesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (pollChoicesContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all seven children are found, so a wrong root
      // class surfaces as ClassCastException rather than as a missing-view message.
      return new PollComposeCardBinding((LinearLayout) rootView, pollCardAddChoice,
          pollCardAddChoiceContainer, pollCardDismiss, pollCardDuration, pollCardDurationText,
          pollChoicesBox, pollChoicesContainer);
    }
    // Converts the failing id into its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
