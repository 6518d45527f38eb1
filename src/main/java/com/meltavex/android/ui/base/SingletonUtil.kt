/*
 * Lazily creates one shared instance from the first argument using double-checked locking, so any
 * later arguments are ignored.
 */
package com.meltavex.android.ui.base

open class SingletonUtil<out T, in A>(creator: ((A) -> T)) {

	@Volatile private var instance: T? = null
	private var creator: ((A) -> T)? = creator

	fun getInstance(arg: A): T = instance ?: synchronized(this) {
		instance ?: creator!!(arg).also {
			instance = it
			creator = null
		}
	}

}
