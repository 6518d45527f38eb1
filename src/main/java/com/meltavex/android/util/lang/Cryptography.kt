package com.meltavex.android.util.lang

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES for the values the server wants encrypted (the device id on sign-up, a reward's token).
 * The key is shared with the server and is not part of the app's sources, so [key] starts unset;
 * until it is set, [aesEncrypt] gives null and the callers fall back as they do on any failure.
 */
object Cryptography {

    var key: ByteArray? = null

    /**
     * [text] encrypted with AES/CBC/PKCS5Padding under a random IV, as Base64 of IV + cipher text;
     * null without a key or on failure.
     */
    fun aesEncrypt(text: String): String? {
        val secret = key ?: return null
        return try {
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(secret, "AES"), IvParameterSpec(iv))
            Base64.encodeToString(iv + cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
    }
}
