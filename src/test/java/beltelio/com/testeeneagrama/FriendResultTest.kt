/*
 * Drives the friend's-result screen and the screens it opens, as Bia (f1, signed in with Facebook)
 * looking at Caio (f2, stored with a type 6 result). It checks both what is shown and what lands
 * in the database. Each test opens FriendResultActivity with Caio's record as an extra, and the
 * like and comment buttons then update usuarios/f2 and the User-Likes-And-Comments tree.
 * Notifications go to a local NotificationsServer whose URL reaches the app through the
 * notifications.url system property, which is set before any screen starts and cleared after each
 * test.
 */
package beltelio.com.testeeneagrama

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import beltelio.com.testeeneagrama.Activity.FriendResultActivity
import beltelio.com.testeeneagrama.Activity.FriendResultDetailsActivity
import beltelio.com.testeeneagrama.Activity.NewLikesActivity
import beltelio.com.testeeneagrama.Activity.NewPerfilDetailsActivity
import beltelio.com.testeeneagrama.Helper.MyFirebaseMessagingService
import beltelio.com.testeeneagrama.Model.Comment
import beltelio.com.testeeneagrama.Model.Like
import beltelio.com.testeeneagrama.Model.Usuario
import notifications.NotificationsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class FriendResultTest : AppTest() {
    /**
     * Keeps each request it receives, and awaitNotifications reads them back as text that starts
     * with the request path.
     */
    private val server = NotificationsServer(0)
    /**
     * The friend whose result is shown; qtLikes and qtComments are not set here, so each count
     * asserted below is reached from the stored defaults.
     */
    private val caio = Usuario().apply { id = "f2"; nome = "Caio"; deviceId = "device-f2"; resultado = resultOfType(6); imagemPerfil = "https://graph.example/f2.png" }

    @Before
    fun bia() {
        // Set before any screen starts, so the screens that send notifications see this server's
        // address.
        System.setProperty("notifications.url", server.url())
        signInWithFacebook("f1", "Bia")
        db.child("usuarios/f2").setValue(caio)
    }

    @After
    fun stopServer() {
        // Clearing the property keeps a later test class from reaching a server that is already
        // stopped.
        server.stop()
        System.clearProperty("notifications.url")
    }

    /**
     * Caio's record travels as a copy in the intent; the second test checks that the screen's
     * writes do not replace newer stored values with this copy.
     */
    private fun friendResult() = start(FriendResultActivity::class.java, Intent(app, FriendResultActivity::class.java).putExtra("EXTRA_USER", caio))


    /**
     * Polls every 20 ms for up to ten seconds of wall-clock time, because the requests arrive on
     * their own schedule and idling the main looper does not wait for them. It returns whatever
     * has arrived, so on a timeout the assertions fail with the received list in their message.
     */
    private fun awaitNotifications(count: Int): List<String> {
        val until = System.currentTimeMillis() + 10_000
        while (server.received().size < count && System.currentTimeMillis() < until) Thread.sleep(20)
        return server.received()
    }

    private fun comments(screen: android.app.Activity) = rows(screen.findViewById(R.id.friend_comments))

    @Test
    fun aLikeAndACommentAreStoredAndNotifyTheFriendsDevice() {
        // The heading, name and summary come from Caio's type 6 result, and the progress bar is
        // hidden once they are shown.
        val screen = friendResult()
        assertEquals("6. O Questionador!", screen.text(R.id.friend_result_name))
        assertEquals("Caio", screen.text(R.id.friend_name))
        assertEquals(screen.getString(R.string.resume_type_6), screen.text(R.id.friend_result_resume))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.friend_progressbar).visibility)

        // One tap shows one like, writes a Like record carrying the liker's name under
        // Likes/f2/f1, and raises the stored qtLikes from 0 to 1.
        screen.findViewById<View>(R.id.friend_amigos_like).performClick()
        assertEquals("1 curtidas", screen.text(R.id.friend_amigos_likes))
        assertEquals("Bia", snapshot("User-Likes-And-Comments/Likes/f2/f1").getValue(Like::class.java)?.name)
        assertEquals(1, snapshot("usuarios/f2").getValue(Usuario::class.java)?.qtLikes)

        screen.findViewById<EditText>(R.id.friend_comment).setText("Muito bom!")
        // Sending confirms with a toast, shows the comment as the first row and raises qtComments
        // to 1; idle lets the database callbacks reach the screen.
        screen.findViewById<View>(R.id.friend_comment_sent).performClick()
        idle()
        assertEquals(screen.getString(R.string.comment_sent), ShadowToast.getTextOfLatestToast())
        assertEquals("Muito bom!", comments(screen)[0].text(R.id.comment_amigos_perfil))
        assertEquals(1, snapshot("usuarios/f2").getValue(Usuario::class.java)?.qtComments)

        // The like and the comment each send one request, so two are awaited: both must go to
        // Caio's device token, and there must be one request for each message text.
        val sent = awaitNotifications(2)
        assertTrue(sent.toString(), sent.all { it.startsWith("/send-notification-device ") && it.contains("\"registration_id\":\"device-f2\"") })
        assertTrue(sent.toString(), sent.any { it.contains("Nova curtida no seu resultado!") && it.contains("Bia curtiu") })
        assertTrue(sent.toString(), sent.any { it.contains("Novo comentário recebido!") && it.contains("Bia comentou") })

        // A second tap on the same button undoes the like: the counter drops back to 0 and the
        // Like record is removed.
        screen.findViewById<View>(R.id.friend_amigos_like).performClick()
        assertEquals("0 curtidas", screen.text(R.id.friend_amigos_likes))
        assertEquals(null, snapshot("User-Likes-And-Comments/Likes/f2/f1").getValue(Like::class.java))
    }

    @Test
    fun likesAndCommentsKeepWhatOthersStoredSinceTheScreenOpened() {
        val screen = friendResult()
        // Another client's write lands after the screen opened, with a new device token, one like
        // by f3 and four comments, so the screen's copy of Caio is now stale.
        db.child("usuarios/f2").setValue(Usuario().apply {
            id = "f2"; nome = "Caio"; deviceId = "device-novo"; qtLikes = 1; whoLiked = mutableListOf("f3"); qtComments = 4; resultado = resultOfType(6)
        })
        screen.findViewById<View>(R.id.friend_amigos_like).performClick()
        screen.findViewById<EditText>(R.id.friend_comment).setText("Oi")
        screen.findViewById<View>(R.id.friend_comment_sent).performClick()
        idle()
        val stored = snapshot("usuarios/f2").getValue(Usuario::class.java)!!
        // Each change is applied to the record as it is stored now: 1 + 1 likes, 4 + 1 comments,
        // f1 appended after f3, and the new token kept, which writing back the screen's copy with
        // device-f2 would have replaced.
        assertEquals(listOf(2, 5, "device-novo", listOf("f3", "f1")), listOf(stored.qtLikes, stored.qtComments, stored.deviceId, stored.whoLiked))
        // Unliking removes only f1 from whoLiked and leaves the like by f3.
        screen.findViewById<View>(R.id.friend_amigos_like).performClick()
        idle()
        assertEquals(listOf("f3"), snapshot("usuarios/f2").getValue(Usuario::class.java)!!.whoLiked)
    }

    @Test
    fun likesListAndDetailsOpenFromTheFriendsResult() {
        val screen = friendResult()
        screen.findViewById<View>(R.id.friend_amigos_likes).performClick()
        assertEquals("f2", follow(NewLikesActivity::class.java).intent.getStringExtra("ID_USER"))
        screen.findViewById<View>(R.id.friend_result_details).performClick()
        val details = follow(FriendResultDetailsActivity::class.java)
        assertEquals("6. Questionador", details.text(R.id.friend_result_name))
        // Caio's answers give 5 points on each of the 15 questions of type 6, so 15 × 5 = 75.
        assertEquals("75 pontos", details.text(R.id.friend_result_score))
        val list = rows(details.findViewById(R.id.friend_recyclerViewPerfis))
        // The breakdown rows are counted from zero, so row 5 is type 6 with its 75 points, and
        // tapping it passes that row index, 5, as perfil.
        assertEquals("75 pontos", list[5].text(R.id.details_score))
        list[5].performClick()
        assertEquals(5, follow(NewPerfilDetailsActivity::class.java).intent.getIntExtra("perfil", -1))
    }

    /**
     * Likes stored in two shapes are both listed: a full Like record for f1, and a bare "true" for
     * f3, whose name the list takes from usuarios/f3.
     */
    @Test
    fun likesListCompletesOldLikesFromTheUsersRecords() {
        db.child("User-Likes-And-Comments/Likes/f2/f1").setValue(Like("f1", "https://graph.example/f1.png", "Bia"))
        db.child("User-Likes-And-Comments/Likes/f2/f3").setValue("true")
        db.child("usuarios/f3").setValue(Usuario().apply { id = "f3"; nome = "Duda"; imagemPerfil = "https://graph.example/f3.png" })
        val likes = start(NewLikesActivity::class.java, Intent(app, NewLikesActivity::class.java).putExtra("ID_USER", "f2"))
        // Runs the tasks scheduled up to three seconds ahead, so the list has finished loading
        // before its rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(View.GONE, likes.findViewById<View>(R.id.progressBar_likes).visibility)
        val list = rows(likes.findViewById(R.id.recyclerView_likes))
        assertEquals(listOf("Bia", "Duda"), list.map { it.text(R.id.like_amigos_name) })
        // Started without an ID_USER extra, the list keeps showing its progress bar.
        assertEquals(View.VISIBLE, start(NewLikesActivity::class.java).findViewById<View>(R.id.progressBar_likes).visibility)
    }

    /**
     * Bia wrote c1 and Duda (f3) wrote c2; the same anchor view gives a different menu depending
     * on whether the signed-in user wrote the comment.
     */
    @Test
    fun ownCommentsCanBeEditedOrDeletedAndOthersReported() {
        db.child("User-Likes-And-Comments/Comments/f2/c1").setValue(Comment("c1", "f2", "f1", "https://graph.example/f1.png", "Bia", "Meu", "100"))
        db.child("User-Likes-And-Comments/Comments/f2/c2").setValue(Comment("c2", "f2", "f3", "https://graph.example/f3.png", "Duda", "Dela", "200"))
        val list = comments(friendResult())

        // Reporting someone else's comment stores a copy under Comments-Reported, keyed by the
        // comment id, and shows a toast.
        chooseInMenu(list[1].findViewById(R.id.comment_report), R.id.report)
        assertEquals(app.getString(R.string.comment_reported), ShadowToast.getTextOfLatestToast())
        assertEquals("Dela", snapshot("User-Likes-And-Comments/Comments-Reported/c2").getValue(Comment::class.java)?.comment)

        list[0].findViewById<View>(R.id.comment_report).performClick()
        // On Bia's own comment the menu holds only delete and edit, in that order, with no report
        // item.
        assertEquals(listOf(R.id.delete, R.id.edit), ShadowPopupMenu.getLatestPopupMenu().menu.let { m -> (0 until m.size()).map { m.getItem(it).itemId } })
        chooseInMenu(list[0].findViewById(R.id.comment_report), R.id.edit)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_comment)!!.setText("Editado")
        // The edit is confirmed with the dialog's negative button, and the new text replaces the
        // stored comment.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals("Editado", snapshot("User-Likes-And-Comments/Comments/f2/c1").getValue(Comment::class.java)?.comment)

        chooseInMenu(list[0].findViewById(R.id.comment_report), R.id.delete)
        assertEquals(null, snapshot("User-Likes-And-Comments/Comments/f2/c1").getValue(Comment::class.java))
        // Deleting removes the record and lowers Caio's stored qtComments by one; no comment
        // raised it in this test, so the value read is -1.
        assertEquals(-1, snapshot("usuarios/f2").getValue(Usuario::class.java)?.qtComments)
    }

    @Test
    fun aPushMessageIsLogged() {
        // The messaging service gets the sender and body as intent extras and logs each under the
        // tag FCM Service, sender first.
        Robolectric.buildService(MyFirebaseMessagingService::class.java,
            Intent().putExtra("from", "remetente").putExtra("body", "Nova curtida")).create().startCommand(0, 1)
        val logged = ShadowLog.getLogsForTag("FCM Service").map { it.msg }
        assertEquals(listOf("From: remetente", "Notification Message Body: Nova curtida"), logged)
    }
}
