// Stand-in for Firebase Authentication (not served here): a plain stand-in for the sign-in service.
package com.google.firebase.auth;

/** Carries the provider account it was made for, or none when the token matched no account. */
public class AuthCredential {

    final FirebaseUser user;

    AuthCredential(FirebaseUser user) {
        this.user = user;
    }
}
