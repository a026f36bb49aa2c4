// Stand-in for Firebase Authentication (com.google.firebase.auth): firebase-auth is not served here
// and its service can't be reached. Accounts live in memory. Email accounts are made and checked with
// what the person typed (a valid email, a password of 6 characters or more); a Google, Facebook or
// phone credential of the stand-ins ("<provider>:<email or phone>") signs that person in. A signed-in
// user's ID token is "stub-" + its claims as JSON (sub: the email or phone, email, name), which the shop
// stand-in accepts on login.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import org.json.JSONObject

open class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

class FirebaseAuthInvalidUserException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)

class SignInMethodQueryResult(val signInMethods: List<String>)

class AuthResult(val user: FirebaseUser)

class AuthCredential(val provider: String, val token: String?)

object GoogleAuthProvider {
    @JvmStatic fun getCredential(idToken: String?, accessToken: String?) = AuthCredential("google.com", idToken)
}

object FacebookAuthProvider {
    @JvmStatic fun getCredential(accessToken: String) = AuthCredential("facebook.com", accessToken)
}

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var displayName: String? = null
        fun setDisplayName(name: String?) = apply { displayName = name }
        fun build() = UserProfileChangeRequest(displayName)
    }
}

class FirebaseUser internal constructor(private val key: String, val email: String?) {
    val uid: String = UUID.nameUUIDFromBytes(key.toByteArray()).toString()
    var displayName: String? = null
        private set

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        if (FirebaseAuth.getInstance().currentUser === this) Tasks.forResult(GetTokenResult("stub-" + JSONObject().put("sub", key).put("email", email).put("name", displayName)))
        else Tasks.forException(FirebaseAuthInvalidUserException("ERROR_USER_TOKEN_EXPIRED", "The user is signed out."))

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        displayName = request.displayName
        return Tasks.forResult(null)
    }

    fun delete(): Task<Void> = FirebaseAuth.getInstance().delete(this)
}

class FirebaseAuth private constructor() {
    private class Account(key: String, val password: String?, provider: String) {
        val user = FirebaseUser(key, key.takeIf { '@' in it })
        val providers = mutableSetOf(provider)
    }

    private val accounts = HashMap<String, Account>()

    var currentUser: FirebaseUser? = null
        private set

    fun fetchSignInMethodsForEmail(email: String): Task<SignInMethodQueryResult> =
        invalidEmail(email) ?: Tasks.forResult(SignInMethodQueryResult(accounts[key(email)]?.providers?.toList() ?: emptyList()))

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = accounts[key(email)]
        return when {
            account == null -> fail(FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record for this email."))
            account.password != password -> fail(FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid."))
            else -> signIn(account)
        }
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        invalidEmail(email)?.let { return fail(it.exception!!) }
        return when {
            password.length < 6 -> fail(FirebaseAuthException("ERROR_WEAK_PASSWORD", "Password should be at least 6 characters."))
            accounts.containsKey(key(email)) ->
                fail(FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."))
            else -> signIn(Account(key(email), password, "password").also { accounts[key(email)] = it })
        }
    }

    fun sendPasswordResetEmail(email: String): Task<Void> =
        if (accounts[key(email)]?.password != null) Tasks.forResult(null)
        else fail(FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record for this email."))

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val id = credential.token?.substringAfter(':', "")?.trim()
        if (id.isNullOrEmpty()) return fail(FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed."))
        val account = accounts.getOrPut(key(id)) { Account(key(id), null, credential.provider) }
        account.providers += credential.provider
        return signIn(account)
    }

    fun signOut() {
        currentUser = null
    }

    internal fun delete(user: FirebaseUser): Task<Void> {
        if (currentUser !== user) return fail(FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user is signed out."))
        accounts.values.removeAll { it.user === user }
        currentUser = null
        return Tasks.forResult(null)
    }

    private fun key(id: String) = id.trim().lowercase()

    private fun invalidEmail(email: String): Task<SignInMethodQueryResult>? =
        if (EMAIL.matches(email.trim())) null
        else fail(FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted."))

    private fun signIn(account: Account): Task<AuthResult> {
        currentUser = account.user
        return Tasks.forResult(AuthResult(account.user))
    }

    private fun <T> fail(e: Exception): Task<T> = Tasks.forException(e)

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val instance = FirebaseAuth()
        @JvmStatic fun getInstance() = instance
    }
}
