/*
 * Extension functions for Android views that handle the soft keyboard through InputMethodManager,
 * list setup with staggered-grid defaults, shake animations, rounded backgrounds, floating buttons
 * that react to scrolling, chip groups built from filter state, larger touch targets and seek-bar
 * callbacks. The chip builders clear the group on every call and write each user selection
 * straight back into the filter objects passed in. The newer shake keeps its running animator in
 * the view tag under R.id.shake_animation, so a new shake can find and cancel the previous one.
 */
package com.meltavex.android.util.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.TouchDelegate
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.meltavex.android.R
import com.meltavex.android.model.filter.Filter
import com.meltavex.android.ui.anime_list.Tag
import com.meltavex.android.ui.anime_list.UriPartFilter
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import io.wax911.support.getColorFromAttr

fun View.hideKeyboard() {
  try {
    // A null service makes the `!!` throw; the catch only prints the trace, so the call does
    // nothing.
    val manager = ContextCompat.getSystemService(context, InputMethodManager::class.java)!!
    // Returns early when no input method is active for this window.
    if (!manager.isActive) return
    manager.hideSoftInputFromWindow(windowToken, 0)
  } catch (e: Exception) {
    e.printStackTrace()
  }
}

/**
 * Yields the result of showSoftInput, or false when getting the service fails.
 */
fun View.showKeyboard(): Boolean = try {
  val manager = ContextCompat.getSystemService(context, InputMethodManager::class.java)!!
  manager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
} catch (e: Exception) {
  e.printStackTrace()
  false
}

fun View.showKeyboardForced() {
  // Unlike the other keyboard helpers this has no try, so a missing service throws to the caller.
  val manager = ContextCompat.getSystemService(context, InputMethodManager::class.java)!!
  manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
}

fun RecyclerView.setUpWith(
  supportAdapter: RecyclerView.Adapter<*>,
  vertical: Boolean,
  layoutManager: RecyclerView.LayoutManager? = null
) {
  // `!false` is true, so fixed size and nested scrolling are always turned on.
  setHasFixedSize(!false)
  setNestedScrollingEnabled(!false)
  if (vertical) {
    // A layoutManager passed in wins; otherwise a vertical grid takes its span count from
    // R.integer.grid_list_x3.
    this.layoutManager = layoutManager ?: StaggeredGridLayoutManager(
      context.resources.getInteger(R.integer.grid_list_x3),
      StaggeredGridLayoutManager.VERTICAL
    )
    adapter = supportAdapter
  } else {
    // The default horizontal manager has reverseLayout set; the apply binds only to the default,
    // so a passed-in manager is left unchanged.
    this@setUpWith.layoutManager = layoutManager ?: StaggeredGridLayoutManager(
      context.resources.getInteger(R.integer.single_list_size),
      StaggeredGridLayoutManager.HORIZONTAL
    ).apply { reverseLayout = true }
    adapter = supportAdapter
  }
}

/**
* Shakes the view by animating translationX back and forth, six steps in total.
*/
@Deprecated("old version")
fun View.shakeView(x: Float, num: Int) {
  // Each step animates to x over 50 ms, then recurses with -x and num + 1; started at 0 it runs
  // six steps and then snaps back to 0.
  if (num == 6)
    translationX = 0f
  else {
    val put = ObjectAnimator.ofFloat(this, "translationX", x).setDuration(50)
    put.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        shakeView(-x, num + 1)
      }
    })
    put.start()
  }
}
fun View.shakeView() {
  // Cancelling fires onAnimationEnd of the old animator, which resets translationX before the new
  // shake starts.
  val currentAnimator =  getTag(R.id.shake_animation)
  if (currentAnimator is ValueAnimator) {
    currentAnimator.cancel()
  }
  val shakeBounds = 4f
  val shakeDuration = 300L
  val shakeCount = 4
  val shakeAnimator = ValueAnimator.ofFloat(0f, 1f)
    .apply {
      addUpdateListener { anm: ValueAnimator ->
        val value = anm.animatedValue as Float
        // Envelope (1 - v) * 4v is zero at both ends and peaks at 1 when v = 0.5; sin(4πv) gives
        // two full swings, so at v = 0.125 the offset is 1 * 0.4375 * dp(4).
        val progress = ((1 - value) * (shakeCount * value))
        translationX = (kotlin.math.sin((value * Math.PI) * shakeCount)
                * progress
                * AndroidUtilities.dp(shakeBounds)).toFloat()
      }
      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          // Returns the view exactly to rest, whether the animation ends or is cancelled.
          translationX = 0f
        }
      })
    }

  shakeAnimator.duration = shakeDuration
  shakeAnimator.start()
  setTag(R.id.shake_animation, shakeAnimator)
}

fun View.setRoundCorner(
  corner: Int = 4
) {
  // The corner value in dp is converted to px and used for all eight radii, an x and a y for each
  // corner.
  val radii = corner.dpToPx.toFloat()

  val rectShape = RoundRectShape(
    floatArrayOf(
      radii, radii,
      radii, radii,
      radii, radii,
      radii, radii
    ),
    null, null
  )

  val shapeDrawable = ShapeDrawable(rectShape)
  val paint = shapeDrawable.paint
  paint.color = context.getColorFromAttr(R.attr.colorSurface)

  background = shapeDrawable
  // Clips the view's content to the outline of the rounded background.
  clipToOutline = true
}

