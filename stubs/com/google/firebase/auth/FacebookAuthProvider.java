// Stand-in for Firebase Authentication (not served here): a plain stand-in for the sign-in service.
package com.google.firebase.auth;

import com.facebook.AccessToken;
import com.facebook.Profile;

/** The account behind a token is the Facebook stand-in's current profile, when the token is current. */
public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if (current == null || profile == null || !current.getToken().equals(accessToken)) {
            return new AuthCredential(null);
        }
        return new AuthCredential(new FirebaseUser("facebook.com", profile.getId(), profile.getName(), null,
                profile.getProfilePictureUri(1080, 1080)));
    }
}
