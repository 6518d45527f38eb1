/*
 * Holds typed references to the navigation_activity_without_toolbar layout: a LinearLayout root
 * and the FragmentContainerView inside it. The inflate overloads build the view tree from that
 * layout and hand it to bind. bind looks up the container by id and throws a NullPointerException
 * naming the id if it is absent, so a returned binding always holds a non-null container. bind can
 * also be called directly on a view that was inflated elsewhere.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class NavigationActivityWithoutToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  private NavigationActivityWithoutToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainerView) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationActivityWithoutToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationActivityWithoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params, while
    // attaching is left to the next step so it happens only when asked; attachToParent true with a
    // null parent fails at parent.addView.
    View root = inflater.inflate(R.layout.navigation_activity_without_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationActivityWithoutToolbarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      return new NavigationActivityWithoutToolbarBinding((LinearLayout) rootView,
          fragmentContainerView);
    }
    // getResourceName turns the numeric id into a full name of the form
    // package:id/fragment_container_view, so the message names the missing view rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
