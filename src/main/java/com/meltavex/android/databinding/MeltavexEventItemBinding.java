/*
 * Binds the meltavex_event_item layout to typed fields for a card showing a title, a description
 * held in a ReadMoreTextViewXml, label and value text views for start date, end date, reward and
 * state, a point image and a post link button. inflate creates the layout unattached, adds it to a
 * parent when asked, and hands the root to bind. bind finds each child by id in a fixed order and
 * casts it to its field type. It builds the binding only once all are found; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.meltavex.android.R;
import com.meltavex.android.widget.read_more.ReadMoreTextViewXml;

/**
 * Holds the views of meltavex_event_item. The root is a MaterialCardView, and all twelve child
 * fields are required.
 */
public final class MeltavexEventItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as ReadMoreTextViewXml, so the view with id description must be that class or bind
   * throws ClassCastException.
   */
  @NonNull
  public final ReadMoreTextViewXml description;

  @NonNull
  public final TextView endDateLabel;

  @NonNull
  public final TextView endDateValue;

  @NonNull
  public final ImageView pointImage;

  @NonNull
  public final ImageButton postLink;

  @NonNull
  public final TextView rewardLabel;

  @NonNull
  public final TextView rewardValue;

  @NonNull
  public final TextView startDateLabel;

  @NonNull
  public final TextView startDateValue;

  @NonNull
  public final TextView stateLabel;

  @NonNull
  public final TextView stateValue;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to get an instance, and each argument has already passed its
   * null check.
   */
  private MeltavexEventItemBinding(@NonNull MaterialCardView rootView,
      @NonNull ReadMoreTextViewXml description, @NonNull TextView endDateLabel,
      @NonNull TextView endDateValue, @NonNull ImageView pointImage,
      @NonNull ImageButton postLink, @NonNull TextView rewardLabel, @NonNull TextView rewardValue,
      @NonNull TextView startDateLabel, @NonNull TextView startDateValue,
      @NonNull TextView stateLabel, @NonNull TextView stateValue, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.endDateLabel = endDateLabel;
    this.endDateValue = endDateValue;
    this.pointImage = pointImage;
    this.postLink = postLink;
    this.rewardLabel = rewardLabel;
    this.rewardValue = rewardValue;
    this.startDateLabel = startDateLabel;
    this.startDateValue = startDateValue;
    this.stateLabel = stateLabel;
    this.stateValue = stateValue;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MeltavexEventItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach; the root then gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeltavexEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the card root, not parent; parent is still passed so the
    // root's layout params are built for it.
    View root = inflater.inflate(R.layout.meltavex_event_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeltavexEventItemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id for the error below.
    int id;
    // Ids are checked in the order description, endDateLabel, endDateValue, pointImage, postLink,
    // rewardLabel, rewardValue, startDateLabel, startDateValue, stateLabel, stateValue, title. If
    // both pointImage and title are absent, the error names pointImage because its check breaks
    // out first.
    missingId: {
      id = R.id.description;
      // The cast happens before the null check. A null result casts without error, while a view of
      // another class throws ClassCastException instead of the missing-view error.
      ReadMoreTextViewXml description = (ReadMoreTextViewXml) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.endDateLabel;
      TextView endDateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endDateLabel == null) {
        break missingId;
      }

      id = R.id.endDateValue;
      TextView endDateValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endDateValue == null) {
        break missingId;
      }

      id = R.id.pointImage;
      ImageView pointImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pointImage == null) {
        break missingId;
      }

      id = R.id.postLink;
      ImageButton postLink = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (postLink == null) {
        break missingId;
      }

      id = R.id.rewardLabel;
      TextView rewardLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rewardLabel == null) {
        break missingId;
      }

      id = R.id.rewardValue;
      TextView rewardValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rewardValue == null) {
        break missingId;
      }

      id = R.id.startDateLabel;
      TextView startDateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startDateLabel == null) {
        break missingId;
      }

      id = R.id.startDateValue;
      TextView startDateValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startDateValue == null) {
        break missingId;
      }

      id = R.id.stateLabel;
      TextView stateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stateLabel == null) {
        break missingId;
      }

      id = R.id.stateValue;
      TextView stateValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stateValue == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a card is only detected after every child was
      // found.
      return new MeltavexEventItemBinding((MaterialCardView) rootView, description, endDateLabel,
          endDateValue, pointImage, postLink, rewardLabel, rewardValue, startDateLabel,
          startDateValue, stateLabel, stateValue, title);
    }
    // For example, a missing title gives "Missing required view with ID:
    // com.meltavex.android:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
