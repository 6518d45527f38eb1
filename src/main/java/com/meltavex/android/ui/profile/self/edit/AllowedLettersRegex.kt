/*
 * Builds, on each call, a new regex accepting only non-empty runs of ASCII letters, digits and
 * underscores.
 */
package com.meltavex.android.ui.profile.self.edit

internal class AllowedLettersRegex : Function0<Regex?> {
  public override operator fun invoke(): Regex = Regex(pattern = "^[A-Za-z0-9_]+$")

  companion object {
    @JvmField
    val INSTANCE = AllowedLettersRegex()
  }
}
