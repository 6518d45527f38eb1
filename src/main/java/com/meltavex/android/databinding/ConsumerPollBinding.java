/*
 * Binds the consumer_poll layout: a RelativeLayout root containing a ViewSwitcher, two
 * LinearLayout containers for choices and results, and a status TextView. bind resolves the four
 * children by ID in that order and builds the instance, and the inflate overloads are thin
 * wrappers that inflate the layout before calling bind. A missing child stops binding with an
 * exception naming its ID.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class ConsumerPollBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewSwitcher animator;

  @NonNull
  public final LinearLayout consumerpollChoicesContainer;

  @NonNull
  public final LinearLayout consumerpollResultsContainer;

  @NonNull
  public final TextView pollstatusText;

  private ConsumerPollBinding(@NonNull RelativeLayout rootView, @NonNull ViewSwitcher animator,
      @NonNull LinearLayout consumerpollChoicesContainer,
      @NonNull LinearLayout consumerpollResultsContainer, @NonNull TextView pollstatusText) {
    this.rootView = rootView;
    this.animator = animator;
    this.consumerpollChoicesContainer = consumerpollChoicesContainer;
    this.consumerpollResultsContainer = consumerpollResultsContainer;
    this.pollstatusText = pollstatusText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumerPollBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from a parent and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsumerPollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the RelativeLayout root; parent, when given,
    // only supplies layout params until addView below, which needs it non-null.
    View root = inflater.inflate(R.layout.consumer_poll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsumerPollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.animator;
      // The cast assumes the view with this ID is a ViewSwitcher or subclass; any other class
      // throws ClassCastException.
      ViewSwitcher animator = (ViewSwitcher) ViewBindings.findChildViewById(rootView, id);
      if (animator == null) {
        break missingId;
      }
      id = R.id.consumerpoll_choices_container;
      LinearLayout consumerpollChoicesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (consumerpollChoicesContainer == null) {
        break missingId;
      }
      id = R.id.consumerpoll_results_container;
      // The two containers share a type but have separate IDs, so each is checked for presence on
      // its own.
      LinearLayout consumerpollResultsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (consumerpollResultsContainer == null) {
        break missingId;
      }
      id = R.id.pollstatus_text;
      TextView pollstatusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pollstatusText == null) {
        break missingId;
      }
      return new ConsumerPollBinding((RelativeLayout) rootView, animator,
          consumerpollChoicesContainer, consumerpollResultsContainer, pollstatusText);
    }
    // For instance, with the choices container missing, id stays
    // R.id.consumerpoll_choices_container and that resource name ends the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
