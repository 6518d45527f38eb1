// Stand-in for firebase-auth (no registry serves it). A sign-in service is not rebuilt: signing in
// with a provider hands back at once a user with an ID token, and there is never a pending
// result from an earlier run. The tasks are the served play-services-tasks ones.
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class GetTokenResult(val token: String?)

class FirebaseUser internal constructor(val uid: String, val providerId: String, val displayName: String?) {
    private val idToken = "${providerId}.${uid}.${UUID.randomUUID()}"

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(idToken))

    override fun toString() = "FirebaseUser(uid=$uid, provider=$providerId)"
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    /** The result of a sign-in left running by an earlier activity: never, here. */
    val pendingAuthResult: Task<AuthResult>? get() = null

    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> {
        val user = FirebaseUser(UUID.randomUUID().toString(), provider.providerId, null)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
