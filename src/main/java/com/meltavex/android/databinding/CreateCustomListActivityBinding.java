/*
 * Binds the create custom list screen layout to typed fields: the add button, app bar, name and
 * description inputs with their headers, the public and private radio buttons, the radio group and
 * the toolbar. Callers use one of the inflate methods or call bind on an existing view. bind
 * checks all ten children before the private constructor runs, so each field is non-null
 * afterwards. getRoot returns the ConstraintLayout root for the caller to place on screen.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.meltavex.android.R;

public final class CreateCustomListActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addList;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Holds the TextInputLayout wrapper, not the text field inside it; read the entered text through
   * its getEditText().
   */
  @NonNull
  public final TextInputLayout listDescription;

  @NonNull
  public final TextView listDescriptionHeader;

  @NonNull
  public final TextInputLayout listName;

  @NonNull
  public final TextView listNameHeader;

  @NonNull
  public final RadioButton privateVisibility;

  @NonNull
  public final RadioButton publicVisibility;

  @NonNull
  public final RadioGroup toggle;

  @NonNull
  public final MaterialToolbar toolbar;

  private CreateCustomListActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addList, @NonNull AppBarLayout appBar,
      @NonNull TextInputLayout listDescription, @NonNull TextView listDescriptionHeader,
      @NonNull TextInputLayout listName, @NonNull TextView listNameHeader,
      @NonNull RadioButton privateVisibility, @NonNull RadioButton publicVisibility,
      @NonNull RadioGroup toggle, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.addList = addList;
    this.appBar = appBar;
    this.listDescription = listDescription;
    this.listDescriptionHeader = listDescriptionHeader;
    this.listName = listName;
    this.listNameHeader = listNameHeader;
    this.privateVisibility = privateVisibility;
    this.publicVisibility = publicVisibility;
    this.toggle = toggle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateCustomListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateCustomListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout itself. A parent, when given, only provides layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.create_custom_list_activity, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateCustomListActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order from add_list to toolbar and stop at the first null. Because id
    // is set just before each lookup, the code after this block reports exactly that view. For
    // example, a layout lacking both toggle and toolbar reports toggle.
    missingId: {
      id = R.id.add_list;
      MaterialButton addList = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (addList == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.list_description;
      TextInputLayout listDescription = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (listDescription == null) {
        break missingId;
      }

      id = R.id.list_description_header;
      TextView listDescriptionHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listDescriptionHeader == null) {
        break missingId;
      }

      id = R.id.list_name;
      TextInputLayout listName = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.list_name_header;
      TextView listNameHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listNameHeader == null) {
        break missingId;
      }

      id = R.id.private_visibility;
      RadioButton privateVisibility = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (privateVisibility == null) {
        break missingId;
      }

      id = R.id.public_visibility;
      RadioButton publicVisibility = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (publicVisibility == null) {
        break missingId;
      }

      id = R.id.toggle;
      RadioGroup toggle = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all ten lookups return views. A root that is not a ConstraintLayout
      // throws ClassCastException on this cast.
      return new CreateCustomListActivityBinding((ConstraintLayout) rootView, addList, appBar,
          listDescription, listDescriptionHeader, listName, listNameHeader, privateVisibility,
          publicVisibility, toggle, toolbar);
    }
    // getResourceName gives the full resource name for the ID, so the message names the missing
    // view instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
