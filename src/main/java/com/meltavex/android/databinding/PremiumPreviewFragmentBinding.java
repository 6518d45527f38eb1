/*
 * Binds the premium preview screen. It has fields for the back and info buttons, several
 * subscription texts, two images, two circular progress indicators, a nested scroll view, a
 * recycler and a subscribe button. The inflate methods inflate the layout and pass the root to
 * bind, which searches for fourteen children by id in declaration order. bind throws on the first
 * child it cannot find. The root is cast to LinearLayout only when the binding is constructed,
 * after every lookup has succeeded.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.meltavex.android.R;

public final class PremiumPreviewFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView aboutSubscription;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final AppCompatTextView expireAt;

  @NonNull
  public final ImageButton info;

  @NonNull
  public final AppCompatTextView meltavexPlus;

  @NonNull
  public final ImageView minatoImg;

  @NonNull
  public final AppCompatTextView monthly;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * progress and progress2 are separate views with separate ids. bind requires both, so a layout
   * that keeps only one of them fails to bind.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  /**
   * Second indicator, found by the id progress2. Its field type must match that view's class, or
   * the cast in bind throws.
   */
  @NonNull
  public final CircularProgressIndicator progress2;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ImageView star;

  @NonNull
  public final AppCompatTextView starCount;

  @NonNull
  public final MaterialButton subscribe;

  private PremiumPreviewFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView aboutSubscription, @NonNull ImageButton back,
      @NonNull AppCompatTextView expireAt, @NonNull ImageButton info,
      @NonNull AppCompatTextView meltavexPlus, @NonNull ImageView minatoImg,
      @NonNull AppCompatTextView monthly, @NonNull NestedScrollView nestedScrollView,
      @NonNull CircularProgressIndicator progress, @NonNull CircularProgressIndicator progress2,
      @NonNull RecyclerView recycler, @NonNull ImageView star, @NonNull AppCompatTextView starCount,
      @NonNull MaterialButton subscribe) {
    this.rootView = rootView;
    this.aboutSubscription = aboutSubscription;
    this.back = back;
    this.expireAt = expireAt;
    this.info = info;
    this.meltavexPlus = meltavexPlus;
    this.minatoImg = minatoImg;
    this.monthly = monthly;
    this.nestedScrollView = nestedScrollView;
    this.progress = progress;
    this.progress2 = progress2;
    this.recycler = recycler;
    this.star = star;
    this.starCount = starCount;
    this.subscribe = subscribe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the layout_ attributes on the root element are not applied when the view is
   * inflated.
   */
  @NonNull
  public static PremiumPreviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails at parent.addView. Pass a parent whenever
   * attaching is requested.
   */
  @NonNull
  public static PremiumPreviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here, so the parent only supplies layout params and adding the view stays
    // under the control of attachToParent.
    View root = inflater.inflate(R.layout.premium_preview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumPreviewFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Fourteen lookups share one id variable. Whichever lookup fails first leaves its id behind
    // for the message after the block; the return inside is the only successful exit.
    missingId: {
      id = R.id.aboutSubscription;
      AppCompatTextView aboutSubscription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (aboutSubscription == null) {
        break missingId;
      }

      id = R.id.back;
      ImageButton back = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.expireAt;
      AppCompatTextView expireAt = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (expireAt == null) {
        break missingId;
      }

      id = R.id.info;
      ImageButton info = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.meltavexPlus;
      AppCompatTextView meltavexPlus = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (meltavexPlus == null) {
        break missingId;
      }

      id = R.id.minatoImg;
      ImageView minatoImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (minatoImg == null) {
        break missingId;
      }

      id = R.id.monthly;
      AppCompatTextView monthly = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (monthly == null) {
        break missingId;
      }

      // The layout id uses snake case while the field is camelCase. Searching the layout for this
      // view needs the name nested_scroll_view.
      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress2;
      CircularProgressIndicator progress2 = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress2 == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.star;
      ImageView star = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.starCount;
      AppCompatTextView starCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (starCount == null) {
        break missingId;
      }

      id = R.id.subscribe;
      MaterialButton subscribe = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (subscribe == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only here. A root of the wrong type is detected after all
      // fourteen lookups succeed, and it raises ClassCastException rather than the missing-view
      // error.
      return new PremiumPreviewFragmentBinding((LinearLayout) rootView, aboutSubscription, back,
          expireAt, info, meltavexPlus, minatoImg, monthly, nestedScrollView, progress, progress2,
          recycler, star, starCount, subscribe);
    }
    // Converts the failed id into its full resource name, so the exception shows which of the
    // fourteen views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
