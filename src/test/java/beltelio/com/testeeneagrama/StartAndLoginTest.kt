/*
 * Covers the start of the app and the login choices. The splash screen opens main after one
 * second, and main sends anyone not signed in to login. Google and Facebook sign-in are driven by
 * feeding an activity result with account fields back into the login screen, then idling so the
 * sign-in finishes. Success ends on main with the user's name, while cancel or error keeps the
 * user on login with a log line or toast.
 */
package beltelio.com.testeeneagrama

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.webkit.WebView
import beltelio.com.testeeneagrama.Activity.LoginActivity
import beltelio.com.testeeneagrama.Activity.NewMainActivity
import beltelio.com.testeeneagrama.Activity.SplashScreenActivity
import beltelio.com.testeeneagrama.Activity.TermsOfUseActivity
import beltelio.com.testeeneagrama.Helper.Preferencias
import com.facebook.AccessToken
import com.facebook.Profile
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class StartAndLoginTest : AppTest() {

    @Test
    fun splashOpensMainAfterOneSecondAndMainSendsNobodyToLogin() {
        start(SplashScreenActivity::class.java)
        // Nothing starts before the delay runs out.
        assertNull(nextScreen())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        follow(NewMainActivity::class.java)
        // Main finds no signed-in user and moves on to login.
        follow(LoginActivity::class.java)
    }

    @Test
    fun guestEntersAsGuest() {
        start(LoginActivity::class.java).findViewById<View>(R.id.login_button_invited).performClick()
        // Guest entry marks main with convidado 1.
        assertEquals(1, shadowOf(app).nextStartedActivity.getIntExtra("convidado", 0))
    }

    @Test
    fun googleAccountFromTheSignInScreenOpensMain() {
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.google_signin).performClick()
        val signIn = shadowOf(login).nextStartedActivityForResult
        // The returned intent carries the Google account's id, name, email and token.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, Intent()
            .putExtra("id", "g1").putExtra("givenName", "Ana").putExtra("email", "ana@example.com").putExtra("idToken", "tok"))
        idle()

        // The Google path opens main itself; the auth listener then opens it too, as a signed-in user.
        val mains = startedScreens().filter { it.component?.className == NewMainActivity::class.java.name }
        assertEquals(listOf(0, 2), mains.map { it.getIntExtra("convidado", 0) })
        // The later launch, with convidado 2, is the one started here to check the shown name.
        val main = start(NewMainActivity::class.java, mains.last())
        assertEquals("Ana", main.findViewById<TextView>(R.id.main_txt_name_user).text.toString())
        // The sign-in is kept in three places: the preferences' Gmail name, the Google account and
        // the Firebase user.
        assertEquals("Ana", Preferencias(app).nomeGmail)
        assertEquals("g1", GoogleSignIn.getLastSignedInAccount(app)?.id)
        assertEquals("Ana", FirebaseAuth.getInstance().currentUser?.displayName)
    }

    @Test
    fun googleErrorIsLoggedAndStaysOnLogin() {
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.google_signin).performClick()
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, Intent().putExtra("statusCode", 7))
        idle()

        assertNull(nextScreen())
        // Status code 7 from the canceled result ends up under the Login log tag.
        assertEquals(true, ShadowLog.getLogsForTag("Login").any { it.msg == "signInResult:failed code=7" })
    }

    @Test
    fun facebookAccountSignsInToFirebaseAndTheAuthListenerOpensMain() {
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.login_button_facebook).performClick()
        val screen = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(screen.intent, Activity.RESULT_OK, Intent().putExtra("access_token", "t1")
            .putExtra("user_id", "f1").putExtra("name", "Bia").putExtra("picture", "https://graph.example/f1.png"))
        idle()

        // A successful result sets the Facebook profile and signs the same user in to Firebase.
        assertEquals("Bia", Profile.getCurrentProfile()?.name)
        assertEquals("Bia", FirebaseAuth.getInstance().currentUser?.displayName)
        // Main comes from the auth listener, since the test name credits it with the launch.
        val main = follow(NewMainActivity::class.java)
        assertEquals("Bia", main.findViewById<TextView>(R.id.main_txt_name_user).text.toString())
    }

    @Test
    fun facebookCancelAndErrorShowTheirToasts() {
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.login_button_facebook).performClick()
        val screen = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(screen.intent, Activity.RESULT_CANCELED, null)
        // Cancelling shows the login_canceled toast.
        assertEquals(login.getString(R.string.login_canceled), ShadowToast.getTextOfLatestToast())

        login.findViewById<View>(R.id.login_button_facebook).performClick()
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        // An OK result without a token counts as an error: error_internet toast, no current token
        // and no new screen.
        assertEquals(login.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast())
        assertNull(AccessToken.getCurrentAccessToken())
        assertNull(nextScreen())
    }

    @Test
    fun termsLinkShowsTheTermsPage() {
        start(LoginActivity::class.java).findViewById<View>(R.id.terms_txt).performClick()
        val terms = follow(TermsOfUseActivity::class.java)
        // The terms screen loads its page into the WebView and takes the terms string as its
        // title.
        assertEquals("https://docs.example/termos-de-uso", shadowOf(terms.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(terms.getString(R.string.terms), terms.title)
    }
}
