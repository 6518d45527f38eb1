/*
 * Runs a screen for converting points into stars. A three-row list shows available points, an
 * editable star amount and the points left after converting, with a convert button pinned below
 * it. Every row reads its numbers from viewModel.userModel. Editing the amount recalculates the
 * remaining points and enables or disables the button. A click sends amount × rate to the view
 * model, and its response toggles a loading dialog, refreshes the first row and re-caps the amount
 * field. The observers, the adapter and the click handler all share the view references and
 * textCells, which exist only between onCreateView and onDestroyView.
 */
package com.meltavex.android.ui.setting

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.profile.people.ReportAlert.Companion.BottomSheetCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.SimpleTextView

import io.wax911.support.getColorFromAttr

import uy.kohesive.injekt.injectLazy

class PointConversionFragment : Fragment() {
    /**
     * Each backing field is set in onCreateView and cleared in onDestroyView; its matching
     * non-null getter throws if it is read outside that window.
     */
    var _root: FrameLayout? = null
    val root get() = _root!!
    var _recycler: RecyclerView? = null
    val recycler get() = _recycler!!
    var _convertButton: BottomSheetCell? = null
    val convertButton get() = _convertButton!!
    val viewModel by viewModels<PointConversionViewModel> { PointConversionViewModel.ViewModelFactory(this) }
    var listAdapter: ListAdapter? = null
    private var loadingDialog: LoadingDialog? = null
    val prefs by injectLazy<PreferenceHelper>()
    /**
     * Indexed by view type, which equals adapter position. Slot 1 holds the editable star amount,
     * and slots 0 and 2 hold the read-only value views. Slots are filled as view holders are
     * created, so they stay null until the list lays out its rows.
     */
    val textCells = arrayOfNulls<TextView>(3)

    /**
     * Drops every view reference and closes any loading dialog so nothing keeps the destroyed view
     * hierarchy alive.
     */
    fun clearViews() {
        _root = null
        _recycler = null
        _convertButton = null
        listAdapter = null
        dismissLoadingDialog()
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            // A dismissal failure is ignored; the field is reset either way so the next
            // showLoadingDialog starts from a clean state.
            try {
                loadingDialog!!.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
    }

    private fun showLoadingDialog() {
        // Closes any earlier dialog first, so at most one dialog is tracked and later dismissed.
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
        loadingDialog!!.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _root = FrameLayout(requireContext())
        _recycler = RecyclerView(requireContext()).apply {
            setPadding(0, 0, 0, 0)
            clipToPadding = false
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            itemAnimator = null
            layoutAnimation = null
            adapter = ListAdapter(requireContext()).also { listAdapter = it }
        }
        // The trailing 80 matches the 80 height given to the convert button below, keeping the
        // list clear of it.
        root.addView(recycler, LayoutHelper.createFrame(-1, -1f, 0f, 0f, 0f, 80f))
        recycler.layoutManager = LinearLayoutManager(requireContext())
        _convertButton = BottomSheetCell(requireContext()).apply {
            background = null
            setText("تحويل")
            // The click is taken from the cell's backgroundView, so the cell's enabled flag and
            // alpha only change how it looks.
            backgroundView.setOnClickListener { convertPointsClick() }
        }
        root.addView(convertButton, LayoutHelper.createFrame(-1, 80, Gravity.BOTTOM))
        return root
    }

    override fun onDestroyView() {
        clearViews()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewModel) {
            // Loading disables the button. An error shows a dialog whose OK button finishes the
            // activity. Success enables the button only when the points cover at least one
            // conversion, and otherwise leaves it as it was.
            state.observe(viewLifecycleOwner) { result ->
                if (result != null) {
                    when (result) {
                        Result.Loading -> {
                            convertButton.isEnabled = false
                            convertButton.alpha = 0.5f
                        }
                        is Result.Error -> {
                            MaterialDialog(requireContext()).show {
                                message(text = "حدث خطأ، يرجى المحاولة لاحقًا")
                                cancelable(true)
                                cancelOnTouchOutside(true)
                                positiveButton(R.string.Ok) {
                                    activity?.finish()
                                }
                            }
                        }
                        is Result.Success -> {
                            // For example, 250 points at a rate of 100 enables the button, while
                            // 50 points leaves it unchanged.
                            val points = result.data.points ?: 0
                            if (points >= result.data.coins_conversion_rate) {
                                convertButton.isEnabled = true
                                convertButton.alpha = 1f
                            }
                        }
                    }
                }
            }
            // Handles the result of a conversion request started by convertPointsClick.
            convertPointsResponse.observe(viewLifecycleOwner, EventObserver {
                when (it) {
                    Result.Loading -> {
                        showLoadingDialog()
                    }
                    is Result.Error -> {
                        dismissLoadingDialog()
                        activity?.toast(R.string.text_request_error)
                    }
                    is Result.Success -> {
                        dismissLoadingDialog()
                        // Rebinds the available-points row from viewModel.userModel.
                        listAdapter?.notifyItemChanged(0)

                        activity?.toast(it.data.notify.message)

                        val data = it.data.data
                        val points = data.points ?: 0
                        // Reads the amount still typed in row 1; empty or non-numeric text counts
                        // as 0 and only disables the button.
                        val convertPoints = textCells[1]?.text.toString().toIntOrNull() ?:0
                        if (convertPoints > 0) {
                            val coinCell = recycler.findViewHolderForAdapterPosition(1)?.itemView as? CoinCell
                            // Integer division gives how many stars the new balance still buys.
                            // For example, 250 points at a rate of 100 gives 2, and a rate of 0
                            // gives 0.
                            val remainingcoins = if (viewModel.userModel.coins_conversion_rate != 0) points/viewModel.userModel.coins_conversion_rate else 0

                            if (remainingcoins > 0) {
                                convertButton.isEnabled = true
                                convertButton.alpha =1f
                            } else {
                                convertButton.isEnabled = false
                                convertButton.alpha =0.5f
                            }
                            coinCell?.apply {
                                // The amount field is re-capped and re-hinted to the new maximum,
                                // so the user cannot type more stars than the new balance covers.
                                editText?.filters = arrayOf(createMaxInputFilter(remainingcoins))
                                editText?.hint= remainingcoins.toString()
                            }
                            // Uses the new balance minus the typed amount's cost; 250 points, a
                            // rate of 100 and an amount of 2 shows 50.
                            val remainingpoints = points - (viewModel.userModel.coins_conversion_rate*convertPoints)
                            textCells[2]?.text = remainingpoints.toString()
                        } else {
                            convertButton.isEnabled = false
                            convertButton.alpha =0.5f
                        }
                    }
                }
            })
        }
    }

