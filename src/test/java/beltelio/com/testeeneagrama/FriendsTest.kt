/*
 * Checks the friends list as Bia (f1), whose Facebook friends come from the fake Graph server and
 * whose friends' results come from the database. friend() sets up both sides of one friend, and
 * friends() opens the list with a retry counter and runs its scheduled work. The tests cover which
 * friends appear, liking from a row, the retry-then-share path when no friend has a result, and
 * what the main screen's friends card needs before it opens the list.
 */
package beltelio.com.testeeneagrama

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import beltelio.com.testeeneagrama.Activity.FriendResultActivity
import beltelio.com.testeeneagrama.Activity.LoginActivity
import beltelio.com.testeeneagrama.Activity.NewAmigosActivity
import beltelio.com.testeeneagrama.Activity.NewMainActivity
import beltelio.com.testeeneagrama.Activity.SemAmigosActivity
import beltelio.com.testeeneagrama.Model.Usuario
import com.facebook.GraphServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class FriendsTest : AppTest() {

    @Before
    fun bia() = signInWithFacebook("f1", "Bia")

    /**
     * When withResult is set, the stored type 6 result is already liked by f1, so its row starts
     * in the liked state with one like.
     */
    private fun friend(id: String, name: String, withResult: Boolean) {
        GraphServer.putUser(id, name)
        GraphServer.befriend("f1", id)
        if (withResult) db.child("usuarios/$id").setValue(Usuario().apply {
            this.id = id; nome = name; qtLikes = 1; whoLiked = mutableListOf("f1"); resultado = resultOfType(6)
        })
    }

    /**
     * EXTRA_ATTEMPT counts how often the list has restarted itself; three seconds of looper time
     * run the lookups it schedules.
     */
    private fun friends(attempt: Int = 0): NewAmigosActivity {
        val screen = start(NewAmigosActivity::class.java, Intent(app, NewAmigosActivity::class.java).putExtra("EXTRA_ATTEMPT", attempt))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return screen
    }

    @Test
    fun friendsWithAResultAreListedAndLikedOrUnlikedInTheirRow() {
        friend("f2", "Caio", withResult = true)
        friend("f3", "Duda", withResult = false)
        // Only f2 is listed, because f3 has no stored record and the friend with an empty id is
        // left out as well.
        friend("", "Sem id", withResult = false)
        val list = rows(friends().findViewById(R.id.recyclerView2))
        assertEquals(1, list.size)
        val row = list[0]
        assertEquals("Caio", row.text(R.id.amigos_name))
        assertEquals("6. O Questionador!", row.text(R.id.amigos_perfil))
        val like = row.findViewById<View>(R.id.amigos_like)
        assertEquals(R.drawable.ic_liked_google, shadowOf(like.background).createdFromResId)

        // Another client's like is stored without the row knowing: two likes, by f1 and f3.
        db.child("usuarios/f2/qtLikes").setValue(2)
        db.child("usuarios/f2/whoLiked").setValue(listOf("f1", "f3"))
        like.performClick()
        idle()
        assertEquals(R.drawable.ic_like_google_white, shadowOf(like.background).createdFromResId)
        // The row counts down from its own copy (1 → 0), while the stored record, changed as it is
        // now, goes from 2 to 1 and keeps f3.
        assertEquals("0", row.text(R.id.amigos_likes))
        assertEquals(null, snapshot("User-Likes-And-Comments/Likes/f2/f1").value)
        assertEquals(listOf(1, listOf("f3")), snapshot("usuarios/f2").getValue(Usuario::class.java)!!.let { listOf(it.qtLikes, it.whoLiked) })

        like.performClick()
        idle()
        // Liking from a row stores the bare value "true" under Likes/f2/f1 rather than a full Like
        // record, and appends f1 after f3.
        assertEquals("true", snapshot("User-Likes-And-Comments/Likes/f2/f1").value)
        assertEquals(listOf(2, listOf("f3", "f1")), snapshot("usuarios/f2").getValue(Usuario::class.java)!!.let { listOf(it.qtLikes, it.whoLiked) })
        assertEquals(app.getString(R.string.liked), ShadowToast.getTextOfLatestToast())

        row.findViewById<View>(R.id.cv2).performClick()
        assertEquals("Caio", (follow(FriendResultActivity::class.java).intent.getSerializableExtra("EXTRA_USER") as Usuario).nome)
    }

    @Test
    fun friendsWithoutResultsGetOneRetryThenTheShareScreen() {
        friend("f3", "Duda", withResult = false)
        // With no friend holding a result, attempt 0 finishes and restarts the list with attempt
        // 1, and attempt 1 opens the share screen instead.
        assertTrue(friends(attempt = 0).isFinishing)
        assertEquals(1, shadowOf(app).nextStartedActivity.getIntExtra("EXTRA_ATTEMPT", -1))
        friends(attempt = 1)
        val none = follow(SemAmigosActivity::class.java)
        none.findViewById<View>(R.id.textViewShare).performClick()
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Fiz o teste do eneagrama"))
    }

    @Test
    fun noFriendsAtAllGoStraightToTheShareScreen() {
        friends()
        // With no friends at all there is no retry: a toast and then the share screen.
        assertEquals("Nenhum amigo encontrado", ShadowToast.getTextOfLatestToast())
        follow(SemAmigosActivity::class.java)
    }

    @Test
    fun theFriendsCardNeedsAFacebookTokenAndANetwork() {
        val main = start(NewMainActivity::class.java)
        main.findViewById<View>(R.id.main_card_friends).performClick()
        assertEquals(0, follow(NewAmigosActivity::class.java).intent.getIntExtra("EXTRA_ATTEMPT", -1))

        // With no active network the card shows a toast instead of opening the list.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        main.findViewById<View>(R.id.main_card_friends).performClick()
        assertEquals(app.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast())

        val guest = start(NewMainActivity::class.java, Intent(app, NewMainActivity::class.java).putExtra("convidado", 1))
        // Without a Facebook token a guest is asked to sign in first; accepting starts the login
        // screen, read as the latest started screen.
        com.facebook.login.LoginManager.getInstance().logOut()
        guest.findViewById<View>(R.id.main_card_friends).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.to_see_friends), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, startedScreens().first().component?.className)
    }
}
