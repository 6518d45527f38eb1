package com.meltavex.android.util.result

import androidx.lifecycle.MutableLiveData

/**
 * The state of a request as screens observe it: under way, done with its data, or failed.
 */
sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>()

    data class Error(val exception: Exception) : Result<Nothing>() {
        constructor(message: String) : this(Exception(message))
    }

    object Loading : Result<Nothing>()
}

/**
 * The data of a [Result.Success], or null while loading or after an error.
 */
fun <T> Result<T>.getData(): T? = (this as? Result.Success)?.data

/**
 * Posts a [Result.Error]; safe to call from any thread.
 */
fun <T> MutableLiveData<Result<T>>.postError(exception: Exception) {
    postValue(Result.Error(exception))
}
