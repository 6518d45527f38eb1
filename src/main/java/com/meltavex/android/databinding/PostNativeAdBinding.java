/*
 * Binds the native ad post layout to typed fields for its texts, icon, media, rating,
 * call-to-action button and info container. The inflate methods inflate the layout and hand the
 * root to bind. bind requires that root to be a NativeAdView and then searches for eleven children
 * by id in a fixed order. It throws on the first child that is absent and otherwise constructs the
 * binding. The root is kept privately for getRoot and publicly as adView, and both refer to the
 * same object.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class PostNativeAdBinding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final RelativeLayout adInfoContainer;

  /**
   * The root view under a public name. bind fills it by casting the root, so it is never searched
   * for and never reported missing.
   */
  @NonNull
  public final NativeAdView adView;

  @NonNull
  public final ShapeableImageView appIcon;

  @NonNull
  public final AppCompatTextView appName;

  @NonNull
  public final AppCompatTextView attribution;

  /**
   * A constraint Barrier is still a view with its own id in the layout. Dropping it from the
   * layout makes bind fail just like dropping any visible view.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final AppCompatTextView body;

  @NonNull
  public final MaterialButton callToAction;

  @NonNull
  public final MediaView media;

  @NonNull
  public final RatingBar stars;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView url;

  private PostNativeAdBinding(@NonNull NativeAdView rootView,
      @NonNull RelativeLayout adInfoContainer, @NonNull NativeAdView adView,
      @NonNull ShapeableImageView appIcon, @NonNull AppCompatTextView appName,
      @NonNull AppCompatTextView attribution, @NonNull Barrier barrier1,
      @NonNull AppCompatTextView body, @NonNull MaterialButton callToAction,
      @NonNull MediaView media, @NonNull RatingBar stars, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView url) {
    this.rootView = rootView;
    this.adInfoContainer = adInfoContainer;
    this.adView = adView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.attribution = attribution;
    this.barrier1 = barrier1;
    this.body = body;
    this.callToAction = callToAction;
    this.media = media;
    this.stars = stars;
    this.title = title;
    this.url = url;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the layout_ attributes on the layout's root element.
   * Callers that need those attributes honoured should use the three-argument form with a parent.
   */
  @NonNull
  public static PostNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false during inflation so that adding to the parent happens only through the
    // explicit addView below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.post_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostNativeAdBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order the fields are declared. If both stars and url are missing, the
    // exception names stars, because its lookup runs first and the block is left at that point.
    missingId: {
      id = R.id.adInfoContainer;
      RelativeLayout adInfoContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (adInfoContainer == null) {
        break missingId;
      }

      // This cast happens before any later lookup. A root of the wrong type therefore throws
      // ClassCastException even if the child views after this point are missing.
      NativeAdView adView = (NativeAdView) rootView;

      id = R.id.appIcon;
      ShapeableImageView appIcon = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appName;
      AppCompatTextView appName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.attribution;
      AppCompatTextView attribution = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (attribution == null) {
        break missingId;
      }

      id = R.id.barrier1;
      Barrier barrier1 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.body;
      AppCompatTextView body = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.callToAction;
      MaterialButton callToAction = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = R.id.media;
      MediaView media = (MediaView) ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.stars;
      RatingBar stars = (RatingBar) ViewBindings.findChildViewById(rootView, id);
      if (stars == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.url;
      AppCompatTextView url = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as adView, so getRoot and
      // adView return the same view.
      return new PostNativeAdBinding((NativeAdView) rootView, adInfoContainer, adView, appIcon,
          appName, attribution, barrier1, body, callToAction, media, stars, title, url);
    }
    // id still holds the identifier of the failed lookup, and the message appends its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
