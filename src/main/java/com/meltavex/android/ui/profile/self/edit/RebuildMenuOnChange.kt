package com.meltavex.android.ui.profile.self.edit

// Rebuilds the options menu each time the observed flag emits.
internal class RebuildMenuOnChange : suspend (Boolean) -> Unit {
  internal val activity: EditProfileActivity

  public constructor(activity: EditProfileActivity) : super() {
    this.activity = activity
  }

  /**
   * The emitted value is ignored: true and false both rebuild the menu.
   */
  public override suspend operator fun invoke(value: Boolean) {
    activity.invalidateOptionsMenu()
  }
}
