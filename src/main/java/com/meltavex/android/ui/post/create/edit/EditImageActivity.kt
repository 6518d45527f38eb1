/*
 * Hosts an image editor screen. The image named by the path extra is shown in a PhotoEditor view,
 * and the user can apply brush, text, eraser, filter and crop tools. The save menu writes the
 * result to a new PNG and returns its URI together with the original path and image id. Tool
 * choices arrive through onToolSelected, and brush settings from the two bottom-sheet fragments
 * flow into a shared ShapeBuilder that exists only after BRUSH is picked. Cropping goes out to
 * uCrop through files in private storage and comes back through onActivityResult.
 */
package com.meltavex.android.ui.post.create.edit

import android.Manifest
import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import com.burhanrashid52.photoediting.filters.FilterListener
import com.burhanrashid52.photoediting.tools.ToolType
import com.meltavex.android.Constants
import com.meltavex.android.R
import com.meltavex.android.databinding.EditImageActivityBinding
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.DecorUtils
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.LoadingDialog
import com.yalantis.ucrop.UCrop

import io.wax911.support.getCompatColor

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoFilter
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.TextStyleBuilder
import ja.burhanrashid52.photoeditor.ViewType
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder
import ja.burhanrashid52.photoeditor.shape.ShapeType

import java.io.File
import java.io.IOException

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * Acts as the listener for everything around the editor: the property and shape sheets, the filter
 * list, the PhotoEditor itself and the tools adapter.
 */
