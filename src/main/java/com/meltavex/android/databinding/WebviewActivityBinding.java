/*
 * Wraps the webview_activity layout in typed fields for an error view, a linear progress
 * indicator, a toolbar and a WebView, with a LinearLayout root. The inflate overloads build the
 * tree and pass its root to bind. bind requires all four children, checks them in a fixed order,
 * and either returns the binding or throws for the first id it fails to find.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class WebviewActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebView webview;

  private WebviewActivityBinding(@NonNull LinearLayout rootView, @NonNull ErrorView errorView,
      @NonNull LinearProgressIndicator progressBar, @NonNull MaterialToolbar toolbar,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so the parent is used only for layout parameters unless
    // attachToParent asks for addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.webview_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when the block is left early it identifies the view
    // that caused the failure.
    missingId: {
      id = R.id.error_view;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The cast requires a LinearProgressIndicator under this id; a plain ProgressBar there would
      // throw ClassCastException.
      LinearProgressIndicator progressBar =
          (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Runs only when every child was found; the root cast requires the layout's top element to
      // be a LinearLayout.
      return new WebviewActivityBinding((LinearLayout) rootView, errorView, progressBar, toolbar,
          webview);
    }
    // If both the toolbar and the webview are missing, only the toolbar is named, because its
    // lookup comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
