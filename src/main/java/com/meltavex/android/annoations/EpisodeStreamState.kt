/*
 * The constant names say enabled and disabled, but the values are "Enable" and "Disable".
 */
package com.meltavex.android.annoations

annotation class EpisodeStreamState
{
    companion object
    {
        const val enabled   = "Enable"
        const val disabled  = "Disable"
    }
}
