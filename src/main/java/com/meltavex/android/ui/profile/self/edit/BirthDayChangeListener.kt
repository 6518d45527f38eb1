/*
 * Copies each new day-picker value into the shared IntRef, so whoever holds that IntRef sees the
 * latest chosen day.
 */
package com.meltavex.android.ui.profile.self.edit

import android.widget.NumberPicker
import kotlin.jvm.internal.Ref

class BirthDayChangeListener public constructor(
  val selectedDay: Ref.IntRef
) : NumberPicker.OnValueChangeListener {
  public override fun onValueChange(numberPicker: NumberPicker?, oldVal: Int, newVal: Int) {
    selectedDay.element = newVal
  }
}
