/*
 * Holds the capitalised strings "Yes" and "No" as a two-valued flag.
 */
package com.meltavex.android.annoations

annotation class ConditionType
{
    companion object
    {
        const val YES               = "Yes"
        const val NO                = "No"
    }
}
