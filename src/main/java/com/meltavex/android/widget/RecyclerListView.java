/*
 * Turns touches on a RecyclerView into per-item callbacks. An item touch listener feeds events to
 * a GestureDetector, whose callbacks find the enabled child under the finger, mark a highlight
 * rectangle over it, and report taps, double taps and long presses to the listeners that are set.
 * pressedChild is set on each down, and the later tap and long-press callbacks act on it. A scroll
 * during a gesture cancels the detector and clears pressedChild. The highlight is drawn over the
 * children and removed when the gesture ends.
 */
package com.meltavex.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;
import com.meltavex.android.R;

/**
 * A RecyclerView that reports taps, double taps and long presses on its items and highlights the
 * pressed item. Items whose adapter is a {@link SelectionAdapter} that calls them disabled are
 * neither highlighted nor clicked.
 */
public class RecyclerListView extends RecyclerView {

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  public interface OnItemClickListenerExtended {
    void onItemClick(View view, int position, float x, float y);

    /**
     * Returning true makes a single tap on that item wait for the detector's double-tap timeout
     * before it is reported, unless instant click is on.
     */
    default boolean hasDoubleTap(View view, int position) {
      return false;
    }

    default void onDoubleTap(View view, int position, float x, float y) {
    }
  }

  public interface OnItemLongClickListener {
    boolean onItemClick(View view, int position);
  }

