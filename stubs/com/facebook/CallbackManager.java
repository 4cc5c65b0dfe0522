// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here).
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

/** Hands activity results to the login callback registered for them. */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return LoginManager.getInstance()::onActivityResult;
        }
    }
}