    inner class ListAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerListView.Holder>() {
        /**
         * One row each for available points, the star amount and the remaining points.
         */
        var rowCount = 3
        init {
            // Ids equal positions (see getItemId), so each row keeps a fixed identity.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * Each position recomputes its value from userModel, so notifyItemChanged shows the latest
         * numbers. With 250 points and a rate of 100, the rows show 250, 2 (the maximum, which
         * also caps and hints the field) and 150, which is the balance after converting the
         * field's preset 1.
         */
        override fun onBindViewHolder(holder: RecyclerListView.Holder, position: Int) {
            val coinCell = holder.itemView as CoinCell
            val userModel =viewModel.userModel
            when (position) {
                0 -> {
                    val points = userModel.points ?:    0
                    coinCell.setCoinData("النقاط المتوفرة",points.toString(), R.drawable.p, true)
                }
                1 -> {
                    val points = userModel.points ?:    0
                    val remainingcoins = if (userModel.coins_conversion_rate != 0) points/userModel.coins_conversion_rate else 0
                    coinCell.setCoinData("النجوم التي سوف تحصل عليها",remainingcoins.toString(), R.drawable.star, true)
                }
                2 -> {
                    val points = userModel.points ?:    0
                    val remainingpoints = if (userModel.coins_conversion_rate != 0) points -(userModel.coins_conversion_rate*1) else 0
                    coinCell.setCoinData("النقاط المتبقي",remainingpoints.toString(),R.drawable.p)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListView.Holder {
            // View type equals position, so only row 1 is created in edit mode.
            val coinCell = CoinCell(context, 14, viewType == 1)
           coinCell.setBackgroundColor(context.getColorFromAttr(R.attr.colorSurface))
            if (viewType == 1) {

                textCells[viewType] = coinCell.editText
                coinCell.editText?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    // Any positive amount enables the button and shows points − amount × rate in
                    // row 2; for example, 3 with 350 points at a rate of 100 gives 50. Empty or
                    // zero input disables the button. The upper bound is enforced by the cell's
                    // input filter, not here.
                    override fun afterTextChanged(s: Editable?) {
                        val value = s.toString().toIntOrNull()
                        if (value != null && value > 0) {
                            convertButton.isEnabled = true
                            convertButton.alpha =1f

                            val points = viewModel.userModel.points ?:0
                            val r=points -(value*viewModel.userModel.coins_conversion_rate)
                            textCells[2]?.text = r.toString()
                        } else {
                            convertButton.isEnabled = false
                            convertButton.alpha =0.5f
                        }
                    }
                })
            } else {
                // Rows 0 and 2 expose their read-only value views in slots 0 and 2.
                textCells[viewType] = coinCell.adminTextView
            }
            return RecyclerListView.Holder(coinCell)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Returning the position gives every row its own view type, so each textCells slot is
         * written by exactly one kind of holder.
         */
        override fun getItemViewType(position: Int): Int {
                return position
        }
    }

    /**
     * Turns the typed star amount into the points to spend: 2 stars at a rate of 100 sends 200,
     * and a rate of 0 sends 0.
     */
    private fun convertPointsClick() {
        val point = textCells[1]?.text.toString().toInt()
        val userModel = viewModel.userModel
        val v =if (userModel.coins_conversion_rate != 0) point *userModel.coins_conversion_rate else 0

        viewModel.convertPointsToCoins(v)
    }

    /**
     * Builds a fixed-height row with a rounded icon on the right and a title beside it. In edit
     * mode, the left side holds a numeric field inside an outlined box; otherwise, it holds a
     * plain value text.
     */
    class CoinCell(context: Context, val padding: Int, val editMode: Boolean = false) : FrameLayout(context) {
        val avatarImageView: com.google.android.material.imageview.ShapeableImageView
        val nameTextView: SimpleTextView
        var editText: AppCompatEditText? = null
        var adminTextView: TextView? = null
        /**
         * Set by setCoinData; it adds one pixel to the measured height and turns on drawing for
         * the cell.
         */
        private var needDivider = false

        init {
            avatarImageView = ShapeableImageView(context).apply {
                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setAllCornerSizes(24.dpToPx.toFloat())
                    .build()
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = ColorDrawable(context.getColorFromAttr(android.R.attr.windowBackground))
            }
            addView(
                avatarImageView,
                LayoutHelper.createFrame(
                    46,
                    46f, Gravity.RIGHT or Gravity.TOP, 0f, 6f, padding + 7f, 0f
                )
            )

            nameTextView = SimpleTextView(context, null).apply {
                setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium))
                setTextSize(16)
                setGravity(Gravity.RIGHT or Gravity.TOP)
            }
            addView(
                nameTextView,
                LayoutHelper.createFrame(
                    -1,
                    20f, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 28f, 0f, padding + 64f, 0f
                )
            )

            // Only edit-mode cells get editText; the others get adminTextView, so callers reach
            // them through null-safe calls.
            if (editMode) {
                // Rounded outline drawn around the amount input
                val editBackground = object : FrameLayout(context) {
                    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        style = Paint.Style.STROKE
                        strokeWidth = 1.dpToPx.toFloat()
                    }

                    init {
                        // Turns drawing on, because a FrameLayout would otherwise skip onDraw and
                        // the outline would never appear.
                        setWillNotDraw(false)
                        setPadding(6.dpToPx, 6.dpToPx, 6.dpToPx, 6.dpToPx)
                    }

                    override fun onDraw(canvas: Canvas) {
                        val r = 8.dpToPx.toFloat()
                        // Reuses a shared temporary rect and insets it by about one stroke width
                        // so the 1dp outline is not clipped at the edges.
                        val rectF = AndroidUtilities.rectTmp.apply {
                            set(1f, 1f, measuredWidth - 1.dpToPx.toFloat(), measuredHeight - 1.dpToPx.toFloat())
                        }
                        stroke.color = context.getColorFromAttr(R.attr.abstractColorLightGray)
                        canvas.drawRoundRect(rectF, r, r, stroke)
                    }
                }
                addView(editBackground, LayoutHelper.createFrame(-2, -2f, Gravity.LEFT or Gravity.CENTER_VERTICAL, 14f, 0f, 0f, 0f))


                editText = AppCompatEditText(context).apply {
                    setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)

                    setLines(1)
                    maxLines = 1
                    isSingleLine = true
                    gravity = Gravity.CENTER
                    background = null
                    setPadding(0, 0, 0, 0)
                    // Starts at 1, which matches the remaining-points row computed as points minus
                    // one rate.
                    setText("1")
                    // Sets the number class as the input type.
                    inputType = InputType.TYPE_CLASS_NUMBER
                    minimumWidth = 40.dpToPx
                }
                editBackground.addView(editText, LayoutHelper.createFrame(-2, -2, Gravity.CENTER))
            } else {
                adminTextView = TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    setTextColor(context.getColorFromAttr(R.attr.iconColor))
                }
                addView(adminTextView, LayoutHelper.createFrame(-2, -2f, Gravity.LEFT or Gravity.CENTER_VERTICAL, 23f, 0f, 0f, 0f))
            }
            isFocusable = false
        }
        fun createMaxInputFilter(maxNumber: Int): InputFilter {
            return CoinMaxInputFilter(maxNumber)
        }
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Forces the full offered width and a fixed height of 58dp, plus one pixel when a
            // divider is requested, whatever the content's size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(58.dpToPx + (if (needDivider) 1 else 0), MeasureSpec.EXACTLY))
        }
        fun setCoinData(name: String, coin: String, imageRes: Int, divider: Boolean = false) {
            needDivider = divider
            editText?.apply {
                // The shown value becomes both the cap and the hint for the field, so coin must be
                // an integer string or toInt throws. Row 1 passes the maximum affordable stars.
                filters = arrayOf(createMaxInputFilter(coin.toInt()))
                hint = coin
            }
            adminTextView?.setText(coin)

            // Clears any earlier image request before loading, because recycled cells may still
            // have a pending load into the same view.
            Glide.with(this).clear(avatarImageView)
            Glide.with(this)
                .load(imageRes)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(avatarImageView)

            nameTextView.text = name
            // Enables drawing only while a divider is requested.
            setWillNotDraw(!needDivider)
        }
    }
}
