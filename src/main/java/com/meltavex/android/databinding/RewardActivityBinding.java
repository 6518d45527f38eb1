/*
 * Holds typed references to the views of the reward_activity layout, which has a FrameLayout root.
 * The two inflate overloads build that tree and hand its root to bind. bind finds each of the
 * required views by id in a fixed order and stores them all through the private constructor. If
 * any one is absent, no instance is created; instead a NullPointerException names the first id
 * that could not be found. Callers then use the public final fields directly, and getRoot returns
 * the root, for example to set as an activity's content view.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.meltavex.android.R;

public final class RewardActivityBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, whose FrameLayout return type spares callers a cast.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and non-null once bind returns, and its type matches the cast used
   * in bind. Changing a view's class in the layout therefore needs the field, the constructor
   * parameter and the cast changed together.
   */
  @NonNull
  public final TextView ad;

  @NonNull
  public final TextView additionalPointInfo;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final MaterialButtonToggleGroup buttonTabs;

  @NonNull
  public final RecyclerView challengeList;

  @NonNull
  public final CircularProgressIndicator challengeProgress;

  @NonNull
  public final FrameLayout claimReward;

  @NonNull
  public final TextView claimRewardTextview;

  @NonNull
  public final TextView claimedRewardDays;

  @NonNull
  public final LinearProgressIndicator claimedRewardDaysProgress;

  @NonNull
  public final TextView convertCoinsToStars;

  @NonNull
  public final MaterialButton dailyChallenge;

  @NonNull
  public final FrameLayout dailyChallengeContainer;

  @NonNull
  public final MaterialButton dailyReward;

  @NonNull
  public final LinearLayout dailyRewardContainer;

  @NonNull
  public final TextView myCurrentPoints;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final MaterialCardView rewardClaimCard;

  @NonNull
  public final TextView rewardPoints;

  @NonNull
  public final MaterialCardView rewardStringCard;

  @NonNull
  public final TextView title;

  /**
   * Arguments are positional and follow the field order. Many share the TextView or FrameLayout
   * type, so swapping two of them would still compile but bind the wrong views.
   */
  private RewardActivityBinding(@NonNull FrameLayout rootView, @NonNull TextView ad,
      @NonNull TextView additionalPointInfo, @NonNull ImageButton back,
      @NonNull MaterialButtonToggleGroup buttonTabs, @NonNull RecyclerView challengeList,
      @NonNull CircularProgressIndicator challengeProgress, @NonNull FrameLayout claimReward,
      @NonNull TextView claimRewardTextview, @NonNull TextView claimedRewardDays,
      @NonNull LinearProgressIndicator claimedRewardDaysProgress,
      @NonNull TextView convertCoinsToStars, @NonNull MaterialButton dailyChallenge,
      @NonNull FrameLayout dailyChallengeContainer, @NonNull MaterialButton dailyReward,
      @NonNull LinearLayout dailyRewardContainer, @NonNull TextView myCurrentPoints,
      @NonNull CircularProgressIndicator progress, @NonNull FrameLayout progressContainer,
      @NonNull MaterialCardView rewardClaimCard, @NonNull TextView rewardPoints,
      @NonNull MaterialCardView rewardStringCard, @NonNull TextView title) {
    this.rootView = rootView;
    this.ad = ad;
    this.additionalPointInfo = additionalPointInfo;
    this.back = back;
    this.buttonTabs = buttonTabs;
    this.challengeList = challengeList;
    this.challengeProgress = challengeProgress;
    this.claimReward = claimReward;
    this.claimRewardTextview = claimRewardTextview;
    this.claimedRewardDays = claimedRewardDays;
    this.claimedRewardDaysProgress = claimedRewardDaysProgress;
    this.convertCoinsToStars = convertCoinsToStars;
    this.dailyChallenge = dailyChallenge;
    this.dailyChallengeContainer = dailyChallengeContainer;
    this.dailyReward = dailyReward;
    this.dailyRewardContainer = dailyRewardContainer;
    this.myCurrentPoints = myCurrentPoints;
    this.progress = progress;
    this.progressContainer = progressContainer;
    this.rewardClaimCard = rewardClaimCard;
    this.rewardPoints = rewardPoints;
    this.rewardStringCard = rewardStringCard;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays detached and the layout params declared on it are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewardActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns this layout's root and only takes layout
    // params from parent. Adding the root by hand afterwards means bind always receives that root,
    // never the parent. If attachToParent is true, parent must be non-null, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.reward_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every step assigns id before searching, so a break out of the block carries the id of the
    // missing view. Views after that point are never looked up. Each cast throws
    // ClassCastException if the found view has a different type.
    missingId: {
      id = R.id.ad;
      TextView ad = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ad == null) {
        break missingId;
      }

      // Ids are used exactly as named in the layout, which mixes camelCase such as
      // additionalPointInfo with snake_case such as claim_reward. Renaming an id in the layout
      // means changing the matching R.id reference here.
      id = R.id.additionalPointInfo;
      TextView additionalPointInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (additionalPointInfo == null) {
        break missingId;
      }

      id = R.id.back;
      ImageButton back = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.buttonTabs;
      MaterialButtonToggleGroup buttonTabs = (MaterialButtonToggleGroup) ViewBindings.findChildViewById(rootView, id);
      if (buttonTabs == null) {
        break missingId;
      }

      id = R.id.challengeList;
      RecyclerView challengeList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (challengeList == null) {
        break missingId;
      }

      id = R.id.challengeProgress;
      CircularProgressIndicator challengeProgress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (challengeProgress == null) {
        break missingId;
      }

      id = R.id.claim_reward;
      FrameLayout claimReward = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (claimReward == null) {
        break missingId;
      }

      id = R.id.claim_reward_textview;
      TextView claimRewardTextview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (claimRewardTextview == null) {
        break missingId;
      }

      id = R.id.claimed_reward_days;
      TextView claimedRewardDays = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (claimedRewardDays == null) {
        break missingId;
      }

      id = R.id.claimed_reward_days_progress;
      LinearProgressIndicator claimedRewardDaysProgress = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (claimedRewardDaysProgress == null) {
        break missingId;
      }

      id = R.id.convert_coins_to_stars;
      TextView convertCoinsToStars = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (convertCoinsToStars == null) {
        break missingId;
      }

      id = R.id.dailyChallenge;
      MaterialButton dailyChallenge = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (dailyChallenge == null) {
        break missingId;
      }

      id = R.id.dailyChallengeContainer;
      FrameLayout dailyChallengeContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (dailyChallengeContainer == null) {
        break missingId;
      }

      id = R.id.dailyReward;
      MaterialButton dailyReward = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (dailyReward == null) {
        break missingId;
      }

      id = R.id.dailyRewardContainer;
      LinearLayout dailyRewardContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dailyRewardContainer == null) {
        break missingId;
      }

      id = R.id.my_current_points;
      TextView myCurrentPoints = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (myCurrentPoints == null) {
        break missingId;
      }

      // R.id.progress is a single id constant that RowContentRatingBinding also looks up, as a
      // ProgressBar. The cast here depends only on what this layout declares under that id.
      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      FrameLayout progressContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.rewardClaimCard;
      MaterialCardView rewardClaimCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (rewardClaimCard == null) {
        break missingId;
      }

      id = R.id.reward_points;
      TextView rewardPoints = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rewardPoints == null) {
        break missingId;
      }

      id = R.id.rewardStringCard;
      MaterialCardView rewardStringCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (rewardStringCard == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout to match getRoot's return type. Every other argument is
      // non-null, because each lookup above breaks out on null.
      return new RewardActivityBinding((FrameLayout) rootView, ad, additionalPointInfo, back,
          buttonTabs, challengeList, challengeProgress, claimReward, claimRewardTextview,
          claimedRewardDays, claimedRewardDaysProgress, convertCoinsToStars, dailyChallenge,
          dailyChallengeContainer, dailyReward, dailyRewardContainer, myCurrentPoints, progress,
          progressContainer, rewardClaimCard, rewardPoints, rewardStringCard, title);
    }
    // Reached only through a break, so id always holds the lookup that failed. For instance, a
    // layout lacking claim_reward_textview gives a message ending in id/claim_reward_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
