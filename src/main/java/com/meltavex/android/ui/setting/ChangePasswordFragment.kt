/*
 * Builds a password-change screen entirely in code: an app bar with back and confirm buttons above
 * a RecyclerView of three password input rows separated by two shadow spacer rows. Row positions
 * are numbered in onCreateView before the adapter is attached, and the adapter reads those numbers
 * to choose view types and hints. Each input cell is stored in textCells as it is created, so
 * submitPassword can read the typed values when the confirm button is pressed. After validation
 * the view model's changePassword is called, and its changePasswordAction results drive a loading
 * dialog, an error toast, or a success toast that finishes the activity.
 */
package com.meltavex.android.ui.setting

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.EditTextSettingsCell
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.ShadowSectionCell

import io.wax911.support.getColorFromAttr

import uy.kohesive.injekt.injectLazy

class ChangePasswordFragment(

) : Fragment() {

    /**
     * These view fields are set while the layout is built and nulled in clearViews; the done,
     * recycler and root getters throw IllegalStateException if read while the field is null.
     */
    var _root: FrameLayout? = null
    var _recycler: RecyclerView? = null
    var _done: ImageButton? = null
    var listAdapter: ListAdapter? = null
    private var loadingDialog: LoadingDialog?=null
    val prefs: PreferenceHelper by injectLazy()
    /**
     * The view model is built through the ChangePasswordViewModel.ViewModelProvider factory, which
     * receives this fragment.
     */
    val viewModel: ChangePasswordViewModel by viewModels { ChangePasswordViewModel.ViewModelProvider(this) }

    fun clearViews() {
        _root = null
        _recycler = null
        _done = null
    }

    val done get() = checkNotNull(_done)
    val recycler get() = checkNotNull(_recycler)
    val root get() = checkNotNull(_root)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createDividerPaint(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()

        val root = FrameLayout(context).also { _root = it }
        root.addView(AppBarLayout(context, null).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(
                    ImageButton(
                        context,
                        null,
                        R.attr.toolbarNavigationButtonStyle
                    ).apply {
                        contentDescription = null
                        scaleType = ImageView.ScaleType.CENTER
                        setImageResource(R.drawable.ic_arrow_back_24dp)
                        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(
                            context.getColorFromAttr(R.attr.colorOnPrimary)
                        ))
                        // Back navigation finishes the whole host activity rather than popping a
                        // fragment.
                        setOnClickListener {
                            requireActivity().finish()
                        }
                    },
                    LayoutHelper.createLinear(54, 56)
                )
                addView(FrameLayout(context).apply {
                    addView(AppCompatTextView(context).apply {
                        maxLines = 1
                        setLines(1)
                        setSingleLine(true)
                        ellipsize = TextUtils.TruncateAt.END
                        typeface = ResourcesCompat.getFont(requireContext(), R.font.roboto_medium)
                        gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                        compoundDrawablePadding = 6.dpToPx
                        text = context.getString(R.string.change_password_settings)
                    }, LayoutHelper.createFrame(
                        WRAP_CONTENT,
                        WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL
                    ))
                }, LayoutHelper.createLinear(0, MATCH_PARENT, 1f, 12, 0, 0, 0))
                addView(ImageButton(
                    context,
                    null,
                    R.attr.toolbarNavigationButtonStyle
                ).apply {
                    scaleType = ImageView.ScaleType.CENTER
                    contentDescription = null
                    setImageResource(R.drawable.ic_done)
                    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(
                        context.getColorFromAttr(R.attr.colorOnPrimary)
                    ))
                    setOnClickListener {
                        submitPassword()
                    }
                }.also { _done = it }, LayoutHelper.createLinear(48, 56))
            }, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT))
        }, LayoutHelper.createFrame(
            MATCH_PARENT,
            56
        ))

        // rowCount is reset because these fields outlive the view; without the reset a second
        // onCreateView would number rows from 5 to 9 and report 10 items. After this block old=0,
        // space1=1, new=2, space2=3, confirm=4 and rowCount=5.
        rowCount = 0
        oldPasswordRow = rowCount++
        space1Row = rowCount++
        newPasswordRow = rowCount++
        space2Row = rowCount++
        confirmNewPasswordRow = rowCount++

        listAdapter = ListAdapter(context)
        // The list is offset 56 from the top, the same value used for the app bar height, so its
        // rows start below the bar.
        root.addView(RecyclerView(context, null).apply {
            isVerticalScrollBarEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }.also { _recycler = it }, LayoutHelper.createFrame(
            MATCH_PARENT,
            MATCH_PARENT,
            Gravity.TOP or Gravity.LEFT,
            0f, 56f, 0f, 0f
        ))
        recycler.adapter = listAdapter

        return root
    }

    override fun onDestroyView() {
        clearViews()
        listAdapter = null
        // Dismissal errors are swallowed so tearing down the view cannot fail because of the
        // dialog's state.
        loadingDialog?.let {
            try { it.dismiss() } catch (_: Exception) { }
            loadingDialog = null
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading, Error and Success results arrive wrapped in EventObserver and are handled only
        // while the view lifecycle is active.
        viewModel.changePasswordAction.observe(viewLifecycleOwner, EventObserver {
            when(it) {
                is Result.Loading->{
                    // Any dialog already showing is dismissed first, so repeated Loading results
                    // leave only one dialog on screen.
                    loadingDialog?.let { dialog ->
                        try { dialog.dismiss() } catch (_: Exception) { }
                        loadingDialog = null
                    }
                    LoadingDialog(requireActivity(), false, 0.6f)
                        .also { loadingDialog = it }
                        .show()
                }
                is Result.Error->{
                    // On error the dialog is closed and the user stays on the screen to retry.
                    dismissLoadingDialog()
                    activity?.toast(R.string.text_request_error)
                }
                is Result.Success->{
                    dismissLoadingDialog()
                    activity?.toast(R.string.user_settings_change_password_succeeded)
                    activity?.finish()
                }
            }
        })
    }

    /**
     * Safe to call when no dialog exists; the field is cleared so a later Loading starts fresh.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            try { it.dismiss() } catch (_: Exception) { }
            loadingDialog = null
        }
    }

    /**
     * A cell that has not been created yet counts as an empty string.
     */
    private fun submitPassword() {
        val oldPassword = textCells[0]?.text ?: ""
        val newPassword = textCells[1]?.text ?: ""
        val confirmNewPassword = textCells[2]?.text ?: ""

        // The checks run in order: any empty field shows a toast, then a mismatched confirmation
        // shows a toast, then a new password equal to the old one returns without a request or
        // message.
        if(oldPassword == "" || newPassword == "" || confirmNewPassword == "") {
            activity?.toast(R.string.prompt_check_empty)
            return
        }

        if(newPassword != confirmNewPassword) {
            activity?.toast(R.string.prompt_check_password_confirm)
            return
        }

        if(oldPassword == newPassword)
            return

        viewModel.changePassword(oldPassword, newPassword)
    }

    /**
     * Holds the number of list rows; the row index fields below stay -1 until onCreateView assigns
     * them.
     */
    var rowCount = 0

    var oldPasswordRow = -1
    var newPasswordRow = -1
    var confirmNewPasswordRow = -1
    var space1Row = -1
    var space2Row = -1


    /**
     * Index 0 holds the current password cell, 1 the new one and 2 the confirmation; each slot is
     * written in onCreateViewHolder.
     */
    private val textCells = arrayOfNulls<EditTextSettingsCell>(3)

    inner class ListAdapter(
        val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return rowCount
        }

        // Spacers share type 1, while each edit row gets its own type from position + 7, so edit
        // rows are never recycled into one another. For example, position 2 gives type 9, which
        // maps to textCells[1].
        override fun getItemViewType(position: Int): Int {
            return when(position) {
                space1Row, space2Row-> 1
                else-> position + 7
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Spacer rows have nothing to bind.
            if(holder.itemViewType == 1)
                return
            val cell = holder.itemView as EditTextSettingsCell

            // Each bind sets the text to an empty string, so rebinding a row clears what was typed
            // in it.
            when(position) {
                oldPasswordRow->{
                    cell.setTextAndHint("", context.getString(R.string.prompt_current_password), true)
                }
                newPasswordRow->{
                    cell.setTextAndHint("", context.getString(R.string.prompt_password), true)
                }
                confirmNewPasswordRow->{
                    cell.setTextAndHint("", context.getString(R.string.prompt_password_confirm), true)
                }
            }

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int
        ): RecyclerView.ViewHolder {

            val view = when(type) {
                1->{
                    ShadowSectionCell(context, 16)
                }
                else-> {
                    EditTextSettingsCell(context).apply {
                        // OR-ing in the password variation keeps the existing input class bits
                        // while masking the typed characters.
                        textView.inputType = textView.inputType or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        setBackgroundColor(context.getColorFromAttr(android.R.attr.windowBackground))
                        // Edit rows sit at positions 0, 2 and 4, so (type - 7) / 2 gives cell index 0, 1, 2
                        textCells[(type-7)/2] = this
                    }
                }
            }.apply {
                // Rows span the list width and size their height to content.
                layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }
            return RecyclerListView.Holder(view)
        }
    }
}
