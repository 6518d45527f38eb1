// Stand-in for the IndicatorSeekBar library com.warkiz.widget (no registry serves it): a plain
// seek bar that reports its progress to an OnSeekChangeListener.
package com.warkiz.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

class SeekParams(val seekBar: IndicatorSeekBar, val progress: Int, val fromUser: Boolean)

interface OnSeekChangeListener {
    fun onSeeking(seekParams: SeekParams)
    fun onStartTrackingTouch(seekBar: IndicatorSeekBar?)
    fun onStopTrackingTouch(seekBar: IndicatorSeekBar?)
}

class IndicatorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        setOnSeekBarChangeListener(listener?.let {
            object : OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                    it.onSeeking(SeekParams(this@IndicatorSeekBar, progress, fromUser))

                override fun onStartTrackingTouch(seekBar: SeekBar) = it.onStartTrackingTouch(this@IndicatorSeekBar)
                override fun onStopTrackingTouch(seekBar: SeekBar) = it.onStopTrackingTouch(this@IndicatorSeekBar)
            }
        })
    }

    fun setProgress(progress: Float) {
        this.progress = progress.toInt()
    }
}
