// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * Starts the Facebook login screen for a result. The screen's answer carries the account in the
 * extras "access_token", "user_id", "name" and "picture"; an answer with them makes that token and
 * profile current and succeeds, RESULT_CANCELED cancels, and any other answer is an error.
 */
public class LoginManager {

    private static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;
    private Collection<String> requestedPermissions = Collections.emptyList();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = permissions;
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** What CallbackManager does with an activity result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new FacebookException("The login screen gave no account"));
        } else {
            String userId = data.getStringExtra("user_id");
            AccessToken accessToken = new AccessToken(token, userId);
            AccessToken.setCurrentAccessToken(accessToken);
            Profile.setCurrentProfile(new Profile(userId, data.getStringExtra("name"),
                    Uri.parse(String.valueOf(data.getStringExtra("picture")))));
            callback.onSuccess(new LoginResult(accessToken, new LinkedHashSet<>(requestedPermissions),
                    Collections.emptySet()));
        }
        return true;
    }
}