class EditImageActivity : AppCompatActivity(),
  PropertiesBSFragment.Properties,
  ShapeBSFragment.Properties,
  FilterListener,
  OnPhotoEditorListener,
  EditingToolsAdapter.OnItemSelected {

  lateinit var binding: EditImageActivityBinding

  /**
   * Both sheets are created once in onCreate and reused, so their settings persist across shows.
   */
  private var mPropertiesBSFragment: PropertiesBSFragment? = null
  private var mShapeBSFragment: ShapeBSFragment? = null
  /**
   * Stays null until the BRUSH tool creates it, and the sheet callbacks do nothing before then.
   */
  private var mShapeBuilder: ShapeBuilder? = null
  /**
   * Built in onCreate around photoEditorView. Every editing call goes through it with ?., so
   * nothing happens while it is null.
   */
  var mPhotoEditor: PhotoEditor? = null
  var mSaveImageUri: Uri? = null
  /**
   * Tells onBackPressed whether a back press should close the filter panel instead of leaving.
   */
  private var mIsFilterVisible = false
  /**
   * Receives this activity, which implements FilterListener, so onFilterSelected is where a chosen
   * filter lands.
   */
  private val mFilterViewAdapter = FilterViewAdapter(this)
  /**
   * Cloned from the root layout on each showFilter call, so it never carries stale constraints
   * between calls.
   */
  private val mConstraintSet = ConstraintSet()
  private lateinit var mEditingToolsAdapter: EditingToolsAdapter
  /**
   * Created at the end of onCreate. The save flow uses it to create the target file and to publish
   * it after a successful write.
   */
  internal var mSaveFileHelper: FileSaveHelper? = null
  /**
   * At most one loading dialog is held. Every path that ends a save dismisses it and nulls it.
   */
  private var loadingDialog: LoadingDialog? = null
  /**
   * Remembers which permission requestPermission launched, because the launcher callback only
   * reports granted or not.
   */
  private var mPermission: String? = null

  /**
   * Must be registered as a field initializer: the activity result API requires registration
   * before the activity reaches STARTED.
   */
  private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
    ActivityResultContracts.RequestPermission()
  ) {
    isPermissionGranted(it, mPermission)
  }
  /**
   * Holds the toolbar show/hide animation currently running, if any. It is cleared when that exact
   * animator ends or is cancelled.
   */
  internal var actionBarAnimator: AnimatorSet? = null

  @SuppressLint("NonConstantResourceId")
  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.Theme_EditImage)
    super.onCreate(savedInstanceState)
    binding = EditImageActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)

    binding.toolbar.inflateMenu(R.menu.edit_image)
    // Only action_save does work. Every item returns true, so the click is always reported as
    // handled.
    binding.toolbar.setOnMenuItemClickListener { item ->
      if (item.itemId == R.id.action_save) {
        // The name is the current epoch milliseconds plus .png, so saves made in different
        // milliseconds get distinct names.
        val filename = "${System.currentTimeMillis()}.png"

        // The storage permission is only checked on API 23 to 28, or on any API 23+ device when
        // Constants.NO_SCOPED_STORAGE is set. On newer devices with scoped storage, the save
        // proceeds without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
          && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || Constants.NO_SCOPED_STORAGE)
        ) {
          if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
          ) {
            requestPermissions(
              arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
              REQUEST_STORAGE_PERMISSION
            )
            // The save is not resumed after the permission request, so the user has to tap save
            // again once it is granted.
            return@setOnMenuItemClickListener true
          }
        }

        //we got this far, so we must have permission
        if (loadingDialog != null) {
          // Dismiss errors are swallowed so that a dialog whose window is already gone cannot stop
          // a new save from starting.
          try {
            loadingDialog?.dismiss()
          } catch (e: Exception) {
          }
          loadingDialog = null
        }
        loadingDialog = LoadingDialog(this, false, .6f)
        loadingDialog?.show()

        // The work is asynchronous. The file is created first, and only when the helper reports
        // success and a path is the bitmap written into it.
        mSaveFileHelper?.createFile(filename,
          object : FileSaveHelper.OnFileCreateResult {
            override fun onFileCreateResult(
              created: Boolean,
              filePath: String?,
              error: String?,
              uri: Uri?
            ) {
              // If either condition fails, the dialog is closed and the helper's error text is
              // toasted.
              if (created && filePath != null) {
                val saveSettingsBuilder: SaveSettings.Builder = SaveSettings.Builder()
                // Clearing views and keeping transparency are PhotoEditor save options: the
                // overlays are dropped after the save, and transparent pixels stay transparent in
                // the PNG.
                saveSettingsBuilder.setClearViewsEnabled(true)
                saveSettingsBuilder.setTransparencyEnabled(true)
                val saveSettings: SaveSettings = saveSettingsBuilder.build()

                mPhotoEditor?.saveAsFile(
                  filePath,
                  saveSettings,
                  object : PhotoEditor.OnSaveListener {
                    override fun onFailure(exception: Exception) {
                      if (loadingDialog != null) {
                        try {
                          loadingDialog?.dismiss()
                        } catch (e: Exception) {
                        }
                        loadingDialog = null
                      }
                      logcat(LogPriority.ERROR) { exception.asLog() }
                      toast("فشل في حفظ الصورة")
                    }

                    // On success the file is published through the helper, shown in the editor,
                    // and returned to the caller. The result extras file_uri, original_path and
                    // image_id are what the caller reads.
                    override fun onSuccess(imagePath: String) {
                      mSaveFileHelper?.notifyThatFileIsNowPubliclyAvailable(contentResolver)
                      if (loadingDialog != null) {
                        try {
                          loadingDialog?.dismiss()
                        } catch (e: Exception) {
                        }
                        loadingDialog = null
                      }
                      // Uses the URI that the file helper reported, not imagePath, because the
                      // caller receives this URI.
                      mSaveImageUri = uri
                      binding.photoEditorView.source.setImageURI(mSaveImageUri)
                      val intent = Intent()
                      intent.putExtra("file_uri", uri)
                      intent.putExtra("original_path", orginalImagePath)
                      intent.putExtra("image_id", image_id)
                      setResult(Activity.RESULT_OK, intent)
                      finish()
                    }
                  }
                )
              } else {
                if (loadingDialog != null) {
                  try {
                    loadingDialog?.dismiss()
                  } catch (e: Exception) {
                  }
                  loadingDialog = null
                }
                toast(error)
              }
            }
          }
        )
      }
      return@setOnMenuItemClickListener true
    }
    // Routes the toolbar's navigation icon through onBackPressed, so the discard-changes prompt
    // applies there too.
    binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    DecorUtils.padding(binding.toolbar, 48)
    DecorUtils.padding(binding.rvConstraintTools, 80)
    // Each inset change re-checks the fullscreen flag and animates the toolbar to match.
    DecorUtils.onInsetsChanged(binding.toolbar) {
      syncToolbarWithSystemUi()
    }

    // Loads an image depending on the intent action. Whatever is loaded here is replaced by the
    // path step further down, because the activity finishes unless a path extra is present.
    intent?.run {
      val action = intent.action
      when (action) {
        // For an edit action the data URI is decoded synchronously into a bitmap. An IOException
        // is only printed, leaving the view as it was.
        Intent.ACTION_EDIT, ACTION_NEXTGEN_EDIT -> {
          try {
            val uri: Uri? = intent.data
            val bitmap = MediaStore.Images.Media.getBitmap(this@EditImageActivity.contentResolver, uri)
            binding.photoEditorView.source?.setImageBitmap(bitmap)
          } catch (e: IOException) {
            e.printStackTrace()
          }
        }
        else -> {
          // For any other action, only intents whose MIME type starts with image/ have their data
          // URI shown.
          this.type?.let { type ->
            if (type.startsWith("image/")) {
              this.data?.let { uri ->
                binding.photoEditorView.source?.setImageURI(uri)
              }
            }
          }
        }
      }
    }

    // Defaults to true when the extra is absent. It is passed to the tools adapter, which decides
    // from it whether crop is offered.
    val enableCrop = intent.getBooleanExtra("enable_crop", true)

    mEditingToolsAdapter = EditingToolsAdapter(this, enableCrop)

    binding.imgRedo.setOnClickListener {
      mPhotoEditor?.redo()
    }

    binding.imgUndo.setOnClickListener {
      mPhotoEditor?.undo()
    }

    mPropertiesBSFragment = PropertiesBSFragment()

    mShapeBSFragment = ShapeBSFragment()
    // Both sheets report back to this activity, through onColorChanged, onOpacityChanged,
    // onShapeSizeChanged and onShapePicked.
    mPropertiesBSFragment?.setPropertiesChangeListener(this)
    mShapeBSFragment?.setPropertiesChangeListener(this)

    binding.rvConstraintTools.setLayoutManager(
      LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    )
    binding.rvConstraintTools.setAdapter(mEditingToolsAdapter)

    binding.rvFilterView.setLayoutManager(
      LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    )
    binding.rvFilterView.setAdapter(mFilterViewAdapter)

    // Pinch-to-scale on text overlays is on unless the caller passes false under
    // PINCH_TEXT_SCALABLE.
    val pinchTextScalable = intent.getBooleanExtra(PINCH_TEXT_SCALABLE_INTENT_KEY, true)

    val builder = PhotoEditor.Builder(this, binding.photoEditorView)
      .setPinchTextScalable(pinchTextScalable)

    mPhotoEditor = builder.build()
    mPhotoEditor?.setOnPhotoEditorListener(this)

    // Extras are required: launching without any extras throws at the !!. Intents built by
    // newIntent always carry them.
    val imagePath = intent.extras!!.getString("path", null)
    val imageId = intent.extras!!.getInt("image_id", -1)
    // A missing path, or an id of -1 (the default), closes the screen at once. For example,
    // newIntent(ctx, "/x.jpg", -1) finishes immediately.
    if (imagePath == null || imageId == -1) {
      finish()
      return
    }
    image_id = imageId
    orginalImagePath = imagePath

    binding.photoEditorView.source.scaleType = ImageView.ScaleType.FIT_CENTER
    // The path is parsed as a URI, so a plain file path or a content URI string both work with
    // setImageURI.
    binding.photoEditorView.source.setImageURI(Uri.parse(imagePath))

    // Created last, so a launch that finished early above never creates a save helper.
    mSaveFileHelper = FileSaveHelper(this)
  }

  @SuppressLint("NonConstantResourceId")
  override fun onEditTextChangeListener(rootView: View, text: String, colorCode: Int) {
    val textEditorDialogFragment = TextEditorDialogFragment.show(this, text.toString(), colorCode)
    textEditorDialogFragment.setOnTextEditorListener(object : TextEditorDialogFragment.TextEditorListener {
      override fun onDone(inputText: String?, colorCode: Int) {
        val styleBuilder = TextStyleBuilder()
        styleBuilder.withTextColor(colorCode)
        if (rootView != null)
          mPhotoEditor?.editText(rootView, inputText ?: return, styleBuilder)
      }
    })
  }

  /**
   * The PhotoEditor callbacks below only log. The counts come from the editor and are not stored
   * here.
   */
  override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {
    Log.d(
      TAG,
      "onAddViewListener() called with: viewType = [$viewType], numberOfAddedViews = [$numberOfAddedViews]"
    )
  }

  override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {
    Log.d(
      TAG,
      "onRemoveViewListener() called with: viewType = [$viewType], numberOfAddedViews = [$numberOfAddedViews]"
    )
  }

  override fun onStartViewChangeListener(viewType: ViewType) {
    Log.d(TAG, "onStartViewChangeListener() called with: viewType = [$viewType]")
  }

  override fun onStopViewChangeListener(viewType: ViewType) {
    Log.d(TAG, "onStopViewChangeListener() called with: viewType = [$viewType]")
  }

  override fun onTouchSourceImage(event: MotionEvent) {
    Log.d(TAG, "onTouchView() called with: event = [$event]")
  }

  @SuppressLint("MissingPermission")
  override fun onToolSelected(toolType: ToolType?) {
    when (toolType) {
      ToolType.CROP -> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
          && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || Constants.NO_SCOPED_STORAGE)
        ) {
          if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
          ) {
            requestPermissions(
              arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
              REQUEST_STORAGE_PERMISSION
            )
            return
          }
        }//we got this far, so we must have permission
        // With no image loaded there is nothing to crop.
        val drawable = binding.photoEditorView.source.drawable ?: return
        // A BitmapDrawable is used as is. Any other drawable is rasterised at its intrinsic size,
        // so a 800x600 drawable becomes an 800x600 ARGB_8888 bitmap.
        val bitmap = if (drawable is BitmapDrawable) {
          drawable.bitmap
        } else {
          val m = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
          val canvas = Canvas(m)
          drawable.setBounds(0, 0, canvas.width, canvas.height)
          drawable.draw(canvas)
          m
        }
        // Crop input and output live in private files storage under cropped_images. Every crop
        // overwrites source.jpg and cropped.jpg.
        val file = File(filesDir, "cropped_images")
        if (!file.exists()) {
          file.mkdir()
        }
        val output = File(file, "source.jpg");
        output.outputStream().use {
          // JPEG quality 99 on the 0–100 scale keeps compression loss small before uCrop
          // re-encodes the image.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 99, it)
        }
        val fileTo = File(file, "cropped.jpg")
        val uri = Uri.fromFile(output)
        val croppedUri = Uri.fromFile(fileTo)
        // uCrop reads source.jpg, writes cropped.jpg and starts with the source's aspect ratio.
        // Its result returns to onActivityResult under UCrop.REQUEST_CROP.
        val uCrop = UCrop.of(uri, croppedUri)
            .useSourceImageAspectRatio()
        val options = UCrop.Options()
        options.setToolbarTitle("قص")
        options.setStatusBarColor(getCompatColor(R.color.colorDarkGrayPrimaryDark))
        options.setToolbarColor(getCompatColor(R.color.colorDarkGrayPrimary))
        options.setToolbarWidgetColor(getCompatColor(R.color.md_white_1000))
        options.setAllowedGestures(1, 0, 1)
        uCrop
            .withOptions(options)
            .start(this)
      }
      // Each BRUSH selection creates a fresh ShapeBuilder, so earlier sheet choices are reset to
      // the builder defaults. The sheet is shown only if not already added, because showing an
      // added fragment again throws.
      ToolType.BRUSH -> {
        mPhotoEditor?.setBrushDrawingMode(true)
        mShapeBuilder = ShapeBuilder()
        mPhotoEditor?.setShape(mShapeBuilder!!)
        mShapeBSFragment?.takeIf {
          !it.isAdded
        }?.show(supportFragmentManager, mShapeBSFragment?.tag)
      }
      ToolType.TEXT -> {
        // Adds a new text overlay when the dialog finishes. A null input adds nothing.
        val textEditorDialogFragment = TextEditorDialogFragment.show(this)
        textEditorDialogFragment.setOnTextEditorListener(
          object : TextEditorDialogFragment.TextEditorListener {
            override fun onDone(inputText: String?, colorCode: Int) {
              val styleBuilder = TextStyleBuilder()
              styleBuilder.withTextColor(colorCode)
              mPhotoEditor?.addText(inputText ?: return, styleBuilder)
            }
          }
        )
      }
      ToolType.ERASER -> {
        mPhotoEditor?.brushEraser()
      }
      // Slides the filter list into view. The next back press slides it out again.
      ToolType.FILTER -> {
        showFilter(true)
      }
      else -> {
      }
    }
  }

  override fun onFilterSelected(photoFilter: PhotoFilter?) {
    // A null filter is ignored instead of being passed to the editor.
    mPhotoEditor?.setFilterEffect(photoFilter ?: return)
  }

  /**
   * Changes apply only once BRUSH has created mShapeBuilder. Before that nothing changes.
   */
  override fun onColorChanged(colorCode: Int) {
    // The colour is stored on the builder and the builder is reapplied. The early return skips
    // setShape when no builder exists yet.
    mPhotoEditor?.let {
      mShapeBuilder?.withShapeColor(colorCode)
      it.setShape(mShapeBuilder ?: return)
    }
  }

  override fun onOpacityChanged(opacity: Int) {
    mPhotoEditor?.let {
      mShapeBuilder?.withShapeOpacity(opacity)
      it.setShape(mShapeBuilder ?: return)
    }
  }

  override fun onShapeSizeChanged(shapeSize: Int) {
    mPhotoEditor?.let {
      // The sheet reports an Int size, and the builder takes a Float.
      mShapeBuilder?.withShapeSize(shapeSize.toFloat())
      it.setShape(mShapeBuilder ?: return)
    }
  }

  override fun onShapePicked(shapeType: ShapeType?) {
    mPhotoEditor?.let {
      // A null shape type returns before touching the builder or the editor.
      mShapeBuilder
        ?.withShapeType(shapeType ?: return)
      it.setShape(mShapeBuilder ?: return)
    }
  }

  /**
   * Slides the filter list horizontally by rewiring its constraints. When shown, it spans parent
   * start to end. When hidden, its start is pinned to the parent's end and its end is cleared,
   * which parks it just off the right edge.
   */
  private fun showFilter(isVisible: Boolean) {
    mIsFilterVisible = isVisible
    mConstraintSet.clone(binding.rootView)
    val rvFilterId = binding.rvFilterView.id
    if (isVisible) {
      // START is cleared first so the old connection to the parent's END does not linger when it
      // is reconnected to the parent's START.
      mConstraintSet.clear(rvFilterId, ConstraintSet.START)
      mConstraintSet.connect(
        rvFilterId, ConstraintSet.START,
        ConstraintSet.PARENT_ID, ConstraintSet.START
      )
      mConstraintSet.connect(
        rvFilterId, ConstraintSet.END,
        ConstraintSet.PARENT_ID, ConstraintSet.END
      )
    } else {
      mConstraintSet.connect(
        rvFilterId, ConstraintSet.START,
        ConstraintSet.PARENT_ID, ConstraintSet.END
      )
      mConstraintSet.clear(rvFilterId, ConstraintSet.END)
    }
    // A 350 ms ChangeBounds with an anticipate-overshoot curve animates the switch.
    // beginDelayedTransition has to run before applyTo so the layout change is captured.
    val changeBounds = ChangeBounds()
    changeBounds.duration = 350
    changeBounds.interpolator = AnticipateOvershootInterpolator(1.0f)
    TransitionManager.beginDelayedTransition(binding.rootView, changeBounds)
    mConstraintSet.applyTo(binding.rootView)
  }

  /**
   * Back handling has three steps in order: an open filter panel is closed; otherwise, if the
   * editor's cache is not empty, a dialog lets the user finish or stay; otherwise the default back
   * runs.
   */
  override fun onBackPressed() {
    // Throws if the editor was never built, for example after onCreate finished early.
    val isCacheEmpty = mPhotoEditor?.isCacheEmpty
        ?: throw IllegalArgumentException("isCacheEmpty Expected")
    if (mIsFilterVisible) {
      showFilter(false)
    } else if (!isCacheEmpty) {
      val alertDialogBuilder = AlertDialog.Builder(this)
      alertDialogBuilder.setMessage("هل ترغب حقاً في تجاهل جميع التغييرات؟")
      // The negative button ends the activity without setting a result. The positive button only
      // closes the dialog.
      alertDialogBuilder.setNegativeButton("تجاهل") { _, _ -> finish() }
      alertDialogBuilder.setPositiveButton("إلغاء") { dialog, _ -> dialog.dismiss() }
      alertDialogBuilder.create().show()
    } else {
      super.onBackPressed()
    }
  }

  /**
   * Returns the current grant state. When the permission is not held it also launches a request,
   * whose result reaches isPermissionGranted later through the launcher.
   */
  fun requestPermission(permission: String): Boolean {
    val isGranted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    if (!isGranted) {
      mPermission = permission
      permissionLauncher.launch(permission)
    }
    return isGranted
  }

  fun isPermissionGranted(isGranted: Boolean, permission: String?) {
  }

  /**
   * Any non-OK result is ignored. The camera and gallery branches replace the image and clear all
   * overlays first. The crop branch replaces only the source bitmap and keeps the overlays.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode != Activity.RESULT_OK) return
    when (requestCode) {
      CAMERA_REQUEST -> {
        mPhotoEditor?.clearAllViews()
        // A camera result carries a bitmap under the data extra. If it is absent, the source is
        // set to null.
        val photo = data?.extras?.get("data") as Bitmap?
        binding.photoEditorView.source.setImageBitmap(photo)
      }
      GALLERY_REQUEST -> {
        try {
          mPhotoEditor?.clearAllViews()
          val uri = data?.data
          val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
          binding.photoEditorView.source.setImageBitmap(bitmap)
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }
      UCrop.REQUEST_CROP -> {
        // uCrop's output URI comes from the result intent. Without it there is nothing to load.
        if (data == null) return
        val resultUri = UCrop.getOutput(data) ?: return
        val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, resultUri)
        binding.photoEditorView.source.setImageBitmap(bitmap)
      }
      else -> {
      }
    }
  }

  /**
   * Set in onCreate from the path and image_id extras and echoed back in the save result, so the
   * caller can match the edited file to its source.
   */
  internal var orginalImagePath = ""
  internal var image_id = -1

  /**
   * Shows the toolbar when system UI is visible and hides it when fullscreen. It animates only
   * when the visibility actually has to change, so repeated inset callbacks do not restart the
   * animation.
   */
  private fun syncToolbarWithSystemUi() {
    if (isSystemUiShowing) {
      if (binding.toolbar.visibility != View.VISIBLE) {
        toggleActionBar(show = true)
      }
      return
    }

    if (binding.toolbar.visibility == View.VISIBLE) {
      toggleActionBar(show = false)
      return
    }
  }

  /**
   * Kotlin's infix and binds tighter than ==, so this tests whether the FULLSCREEN bit is clear.
   * With the bit set, the masked value is non-zero and the result is false.
   */
  val isSystemUiShowing: Boolean
    get() = binding.root.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0

  /**
   * Fades and slides the toolbar over 200 ms. Hiding moves it up 24dp while fading to 0; showing
   * returns it to 0 and alpha 1.
   */
  private fun toggleActionBar(show: Boolean) {
    // Cancelling first fires the old animator's cancel and end callbacks while the field still
    // points to it. That nulls the field, so the old end callback cannot mark the toolbar
    // invisible after a new show has started.
    actionBarAnimator?.cancel()

    // The toolbar is made visible before the fade-in starts, so the animation is on screen. Hiding
    // waits for the end callback instead.
    if (show) binding.toolbar.visibility = View.VISIBLE

    val dp24 = AndroidUtilities.dpf2(24f)

    val animations: MutableList<Animator> = mutableListOf()
    animations += ObjectAnimator.ofFloat(binding.toolbar, View.ALPHA, if (show) 1f else 0f)
    animations += ObjectAnimator.ofFloat(binding.toolbar, View.TRANSLATION_Y, if (show) 0f else -dp24)

    actionBarAnimator = AnimatorSet().apply {
      playTogether(animations)
      duration = 200
      interpolator = null
      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
          // The identity check ignores callbacks from an animator that a newer call has already
          // replaced.
          if (animation == actionBarAnimator) {
            actionBarAnimator = null
          }
        }

        override fun onAnimationEnd(animation: Animator) {
          if (animation == actionBarAnimator) {
            if (!show) binding.toolbar.visibility = View.INVISIBLE
            actionBarAnimator = null
          }
        }
      })
    }
    // The !! is valid because the field was assigned on the line above and no callback can clear
    // it before start.
    actionBarAnimator!!.start()
  }

  companion object {

    /**
     * Builds the launch intent. Its extra keys are exactly the ones onCreate reads, and enableCrop
     * defaults to true on both sides.
     */
    fun newIntent(context: Context, path: String, imageId: Int, enableCrop: Boolean = true): Intent {
      return Intent(context, EditImageActivity::class.java).apply {
        putExtra("path", path)
        putExtra("image_id", imageId)
        putExtra("enable_crop", enableCrop)
      }
    }

    private val TAG = EditImageActivity::class.java.simpleName
    const val PINCH_TEXT_SCALABLE_INTENT_KEY = "PINCH_TEXT_SCALABLE"
    const val ACTION_NEXTGEN_EDIT = "action_nextgen_edit"
    const val FILE_PROVIDER_AUTHORITY = "com.burhanrashid52.photoediting.fileprovider"
    /**
     * Request code passed to requestPermissions for the storage permission in the save and crop
     * paths.
     */
    private const val REQUEST_STORAGE_PERMISSION = 4
    /**
     * Request codes checked in onActivityResult for camera and gallery results.
     */
    private const val CAMERA_REQUEST = 52
    private const val GALLERY_REQUEST = 53
  }
}
