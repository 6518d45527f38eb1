// Stand-in for the PhotoEditor sample app's text dialog (never published): a full-screen text
// field over a dark backdrop with colour swatches; "done" reports the text and its colour.
package com.meltavex.android.ui.post.create.edit

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

class TextEditorDialogFragment : DialogFragment() {

    interface TextEditorListener {
        fun onDone(inputText: String?, colorCode: Int)
    }

    private var listener: TextEditorListener? = null

    fun setOnTextEditorListener(textEditorListener: TextEditorListener?) {
        listener = textEditorListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        var color = requireArguments().getInt(EXTRA_COLOR_CODE)
        val input = EditText(context).apply {
            setText(requireArguments().getString(EXTRA_INPUT_TEXT))
            setTextColor(color)
            textSize = 32f
            gravity = Gravity.CENTER
            setBackgroundColor(Color.TRANSPARENT)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xCC000000.toInt())
            addView(TextView(context).apply {
                text = "Done"
                setTextColor(Color.WHITE)
                gravity = Gravity.END
                setPadding(context.dp(16), context.dp(16), context.dp(16), context.dp(16))
                setOnClickListener {
                    dismiss()
                    val text = input.text.toString()
                    if (text.isNotEmpty()) listener?.onDone(text, color)
                }
            })
            addView(input, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(colorRow(context) { color = it; input.setTextColor(it) })
        }
    }

    companion object {
        private const val TAG = "TextEditorDialogFragment"
        private const val EXTRA_INPUT_TEXT = "extra_input_text"
        private const val EXTRA_COLOR_CODE = "extra_color_code"

        /** Shows the dialog on [activity], filled with [inputText] in [colorCode]. */
        @JvmOverloads
        @JvmStatic
        fun show(activity: AppCompatActivity, inputText: String = "", colorCode: Int = Color.WHITE): TextEditorDialogFragment =
            TextEditorDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_INPUT_TEXT, inputText)
                    putInt(EXTRA_COLOR_CODE, colorCode)
                }
                show(activity.supportFragmentManager, TAG)
            }
    }
}
