// Stand-in for Firebase Authentication (not served here): a plain stand-in for the sign-in service.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** The account behind an id token is the Google Sign-In stand-in's last signed-in account. */
public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null || idToken == null || !idToken.equals(account.getIdToken())) {
            return new AuthCredential(null);
        }
        return new AuthCredential(new FirebaseUser("google.com", account.getId(), account.getGivenName(),
                account.getEmail(), account.getPhotoUrl()));
    }
}
