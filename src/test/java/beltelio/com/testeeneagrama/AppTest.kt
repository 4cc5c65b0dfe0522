package beltelio.com.testeeneagrama

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import beltelio.com.testeeneagrama.Helper.Preferencias
import beltelio.com.testeeneagrama.Model.Resultado
import com.facebook.AccessToken
import com.facebook.GraphServer
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu

/** Starts each test as a fresh install: the host's content provider, no account, empty servers. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val controllers = mutableListOf<ActivityController<*>>()
    val app: Application get() = RuntimeEnvironment.getApplication()
    val db: DatabaseReference get() = FirebaseDatabase.getInstance().reference

    @Before
    fun freshInstall() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        db.removeValue()
        FirebaseAuth.getInstance().signOut()
        LoginManager.getInstance().logOut()
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        GraphServer.clear()
        idle()
    }

    @After
    fun closeScreens() = controllers.forEach { it.close() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        idle()
        return controller.get()
    }

    /** Starts the screen that was started last, after checking that it is of the given type. */
    fun <T : Activity> follow(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return start(type, intent)
    }

    fun nextScreen(): String? = shadowOf(app).nextStartedActivity?.component?.shortClassName

    /** Every screen started since the last look, the latest first. */
    fun startedScreens(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The rows of a list, once it is laid out. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Opens the popup menu that the anchor shows and chooses an item of it. */
    fun chooseInMenu(anchor: View, item: Int) {
        anchor.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    /** What the database holds at a path, read as the app reads it. */
    fun snapshot(path: String): DataSnapshot {
        var snapshot: DataSnapshot? = null
        db.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(data: DataSnapshot) { snapshot = data }
            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        return snapshot!!
    }

    /** A user already signed in with Facebook, and so with Firebase, as after an earlier session. */
    fun signInWithFacebook(id: String, name: String) {
        GraphServer.putUser(id, name)
        AccessToken.setCurrentAccessToken(AccessToken("token-$id", id))
        Profile.setCurrentProfile(Profile(id, name, Uri.parse("https://graph.example/$id.png")))
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("token-$id"))
        idle()
    }

    /** A finished test whose answers give the type whose questions are answered 5, the rest 1. */
    fun resultOfType(type: Int, wing: Int = 0): Resultado {
        val resultado = Resultado()
        for (i in 0 until 135) resultado.setRespostas(if (i in QUESTIONS[type]) 5 else if (i in QUESTIONS[wing]) 3 else 1, i)
        return resultado
    }

    /** What the result screen keeps for a finished test of a guest. */
    fun saveGuestResult(resultado: Resultado) {
        val preferencias = Preferencias(app)
        preferencias.testeFinalizado(resultado)
        preferencias.salvarUsuarioPreferencias(beltelio.com.testeeneagrama.Model.Usuario().apply { this.resultado = resultado })
    }

    companion object {
        /** The answer indexes that Resultado counts for each type (index 0 is none). */
        val QUESTIONS = listOf(
            listOf(),
            listOf(8, 13, 21, 24, 47, 48, 52, 56, 66, 89, 108, 118, 123, 124, 125),
            listOf(9, 49, 63, 68, 70, 90, 91, 96, 98, 100, 105, 112, 115, 129, 133),
            listOf(1, 2, 10, 23, 26, 40, 44, 65, 73, 83, 104, 106, 110, 120, 131),
            listOf(14, 18, 25, 30, 32, 33, 38, 39, 50, 57, 58, 74, 78, 86, 107),
            listOf(4, 17, 29, 35, 36, 42, 71, 72, 81, 84, 94, 101, 128, 132, 134),
            listOf(0, 3, 5, 6, 11, 15, 22, 27, 60, 64, 75, 77, 88, 114, 116),
            listOf(7, 12, 16, 37, 76, 79, 80, 87, 92, 93, 99, 109, 113, 121, 126),
            listOf(20, 31, 34, 43, 46, 51, 53, 59, 61, 85, 97, 102, 103, 122, 130),
            listOf(19, 28, 41, 45, 54, 55, 62, 67, 69, 82, 95, 111, 117, 119, 127))
    }
}
