/*
 * Codes message kinds as the consecutive integers 0 to 3, with TEXT at 0.
 */
package com.meltavex.android.annoations

annotation class MessageType
{
    companion object
    {
        const val TEXT               = 0
        const val IMAGE              = 1
        const val GIF                = 2
        const val STICKER            = 3
    }
}
