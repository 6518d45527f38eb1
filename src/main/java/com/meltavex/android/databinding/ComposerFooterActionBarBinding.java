/*
 * Holds the views of the composer_footer_action_bar layout: a LinearLayout root with a divider
 * View, an ImageView and a TextView. inflate builds the hierarchy and hands it to bind, which
 * requires all three children by ID and throws on the first absent one, so a returned binding has
 * every field set.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class ComposerFooterActionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View conversationControlsContextDivider;

  @NonNull
  public final ImageView conversationControlsContextIcon;

  @NonNull
  public final TextView conversationControlsContextText;

  private ComposerFooterActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull View conversationControlsContextDivider,
      @NonNull ImageView conversationControlsContextIcon,
      @NonNull TextView conversationControlsContextText) {
    this.rootView = rootView;
    this.conversationControlsContextDivider = conversationControlsContextDivider;
    this.conversationControlsContextIcon = conversationControlsContextIcon;
    this.conversationControlsContextText = conversationControlsContextText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposerFooterActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the caller is responsible for placing getRoot() in a view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposerFooterActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the result is this layout's root, not parent, which bind needs
    // to cast to LinearLayout; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.composer_footer_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposerFooterActionBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.conversation_controls_context_divider;
      // No cast on this lookup, so the divider can be any View subclass in the layout.
      View conversationControlsContextDivider = ViewBindings.findChildViewById(rootView, id);
      if (conversationControlsContextDivider == null) {
        break missingId;
      }
      id = R.id.conversation_controls_context_icon;
      ImageView conversationControlsContextIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (conversationControlsContextIcon == null) {
        break missingId;
      }
      id = R.id.conversation_controls_context_text;
      TextView conversationControlsContextText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (conversationControlsContextText == null) {
        break missingId;
      }
      // All three lookups passed; a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new ComposerFooterActionBarBinding((LinearLayout) rootView,
          conversationControlsContextDivider, conversationControlsContextIcon,
          conversationControlsContextText);
    }
    // If only conversation_controls_context_text is missing, the first two lookups pass and id
    // ends at that ID, which the message reports.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
