/*
 * Holds typed references to the views of the random_anime_item layout, whose root is a CardView.
 * Either inflate overload inflates that layout and passes the root to bind. bind looks up each
 * required child by ID, wraps the overview section in a SectionOverviewBinding, and then builds
 * the instance. If a child is absent, the lookup stops and a NullPointerException naming that ID
 * is thrown. Every field is final and is set once by the private constructor.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meltavex.android.R;

public final class RandomAnimeItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Nested binding for the overview section. It is built from the view found under the
   * animeOverviewSection ID rather than kept as a raw View.
   */
  @NonNull
  public final SectionOverviewBinding animeOverviewSection;

  @NonNull
  public final AppCompatTextView animeSummaryText;

  @NonNull
  public final TextView genres;

  @NonNull
  public final MaterialButton gotoAnimeDetails;

  private RandomAnimeItemBinding(@NonNull CardView rootView,
      @NonNull SectionOverviewBinding animeOverviewSection,
      @NonNull AppCompatTextView animeSummaryText, @NonNull TextView genres,
      @NonNull MaterialButton gotoAnimeDetails) {
    this.rootView = rootView;
    this.animeOverviewSection = animeOverviewSection;
    this.animeSummaryText = animeSummaryText;
    this.genres = genres;
    this.gotoAnimeDetails = gotoAnimeDetails;
  }

  @Override
  @NonNull
  public final CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RandomAnimeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RandomAnimeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes in with attachToRoot false so it can supply layout params, and attaching is
    // done separately with addView. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.random_anime_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RandomAnimeItemBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so a break out of missingId leaves it
    // naming exactly the view that was absent.
    int id;
    missingId: {
      id = R.id.animeOverviewSection;
      View animeOverviewSection = ViewBindings.findChildViewById(rootView, id);
      // A null here skips the whole if body rather than breaking, and it reaches the same throw
      // with id still set to animeOverviewSection.
      if (animeOverviewSection != null) {
        SectionOverviewBinding binding_animeOverviewSection = SectionOverviewBinding.bind(animeOverviewSection);
        id = R.id.animeSummaryText;
        AppCompatTextView animeSummaryText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (animeSummaryText == null) {
          break missingId;
        }

        id = R.id.genres;
        TextView genres = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (genres == null) {
          break missingId;
        }

        id = R.id.gotoAnimeDetails;
        MaterialButton gotoAnimeDetails = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (gotoAnimeDetails == null) {
          break missingId;
        }

        return new RandomAnimeItemBinding((CardView) rootView, binding_animeOverviewSection,
            animeSummaryText, genres, gotoAnimeDetails);
      }
    }
    // Turns the numeric ID into its resource name in package:id/entry form, so the message reads
    // "Missing required view with ID:" followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