  public static class Holder extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Lets an adapter refuse single items: a disabled item gets no highlight, tap, double tap or
   * long press.
   */
  public abstract static class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract boolean isEnabled(RecyclerView.ViewHolder holder);
  }

  private OnItemClickListener onItemClickListener;
  private OnItemClickListenerExtended onItemClickListenerExtended;
  private OnItemLongClickListener onItemLongClickListener;
  private boolean instantClick;
  private boolean disableHighlightState;
  private int glowColor;
  /**
   * The enabled item under the last down, or null if there was none or the gesture was cancelled;
   * the tap and long-press callbacks use it rather than looking again.
   */
  private View pressedChild;
  private final Drawable selectorDrawable;
  private final Rect selectorRect = new Rect();

  private final GestureDetector gestureDetector;

  public RecyclerListView(Context context) {
    this(context, null);
  }

  public RecyclerListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The pressed item is tinted with the theme's list selector colour.
    selectorDrawable = new ColorDrawable(MaterialColors.getColor(context, R.attr.listSelectorColor, 0x0f000000));
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {
        View child = enabledChildAt(e);
        pressedChild = child;
        if (child != null && !disableHighlightState) {
          selectorRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
          invalidate();
        }
        return child != null;
      }

      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        // Without a double-tap handler for this item, or with instant click on, the tap is
        // reported on finger up; otherwise onSingleTapConfirmed reports it.
        if (pressedChild != null && (instantClick || !hasDoubleTap(pressedChild))) {
          click(pressedChild, e);
        }
        return false;
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        // The opposite test to onSingleTapUp, so a tap is reported by at most one of the two.
        if (pressedChild != null && !instantClick && hasDoubleTap(pressedChild)) {
          click(pressedChild, e);
        }
        return false;
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        View child = enabledChildAt(e);
        // When hasDoubleTap is true the extended listener is set, so the call below cannot reach a
        // null listener.
        if (child != null && hasDoubleTap(child)) {
          // Coordinates are relative to the item; a touch at y 530 on an item at y 500 gives 30.
          onItemClickListenerExtended.onDoubleTap(child, getChildAdapterPosition(child),
              e.getX() - child.getX(), e.getY() - child.getY());
          return true;
        }
        return false;
      }

      @Override
      public void onLongPress(MotionEvent e) {
        if (pressedChild != null && onItemLongClickListener != null
            && onItemLongClickListener.onItemClick(pressedChild, getChildAdapterPosition(pressedChild))) {
          pressedChild.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
        }
      }
    });
    addOnItemTouchListener(new SimpleOnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        int action = e.getActionMasked();
        // ACTION_DOWN always reaches the detector, so a new gesture is tracked even while a fling
        // runs; later events during a scroll only cancel.
        if (action != MotionEvent.ACTION_DOWN && getScrollState() != SCROLL_STATE_IDLE) {
          // A scroll took the gesture over: no tap or long press comes of it.
          MotionEvent cancel = MotionEvent.obtain(e);
          cancel.setAction(MotionEvent.ACTION_CANCEL);
          gestureDetector.onTouchEvent(cancel);
          cancel.recycle();
          hideSelector(true);
        } else {
          gestureDetector.onTouchEvent(e);
        }
        // On up or cancel the highlight goes, but pressedChild stays, because onSingleTapConfirmed
        // can still fire after the finger lifts.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
          hideSelector(false);
        }
        // Never intercepts, so the list keeps scrolling and its children still get their touches.
        return false;
      }
    });
  }

  private View enabledChildAt(MotionEvent e) {
    View child = findChildViewUnder(e.getX(), e.getY());
    if (child == null || getChildAdapterPosition(child) == NO_POSITION) {
      return null;
    }
    if (getAdapter() instanceof SelectionAdapter
        && !((SelectionAdapter) getAdapter()).isEnabled(getChildViewHolder(child))) {
      return null;
    }
    return child;
  }

  private boolean hasDoubleTap(View child) {
    return onItemClickListenerExtended != null
        && onItemClickListenerExtended.hasDoubleTap(child, getChildAdapterPosition(child));
  }

  private void click(View child, MotionEvent e) {
    int position = getChildAdapterPosition(child);
    // The item can lose its adapter position before a delayed confirmed tap arrives; in that case
    // no click is reported.
    if (position == NO_POSITION) {
      return;
    }
    child.playSoundEffect(android.view.SoundEffectConstants.CLICK);
    // The plain listener wins when both are set; the extended one then still handles double taps
    // through hasDoubleTap.
    if (onItemClickListener != null) {
      onItemClickListener.onItemClick(child, position);
    } else if (onItemClickListenerExtended != null) {
      onItemClickListenerExtended.onItemClick(child, position, e.getX() - child.getX(),
          e.getY() - child.getY());
    }
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    onItemClickListener = listener;
  }

  public void setOnItemClickListener(OnItemClickListenerExtended listener) {
    onItemClickListenerExtended = listener;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener listener) {
    onItemLongClickListener = listener;
  }

  /** With instant clicks a tap is reported at once, without waiting to see a double tap. */
  public void setInstantClick(boolean value) {
    instantClick = value;
  }

  public void setDisableHighlightState(boolean value) {
    disableHighlightState = value;
  }

  public void setAccessibilityEnabled(boolean value) {
    setImportantForAccessibility(value ? IMPORTANT_FOR_ACCESSIBILITY_AUTO : IMPORTANT_FOR_ACCESSIBILITY_NO);
  }

  /** Tints the over-scroll glow at the list's edges. */
  public void setGlowColor(int color) {
    glowColor = color;
    setEdgeEffectFactory(new EdgeEffectFactory() {
      @NonNull
      @Override
      protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
        EdgeEffect effect = new EdgeEffect(view.getContext());
        // Reads the field when each effect is created, so it uses the latest colour that was set.
        effect.setColor(glowColor);
        return effect;
      }
    });
  }

  /** Removes the pressed item's highlight; with {@code cancelClick} the pending tap is dropped too. */
  public void hideSelector(boolean cancelClick) {
    if (cancelClick) {
      pressedChild = null;
    }
    if (!selectorRect.isEmpty()) {
      selectorRect.setEmpty();
      invalidate();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Drawn after the children so the translucent tint covers the pressed item's content.
    super.dispatchDraw(canvas);
    if (!selectorRect.isEmpty()) {
      selectorDrawable.setBounds(selectorRect);
      selectorDrawable.draw(canvas);
    }
  }
}
