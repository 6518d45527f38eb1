package com.meltavex.android.ui.message

import android.graphics.Bitmap
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.FormatConstraint
import id.zelory.compressor.constraint.QualityConstraint
import id.zelory.compressor.constraint.ResolutionConstraint

/**
 * Configuration block for Compressor. It forces JPEG output, limits resolution to newWidth by
 * newHeight, then applies the default quality constraint (80, as in Compressor.default).
 */
class CompressImageConstraints(
  private val newWidth: Int,
  private val newHeight: Int
) : (Compression) -> Unit {
  override fun invoke(compression: Compression) {
    with(compression) {
      constraint(FormatConstraint(Bitmap.CompressFormat.JPEG))
      constraint(ResolutionConstraint(newWidth, newHeight))
      constraint(QualityConstraint(80))
    }
  }
}
