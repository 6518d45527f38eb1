/*
 * CheckBox whose id defaults to its name, so Tag("13+") has id 13+.
 */
package com.meltavex.android.ui.anime_list

import com.meltavex.android.model.filter.Filter

class Tag(name:String,val id:String=name):  Filter.CheckBox(name)
