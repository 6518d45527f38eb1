/*
 * Verifies TLS hostnames: a null hostname or session is rejected outright, and any other pair is
 * judged by the platform's default HttpsURLConnection verifier.
 */
package com.meltavex.android

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/* synthetic */ class AppCompanionExternalSyntheticLambda1 : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        if (hostname == null || session == null) return false
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
