// Stand-in for Firebase Authentication (not served here): a plain stand-in for the sign-in service.
package com.google.firebase.auth;

/** What a successful sign-in gives; the app reads the signed-in user from FirebaseAuth instead. */
public interface AuthResult {
}