fun FloatingActionButton.hideOnScroll(
  nestedScrollView: NestedScrollView
): NestedScrollView.OnScrollChangeListener {
  // Growing scrollY hides the button; equal or smaller values show it. This replaces any scroll
  // listener the view already had.
  val listener = NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
    if (scrollY > oldScrollY) this.hide()
    else this.show()
  }
  nestedScrollView.setOnScrollChangeListener(listener)
  return listener
}

fun ExtendedFloatingActionButton.shrinkOnScroll(
  recycler: RecyclerView
): RecyclerView.OnScrollListener {
  val scrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      // Up-scrolls and dy = 0 extend, down-scrolls shrink; the listener is added, so callers need
      // the returned one to remove it.
      if (dy <= 0) {
        this@shrinkOnScroll.extend()
      } else {
        this@shrinkOnScroll.shrink()
      }
    }
  }
  recycler.addOnScrollListener(scrollListener)
  return scrollListener
}

fun View.setTooltip(@StringRes stringRes: Int) {
  TooltipCompat.setTooltipText(this, context.getString(stringRes))
}

fun ChipGroup.setActionChips(
  items: List<String>?,
  ids: List<String?>? = null,
  onClick: (String, String) -> Unit = { _, _ -> }
) {
  this.removeAllViews()
  // Null items leave the group empty; a chip gets a click listener only when ids is given and
  // holds a non-null id at the same index.
  items?.forEachIndexed { i, it ->
    val chip = Chip(context, null)
      .apply {
        this.scaleX = -1.0f
        this.text = it
        ids?.get(i)?.let { id ->
          setOnClickListener { _ -> onClick(it, id) }
        }
      }
    addView(chip)
  }
}

fun ChipGroup.setSingleSelectionChips(
  filter: UriPartFilter
) {
  this.removeAllViews()

  filter.values.forEachIndexed { i, it ->
    val chip = Chip(context, null, R.attr.chipChoiceStyle)
      .apply {
        text = it
        scaleX = -1.0f
      }
    addView(chip)
    // Checked state comes from the filter index; a state of -1 leaves every chip unchecked.
    chip.isChecked = i == filter.state
  }

  // Attached after the chips are built, so the initial checks are not written back to the filter.
  setOnCheckedChangeListener { group, checkedId ->
    if (checkedId == -1) {
      filter.state = -1
      return@setOnCheckedChangeListener
    }

    val selectedChip = group.findViewById<Chip>(checkedId)
    // The child index works as the filter index because the group was cleared and filled in values
    // order; tapping the third chip sets state 2.
    val id = indexOfChild(selectedChip)
    filter.state = id
  }
}

fun ChipGroup.setMultipleSelectionChips(
  filter: Filter.Group<Tag>,
  scalex: Float = -1.0f
) {
  this.removeAllViews()

  // Each chip starts from its tag's state and writes later toggles back into that tag.
  filter.state.forEach {
    val chip = Chip(context, null, R.attr.chipChoiceStyle)
      .apply {
        text = it.name
        isChecked = it.state
        scaleX = scalex
        setOnCheckedChangeListener { _, isChecked -> it.state = isChecked }
      }
    addView(chip)
  }
}

fun ChipGroup.setMultipleSelectionChips(
  filter: Filter.MutableGroup<Tag>,
  scalex: Float = -1.0f
) {
  this.removeAllViews()

  filter.state.forEach {
    val chip = Chip(context, null, R.attr.chipChoiceStyle)
      .apply {
        text = it.name
        isChecked = it.state
        scaleX = scalex
        setOnCheckedChangeListener { _, isChecked -> it.state = isChecked }
      }
    addView(chip)
  }
}

fun View.increaseTapArea(extraDps: Int) {
  val extra = extraDps.dpToPx
  // Posting waits until layout has run so the hit rect is real; the negative inset grows it by
  // extra px on each side, e.g. 10 dp at density 2 turns 48x48 into 88x88.
  val parentView = parent as View
  parentView.post {
    val rect = Rect()
    getHitRect(rect)
    rect.inset(-extra, -extra)
    val delegate = parentView.touchDelegate
    // An existing composite is reused so several children can widen their areas; any other
    // delegate type is replaced.
    parentView.touchDelegate = when (delegate) {
      is TouchDelegateComposite -> delegate
      else -> TouchDelegateComposite(this)
    }.apply {
      addDelegate(TouchDelegate(rect, this@increaseTapArea))
    }
  }
}

fun IndicatorSeekBar.onActionUpProgress(block: (progress: Int) -> Unit) {
  // The block runs on every onSeeking progress change, not only when the touch stops; the start
  // and stop callbacks do nothing.
  this.setOnSeekChangeListener(object : OnSeekChangeListener {
    override fun onSeeking(seekParams: SeekParams) {
      block(seekParams.progress)
    }

    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {}
    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {}
  })
}
