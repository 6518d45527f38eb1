/*
 * Binds the edit_profile_activity layout to a LinearLayout root and twenty-seven typed child
 * views, one public final field per id. inflate builds the view tree and hands its root to bind;
 * bind walks the ids in a fixed order, casting each result to its field type, and stops at the
 * first id that is absent, throwing an exception that names it. When every lookup succeeds, bind
 * passes the root and all children to the private constructor, which only copies them into fields.
 * A binding therefore never exists with a null field, and holding it keeps the whole view tree
 * reachable.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.meltavex.android.R;

public final class EditProfileActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper view, but it has an id like any child, so it is
   * required and checked the same way as the visible views.
   */
  @NonNull
  public final Barrier barrierUserImage;

  /**
   * The five TextInputLayout fields hold the wrapper layouts, not the text fields inside them; the
   * entered text is reached through getEditText on each wrapper.
   */
  @NonNull
  public final TextInputLayout bio;

  @NonNull
  public final TextView bioHeader;

  @NonNull
  public final TextInputLayout birthday;

  @NonNull
  public final TextView birthdayHeader;

  @NonNull
  public final FrameLayout fieldContainer;

  @NonNull
  public final TextInputLayout fullName;

  @NonNull
  public final LinearLayout fullNameContainer;

  @NonNull
  public final TextView fullNameHeader;

  @NonNull
  public final LinearLayout helperContainer;

  @NonNull
  public final TextView helperTextView;

  @NonNull
  public final TextInputLayout location;

  @NonNull
  public final TextView locationHeader;

  /**
   * Found by id below the root, so it is a different view from the LinearLayout root returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Declared with the Material ShapeableImageView type, so its shape API can be used without a
   * cast; premiumBorder and the two skeleton views are declared as plain ImageView instead.
   */
  @NonNull
  public final ShapeableImageView normalOverlay;

  @NonNull
  public final ImageView normalPhotoSkeleton;

  @NonNull
  public final ShapeableImageView normalUserImage;

  @NonNull
  public final ImageView premiumBorder;

  @NonNull
  public final MaterialButton premiumChooseFrame;

  @NonNull
  public final ShapeableImageView premiumOverlay;

  @NonNull
  public final ImageView premiumPhotoSkeleton;

  @NonNull
  public final ShapeableImageView premiumUserImage;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Typed as AppCompatImageView, so a view with this id of another ImageView class makes bind fail
   * with ClassCastException.
   */
  @NonNull
  public final AppCompatImageView userCover;

  @NonNull
  public final TextInputLayout username;

  @NonNull
  public final TextView usernameHeader;

  /**
   * Parameters follow the same order as the fields; several share a type (five TextInputLayout,
   * six TextView), so swapping two of them still compiles but wires the wrong view to a field.
   */
  private EditProfileActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Barrier barrierUserImage, @NonNull TextInputLayout bio, @NonNull TextView bioHeader,
      @NonNull TextInputLayout birthday, @NonNull TextView birthdayHeader,
      @NonNull FrameLayout fieldContainer, @NonNull TextInputLayout fullName,
      @NonNull LinearLayout fullNameContainer, @NonNull TextView fullNameHeader,
      @NonNull LinearLayout helperContainer, @NonNull TextView helperTextView,
      @NonNull TextInputLayout location, @NonNull TextView locationHeader,
      @NonNull ConstraintLayout mainContent, @NonNull NestedScrollView nestedScrollView,
      @NonNull ShapeableImageView normalOverlay, @NonNull ImageView normalPhotoSkeleton,
      @NonNull ShapeableImageView normalUserImage, @NonNull ImageView premiumBorder,
      @NonNull MaterialButton premiumChooseFrame, @NonNull ShapeableImageView premiumOverlay,
      @NonNull ImageView premiumPhotoSkeleton, @NonNull ShapeableImageView premiumUserImage,
      @NonNull MaterialToolbar toolbar, @NonNull AppCompatImageView userCover,
      @NonNull TextInputLayout username, @NonNull TextView usernameHeader) {
    this.rootView = rootView;
    this.barrierUserImage = barrierUserImage;
    this.bio = bio;
    this.bioHeader = bioHeader;
    this.birthday = birthday;
    this.birthdayHeader = birthdayHeader;
    this.fieldContainer = fieldContainer;
    this.fullName = fullName;
    this.fullNameContainer = fullNameContainer;
    this.fullNameHeader = fullNameHeader;
    this.helperContainer = helperContainer;
    this.helperTextView = helperTextView;
    this.location = location;
    this.locationHeader = locationHeader;
    this.mainContent = mainContent;
    this.nestedScrollView = nestedScrollView;
    this.normalOverlay = normalOverlay;
    this.normalPhotoSkeleton = normalPhotoSkeleton;
    this.normalUserImage = normalUserImage;
    this.premiumBorder = premiumBorder;
    this.premiumChooseFrame = premiumChooseFrame;
    this.premiumOverlay = premiumOverlay;
    this.premiumPhotoSkeleton = premiumPhotoSkeleton;
    this.premiumUserImage = premiumUserImage;
    this.toolbar = toolbar;
    this.userCover = userCover;
    this.username = username;
    this.usernameHeader = usernameHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditProfileActivityBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // A null lookup breaks out of this labelled block to the error path; the return at its end is
    // reached only when all twenty-seven views are found.
    missingId: {
      id = R.id.barrierUserImage;
      // The cast runs before the null check; a null passes the cast, but a view of the wrong class
      // under this id throws ClassCastException instead of the missing-view error.
      Barrier barrierUserImage = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierUserImage == null) {
        break missingId;
      }

      id = R.id.bio;
      TextInputLayout bio = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      // Id names mix snake_case and camelCase, so a field name does not always match its id:
      // bio_header backs bioHeader, while barrierUserImage keeps the same spelling.
      id = R.id.bio_header;
      TextView bioHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bioHeader == null) {
        break missingId;
      }

      id = R.id.birthday;
      TextInputLayout birthday = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.birthday_header;
      TextView birthdayHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (birthdayHeader == null) {
        break missingId;
      }

      id = R.id.fieldContainer;
      FrameLayout fieldContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fieldContainer == null) {
        break missingId;
      }

      id = R.id.full_name;
      TextInputLayout fullName = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.fullNameContainer;
      LinearLayout fullNameContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fullNameContainer == null) {
        break missingId;
      }

      id = R.id.full_name_header;
      TextView fullNameHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fullNameHeader == null) {
        break missingId;
      }

      id = R.id.helperContainer;
      LinearLayout helperContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (helperContainer == null) {
        break missingId;
      }

      id = R.id.helperTextView;
      TextView helperTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (helperTextView == null) {
        break missingId;
      }

      id = R.id.location;
      TextInputLayout location = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.location_header;
      TextView locationHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (locationHeader == null) {
        break missingId;
      }

      // mainContent is required like the rest; a layout variant without main_content fails here
      // even if all earlier ids exist.
      id = R.id.main_content;
      ConstraintLayout mainContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.normalOverlay;
      ShapeableImageView normalOverlay = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (normalOverlay == null) {
        break missingId;
      }

      id = R.id.normalPhotoSkeleton;
      ImageView normalPhotoSkeleton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (normalPhotoSkeleton == null) {
        break missingId;
      }

      id = R.id.normalUserImage;
      ShapeableImageView normalUserImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (normalUserImage == null) {
        break missingId;
      }

      id = R.id.premiumBorder;
      ImageView premiumBorder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (premiumBorder == null) {
        break missingId;
      }

      id = R.id.premiumChooseFrame;
      MaterialButton premiumChooseFrame = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (premiumChooseFrame == null) {
        break missingId;
      }

      id = R.id.premiumOverlay;
      ShapeableImageView premiumOverlay = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (premiumOverlay == null) {
        break missingId;
      }

      id = R.id.premiumPhotoSkeleton;
      ImageView premiumPhotoSkeleton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (premiumPhotoSkeleton == null) {
        break missingId;
      }

      id = R.id.premiumUserImage;
      ShapeableImageView premiumUserImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (premiumUserImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_cover;
      AppCompatImageView userCover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (userCover == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputLayout username = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_header;
      TextView usernameHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (usernameHeader == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child is found, so a root of another
      // type throws ClassCastException at this point rather than earlier.
      return new EditProfileActivityBinding((LinearLayout) rootView, barrierUserImage, bio,
          bioHeader, birthday, birthdayHeader, fieldContainer, fullName, fullNameContainer,
          fullNameHeader, helperContainer, helperTextView, location, locationHeader, mainContent,
          nestedScrollView, normalOverlay, normalPhotoSkeleton, normalUserImage, premiumBorder,
          premiumChooseFrame, premiumOverlay, premiumPhotoSkeleton, premiumUserImage, toolbar,
          userCover, username, usernameHeader);
    }
    // id still holds the lookup that failed; for a missing full_name the message ends with that
    // id's resource name, such as id/full_name, not the field name fullName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static EditProfileActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes have no parent to apply to, and the view is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditProfileActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, is returned and bound, while parent
    // still provides the layout params.
    View root = inflater.inflate(R.layout.edit_profile_activity, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because only this branch dereferences
      // it.
      parent.addView(root);
    }
    return bind(root);
  }
}
