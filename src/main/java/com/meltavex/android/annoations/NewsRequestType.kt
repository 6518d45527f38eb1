/*
 * Holds one request-type string whose value equals its constant name.
 */
package com.meltavex.android.annoations

annotation class NewsRequestType
{
    companion object
    {
        const val GET_PUBLISHED_NEWS         = "GET_PUBLISHED_NEWS"
    }
}
