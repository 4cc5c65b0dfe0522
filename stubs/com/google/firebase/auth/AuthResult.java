// Stand-in for Firebase Authentication (not served here): a plain stand-in for the sign-in service.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
