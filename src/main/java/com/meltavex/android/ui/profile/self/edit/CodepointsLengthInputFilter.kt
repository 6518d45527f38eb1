package com.meltavex.android.ui.profile.self.edit

import android.text.InputFilter
import android.text.Spanned

// 按码点（而不是char）限制输入长度，使emoji等代理对字符只计为一个字

open class CodepointsLengthInputFilter(
    val max: Int
): InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int, end: Int,
        dest: Spanned?,
        dstart: Int, dend: Int
    ): CharSequence? {
        // 当前字符输入框中的字数
        val length = Character.codePointCount(dest!!, 0, dest.length)
        // dstart到dend之间的字会被替换掉
        // 所以要减掉这部分的字数
        val keep = length - Character.codePointCount(dest, dstart, dend)
        // 实际上可以输入/替换的字数
        val arbitraryKeepBy16B: Int = max - keep

        // No room is left, so the whole insertion is rejected.
        if (arbitraryKeepBy16B <= 0) {
            return ""
        }

        // 不截断也不替换
        if (arbitraryKeepBy16B >= Character.codePointCount(source!!, start, end)) {
            // Returning null makes InputFilter accept the source unchanged.
            return null // keep original
        }

        // The codepoint allowance is converted to a char offset: allowance 2 on "a😀b" ends after
        // the whole of 😀, leaving "a😀".
        var realEnd = Character.offsetByCodePoints(source, start, arbitraryKeepBy16B)
        // 截断位置落在代理对中间时，去掉落单的高代理项
        if (Character.isHighSurrogate(source[realEnd - 1])) {
            --realEnd
            if (realEnd == start) {
                return ""
            }
        }
        return source.subSequence(start, realEnd)
    }
}
