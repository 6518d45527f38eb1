/*
 * Binds the news_details_activity layout to typed references: a CoordinatorLayout root and ten
 * child views, namely toolbar, avatar, full name, time, title, a WebView, a content LinearLayout,
 * a NestedScrollView, a progress bar and an ErrorView. inflate builds the tree and passes it to
 * bind. bind looks up each child by id in a fixed order and returns a binding only when all ten
 * are found. All fields are final and set once in the private constructor, so an instance keeps
 * the same non-null views for its whole life.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class NewsDetailsActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView newsTitle;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView time;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebView webview;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private NewsDetailsActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull LinearLayout content,
      @NonNull ErrorView errorView, @NonNull TextView fullName,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView newsTitle,
      @NonNull ProgressBar progress, @NonNull TextView time, @NonNull MaterialToolbar toolbar,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.content = content;
    this.errorView = errorView;
    this.fullName = fullName;
    this.nestedScrollView = nestedScrollView;
    this.newsTitle = newsTitle;
    this.progress = progress;
    this.time = time;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the caller is responsible for placing getRoot()
    // in a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is added by hand below so layout
    // params still come from parent. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.news_details_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run as avatar, content, error_view, full_name, nested_scroll_view, news_title,
   * progress, time, toolbar, webview, and the first one that is missing ends the search. So a
   * layout lacking both time and webview reports only time.
   */
  @NonNull
  public static NewsDetailsActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.avatar;
      // Each cast must match the view's class in the layout; a view of another class under this id
      // throws ClassCastException instead of the missing-view error.
      ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.full_name;
      TextView fullName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.news_title;
      TextView newsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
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

      // The root cast happens only after all ten lookups succeed, so a layout whose root is not a
      // CoordinatorLayout fails here with ClassCastException.
      return new NewsDetailsActivityBinding((CoordinatorLayout) rootView, avatar, content,
          errorView, fullName, nestedScrollView, newsTitle, progress, time, toolbar, webview);
    }
    // The numeric id becomes a name of the form package:id/webview. For example, a missing webview
    // gives the message Missing required view with ID: followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
