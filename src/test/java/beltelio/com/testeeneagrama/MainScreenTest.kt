/*
 * Checks the main screen for a guest, whose result is read from the saved preferences, and for a
 * user signed in with Facebook, whose result is read from usuarios/<id>. The other tests tap its
 * cards and its options menu and follow the screens they start, including logout and account
 * deletion ending the session.
 */
package beltelio.com.testeeneagrama

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import beltelio.com.testeeneagrama.Activity.LoginActivity
import beltelio.com.testeeneagrama.Activity.NewEneagramActivity
import beltelio.com.testeeneagrama.Activity.NewMainActivity
import beltelio.com.testeeneagrama.Activity.NewResultadoActivity
import beltelio.com.testeeneagrama.Activity.TermsOfUseActivity
import beltelio.com.testeeneagrama.Model.Usuario
import com.facebook.AccessToken
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTest() {

    /**
     * The convidado extra set to 1 opens the guest mode that saveGuestResult prepares data for.
     */
    private fun guestMain() = start(NewMainActivity::class.java, Intent(app, NewMainActivity::class.java).putExtra("convidado", 1))


    @Test
    fun guestSeesTheSavedResultAndOpensIt() {
        // These answers give type 4 15 × 5 = 75 points, type 5 15 × 3 = 45 and every other type
        // 15, matching the type 4, wing 5 and 75-point score asserted below.
        saveGuestResult(resultOfType(4, wing = 5))
        val main = guestMain()
        assertEquals("4", main.text(R.id.main_txt_number_perfil))
        assertEquals("O Idealista!", main.text(R.id.main_txt_name_perfil))
        assertEquals("Asa 5 (4w5)", main.text(R.id.result_wing))

        main.findViewById<View>(R.id.main_txt_number_perfil).performClick()
        val result = follow(NewResultadoActivity::class.java)
        assertEquals("4. Idealista", result.findViewById<TextView>(R.id.result_name).text.toString())
        assertEquals("75 pontos", result.findViewById<TextView>(R.id.result_score).text.toString())
    }

    @Test
    fun signedInUserSeesTheResultStoredForThemAndGetsTheDeviceToken() {
        signInWithFacebook("f1", "Bia")
        // The stored record sets no deviceId, so the value checked below is written once the main
        // screen has started.
        db.child("usuarios/f1").setValue(Usuario().apply { id = "f1"; nome = "Bia"; resultado = resultOfType(8, wing = 9) })
        val main = start(NewMainActivity::class.java)

        assertEquals("Bia", main.text(R.id.main_txt_name_user))
        assertEquals("8", main.text(R.id.main_txt_number_perfil))
        assertEquals("O Confrontador!", main.text(R.id.main_txt_name_perfil))
        assertEquals("Asa 9 (8w9)", main.text(R.id.result_wing))
        assertNotNull(snapshot("usuarios/f1/deviceId").value)
        assertEquals("Bia", snapshot("usuarios/f1/nome").value)
    }

    @Test
    fun cardsOpenTheirScreens() {
        val main = guestMain()
        main.findViewById<View>(R.id.main_card_enneagram).performClick()
        val enneagram = follow(NewEneagramActivity::class.java)
        assertEquals(main.getString(R.string.enneagram), enneagram.title)
        // Up navigation finishes the enneagram screen rather than starting the main screen again.
        enneagram.onSupportNavigateUp()
        assertEquals(true, enneagram.isFinishing)
        main.findViewById<View>(R.id.main_card_start).performClick()
        // nextScreen gives the class name relative to the package, hence the leading dot.
        assertEquals(".Activity.Regras1Activity", nextScreen())
        main.findViewById<View>(R.id.main_card_perfis).performClick()
        assertEquals(".Activity.NewPerfisActivity", nextScreen())
    }

    @Test
    fun menuShowsCertifiedDialogAndTerms() {
        val main = guestMain()
        chooseInMenu(main.findViewById(R.id.main_img_options), R.id.certified)
        // The certified option shows only an alert with the in-development message.
        assertEquals(main.getString(R.string.feature_in_development), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        chooseInMenu(main.findViewById(R.id.main_img_options), R.id.terms)
        val terms = follow(TermsOfUseActivity::class.java)
        assertEquals("https://docs.example/termos-de-uso", shadowOf(terms.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun logoutAndDeleteEndTheSession() {
        signInWithFacebook("f1", "Bia")
        // Logout clears both the Firebase user and the Facebook token before the login screen is
        // started.
        chooseInMenu(start(NewMainActivity::class.java).findViewById(R.id.main_img_options), R.id.logout)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(AccessToken.getCurrentAccessToken())
        assertEquals(LoginActivity::class.java.name, startedScreens().first().component?.className)

        signInWithFacebook("f1", "Bia")
        val main = start(NewMainActivity::class.java)
        // Delete shows its info toast and, as logout does, signs out of Firebase and returns to
        // the login screen.
        chooseInMenu(main.findViewById(R.id.main_img_options), R.id.delete)
        assertEquals(main.getString(R.string.delete_account_info), ShadowToast.getTextOfLatestToast())
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(LoginActivity::class.java.name, startedScreens().first().component?.className)
    }
}
