/*
 * Binds the widget_html_text layout, a FrameLayout root holding one text view, to typed fields.
 * Both inflate overloads end in bind, which finds the text child by ID and throws a
 * NullPointerException naming the resource when it is absent.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class WidgetHtmlTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView widgetHtmlText;

  private WidgetHtmlTextBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView widgetHtmlText) {
    this.rootView = rootView;
    this.widgetHtmlText = widgetHtmlText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHtmlTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHtmlTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the parent only supplies layout params; adding happens below only when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.widget_html_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHtmlTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.widgetHtmlText;
      AppCompatTextView widgetHtmlText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetHtmlText == null) {
        // Leaves the labeled block with the failed ID still in id, so it can be turned into a
        // readable resource name for the error.
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new WidgetHtmlTextBinding((FrameLayout) rootView, widgetHtmlText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
