// Stand-in for Google Sign-In (a sign-in service, not rebuilt here).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/**
 * The sign-in screen's answer carries the account in the extras "id", "givenName", "email",
 * "photoUrl" and "idToken"; an answer without an id fails with the status code in the extra
 * "statusCode" (CANCELED when there is none). The last account signed in is kept until signOut.
 * Accounts and options are play-services-base's own classes.
 */
public class GoogleSignIn {

    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            int code = data == null ? CommonStatusCodes.CANCELED : data.getIntExtra("statusCode", CommonStatusCodes.CANCELED);
            return Tasks.forException(new ApiException(new Status(code)));
        }
        String id = data.getStringExtra("id");
        String givenName = data.getStringExtra("givenName");
        String photoUrl = data.getStringExtra("photoUrl");
        long expiresAt = System.currentTimeMillis() / 1000 + 3600;
        lastAccount = new GoogleSignInAccount(3, id, data.getStringExtra("idToken"), data.getStringExtra("email"),
                givenName, photoUrl == null ? null : Uri.parse(photoUrl), null, expiresAt, id, new ArrayList<>(),
                givenName, null);
        return Tasks.forResult(lastAccount);
    }
}
