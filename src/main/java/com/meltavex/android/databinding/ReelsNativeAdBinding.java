/*
 * Binds the reels_native_ad layout, whose root is a Google Mobile Ads NativeAdView holding an
 * icon, attribution and body text views, a MaterialButton, a MediaView, a RatingBar, a title view
 * and a Barrier. bind first casts the root to NativeAdView, then looks up eight children by id in
 * a fixed order. It throws a NullPointerException naming the first one absent; inflate only builds
 * the tree and delegates to bind.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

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

public final class ReelsNativeAdBinding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  /**
   * The same object as getRoot's result: both come from casting the root, since the ad view is the
   * layout root rather than a child.
   */
  @NonNull
  public final NativeAdView adView;

  @NonNull
  public final ShapeableImageView appIcon;

  @NonNull
  public final AppCompatTextView attribution;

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

  /**
   * Private, so a binding exists only after bind has found all eight children.
   */
  private ReelsNativeAdBinding(@NonNull NativeAdView rootView, @NonNull NativeAdView adView,
      @NonNull ShapeableImageView appIcon, @NonNull AppCompatTextView attribution,
      @NonNull Barrier barrier1, @NonNull AppCompatTextView body,
      @NonNull MaterialButton callToAction, @NonNull MediaView media, @NonNull RatingBar stars,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.adView = adView;
    this.appIcon = appIcon;
    this.attribution = attribution;
    this.barrier1 = barrier1;
    this.body = body;
    this.callToAction = callToAction;
    this.media = media;
    this.stars = stars;
    this.title = title;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReelsNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReelsNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.reels_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReelsNativeAdBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the missing view; only the first
    // absent id in this order is reported.
    int id;
    missingId: {
      // Taken by cast before id is assigned; a root of another type throws ClassCastException
      // here. Every break follows an id assignment, so the error path always has an id to report.
      NativeAdView adView = (NativeAdView) rootView;

      id = R.id.appIcon;
      ShapeableImageView appIcon = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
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
      // MediaView comes from the ads library; a view with this id but of another type fails the
      // cast.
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

      // rootView and adView receive the same instance.
      return new ReelsNativeAdBinding((NativeAdView) rootView, adView, appIcon, attribution,
          barrier1, body, callToAction, media, stars, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
