/*
 * Shows images full screen inside a Dialog that holds a ViewPager2 of pages, with a toolbar
 * overlay for the user handle and an "n / total" subtitle. The constructor builds every view,
 * shows the dialog and starts the opening animation, so there is nothing else to call to open it.
 * The Listener links the viewer to the screen underneath. It reports where the tapped image sits,
 * lends its drawable as a page placeholder, moves that view during the opening animation, and
 * hides whichever on-screen image the pager is showing. currentIndex holds the index that pager
 * selection and the hidden on-screen image share.
 */
package com.meltavex.android.ui.photoviewer;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meltavex.android.R;
import com.meltavex.android.data.glide.GlideApp;
import com.meltavex.android.databinding.PhotoViewerUiBinding;
import com.meltavex.android.model.post.ImageData;

import java.util.Collections;
import java.util.List;

/**
 * A full-screen viewer for one image or a swipeable set of them, opened as soon as it is built.
 * The {@link Listener} of the screen that opens it lets the viewer grow the tapped image from
 * its place on screen and hide it while the viewer shows it.
 */
public class PhotoViewer {

  public interface Listener {
    /** Fills in the on-screen bounds of image {@code index}; false when it is not on screen. */
    boolean startPhotoViewTransition(int index, Rect outRect, int[] outCornerRadius);

    void onRequestPermissions(String[] permissions);

    Drawable getPhotoViewCurrentDrawable(int index);

    /**
     * show false hides the on-screen image with that index. On a page change the old index gets
     * true and the new index gets false.
     */
    void setPhotoViewVisibility(int index, boolean show);

    /**
     * Called on every animation frame. The values run from no change (0, 0, 1) at the start to the
     * full offset and scale at the end.
     */
    void setTransitioningViewTransform(float translateX, float translateY, float scale);

    /**
     * Called once, when the opening animation ends and before the current image is hidden.
     */
    void endPhotoViewTransition();

    /**
     * Called on dismissal, after the current image has been made visible again.
     */
    void photoViewerDismissed();
  }

  private final Listener listener;
  private final Dialog dialog;
  private final List<ImageData> images;
  /**
   * Index of the page being shown, and so of the on-screen image kept hidden. onPageSelected keeps
   * it in step with the pager.
   */
  private int currentIndex;

  /**
   * A single URL becomes a one-item list, so the viewer opens at index 0 with no title and no
   * subtitle.
   */
  public PhotoViewer(Context context, String url, Listener listener) {
    this(context, Collections.singletonList(ImageData.Companion.createFakeImageData(url, 0, 0)), listener, 0, null);
  }

  /**
   * A Uri is handled through its string form, the same as a URL.
   */
  public PhotoViewer(Context context, Uri uri, Listener listener) {
    this(context, uri.toString(), listener);
  }

  public PhotoViewer(Context context, List<ImageData> images, Listener listener) {
    this(context, images, listener, 0, null);
  }

  public PhotoViewer(Context context, List<ImageData> images, Listener listener, int position) {
    this(context, images, listener, position, null);
  }

  public PhotoViewer(Context context, List<ImageData> images, Listener listener, int position, String userHandle) {
    this.listener = listener;
    this.images = images;
    // Clamps the start page into the list: position 7 with 3 images gives min(7, 2) = 2, and -1
    // gives 0. An empty list gives min(p, -1) = -1, which max then raises to 0.
    this.currentIndex = Math.max(0, Math.min(position, images.size() - 1));

    FrameLayout root = new FrameLayout(context);
    root.setBackgroundColor(Color.BLACK);
    ViewPager2 pager = new ViewPager2(context);
    pager.setAdapter(new PagesAdapter());
    pager.setCurrentItem(currentIndex, false);
    // Passing -1, -1 makes the pager fill the root.
    root.addView(pager, new FrameLayout.LayoutParams(-1, -1));

    PhotoViewerUiBinding ui = PhotoViewerUiBinding.inflate(LayoutInflater.from(context), root, false);
    // Added after the pager so the toolbar draws above the pages. It spans the full width with its
    // height wrapping the content.
    root.addView(ui.getRoot(), new FrameLayout.LayoutParams(-1, -2));
    ui.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
    ui.toolbar.setTitle(userHandle);
    ui.toolbar.setNavigationOnClickListener(v -> dismiss());
    // Sets the subtitle for the opening page; onPageSelected refreshes it on every later page.
    updateSubtitle(ui);
    pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageSelected(int index) {
        // The page shown stands in for its image on the screen below, which shows the others.
        listener.setPhotoViewVisibility(currentIndex, true);
        // The order is restore, move, hide. Swiping from page 0 to page 1 shows image 0 again on
        // the screen below and hides image 1.
        currentIndex = index;
        listener.setPhotoViewVisibility(currentIndex, false);
        updateSubtitle(ui);
      }
    });

    // The full-screen theme gives the root the whole display. The transparent window background
    // set below lets the fade-in of the root reveal the screen underneath.
    dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    dialog.setContentView(root);
    // Every dismissal, whether from the toolbar arrow or dismiss(), makes the current image
    // visible again before the listener is told.
    dialog.setOnDismissListener(d -> {
      listener.setPhotoViewVisibility(currentIndex, true);
      listener.photoViewerDismissed();
    });
    Window window = dialog.getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    // The dialog is shown before the animation starts, so the fade runs on a visible window.
    dialog.show();
    openFromImage(root);
  }

  private void updateSubtitle(PhotoViewerUiBinding ui) {
    // Gives "2 / 5" for the second of five images. For a single image the subtitle is null and
    // none is shown.
    ui.toolbar.setSubtitle(images.size() > 1 ? (currentIndex + 1) + " / " + images.size() : null);
  }

  /** Grows the tapped image from its place towards the screen centre while the viewer fades in. */
  private void openFromImage(View root) {
    Rect rect = new Rect();
    // When the listener reports false or an empty rectangle, there is no animation. The image is
    // hidden at once and the root stays fully opaque.
    if (!listener.startPhotoViewTransition(currentIndex, rect, new int[4]) || rect.isEmpty()) {
      listener.setPhotoViewVisibility(currentIndex, false);
      return;
    }
    int width = root.getResources().getDisplayMetrics().widthPixels;
    int height = root.getResources().getDisplayMetrics().heightPixels;
    // The scale fits the rectangle to the display. A 540×540 rect on a 1080×1920 display gives
    // min(2.0, 3.56) = 2.0. With its centre at (270, 300) the offsets are dx = 270 and dy = 660.
    float scale = Math.min(width / (float) rect.width(), height / (float) rect.height());
    float dx = width / 2f - rect.exactCenterX();
    float dy = height / 2f - rect.exactCenterY();
    // The root starts fully transparent, so at first only the growing view on the screen below can
    // be seen.
    root.setAlpha(0f);
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
    animator.addUpdateListener(a -> {
      float t = (float) a.getAnimatedValue();
      root.setAlpha(t);
      // Offset and scale move linearly with t. With scale 2 at t = 0.5 the view is at half the
      // offset and scale 1.5.
      listener.setTransitioningViewTransform(dx * t, dy * t, 1f + (scale - 1f) * t);
    });
    animator.addListener(new android.animation.AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(android.animation.Animator animation) {
        // Forces full opacity in case the last frame stopped short of 1.
        root.setAlpha(1f);
        listener.endPhotoViewTransition();
        // If the dialog was dismissed during the 200 ms animation, the dismiss listener has
        // already restored the image, so it is not hidden again.
        if (dialog.isShowing()) {
          listener.setPhotoViewVisibility(currentIndex, false);
        }
      }
    });
    animator.start();
  }

  public void dismiss() {
    dialog.dismiss();
  }

  /**
   * Each page is one full-size ImageView that fits its image centred, and the page count follows
   * the images list.
   */
  private class PagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ImageView imageView = new ImageView(parent.getContext());
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
      // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
      return new RecyclerView.ViewHolder(imageView) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      ImageView imageView = (ImageView) holder.itemView;
      // The screen's own copy shows at once while the full image loads.
      Drawable current = listener.getPhotoViewCurrentDrawable(position);
      // Loads the full image_url into the page, showing the screen's drawable until it arrives;
      // AUTOMATIC lets Glide choose what to keep on disk.
      GlideApp.with(imageView)
          .load(images.get(position).getImage_url())
          .placeholder(current)
          .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
          .into(imageView);
    }

    @Override
    public int getItemCount() {
      return images.size();
    }
  }
}
