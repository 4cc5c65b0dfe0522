/*
 * Covers the path from the wait screen to the result screen and its details, using the db from
 * AppTest. The result screen takes a Resultado and a FROM_MAIN flag. Opening it saves the result
 * in Preferencias for guests and under usuarios/<id> for signed-in users, keeping counters already
 * stored. Its buttons share, play the type's song, and open type details, result details or main.
 * FROM_MAIN 1 adds the user's own likes and comments with a comment box. The details screen lists
 * all nine scores and links to wings and centres.
 */
package beltelio.com.testeeneagrama

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import beltelio.com.testeeneagrama.Activity.IntelligenceCenterActivity
import beltelio.com.testeeneagrama.Activity.NewLikesActivity
import beltelio.com.testeeneagrama.Activity.NewMainActivity
import beltelio.com.testeeneagrama.Activity.NewPerfilDetailsActivity
import beltelio.com.testeeneagrama.Activity.NewResultDetailsActivity
import beltelio.com.testeeneagrama.Activity.NewResultadoActivity
import beltelio.com.testeeneagrama.Activity.WaitResultActivity
import beltelio.com.testeeneagrama.Activity.WingsActivity
import beltelio.com.testeeneagrama.Helper.Preferencias
import beltelio.com.testeeneagrama.Model.Comment
import beltelio.com.testeeneagrama.Model.Resultado
import beltelio.com.testeeneagrama.Model.Usuario
import com.github.mikephil.charting.charts.RadarChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class ResultTest : AppTest() {

    /**
     * FROM_MAIN defaults to 0, and with 0 the comment box stays hidden, as the guest test shows.
     */
    private fun result(resultado: Resultado, fromMain: Int = 0) = start(NewResultadoActivity::class.java,
        Intent(app, NewResultadoActivity::class.java).putExtra("resultado", resultado).putExtra("FROM_MAIN", fromMain))


    @Test
    fun waitScreenOffersOkAfterSevenSecondsWhenNoAdFills() {
        val wait = start(WaitResultActivity::class.java, Intent(app, WaitResultActivity::class.java).putExtra("resultado", resultOfType(2)))
        assertEquals(View.INVISIBLE, wait.findViewById<View>(R.id.wait_ok).visibility)
        // No ad fills here, so only the seven seconds on the main looper bring up the OK button.
        // Idling less would leave it invisible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertEquals(View.VISIBLE, wait.findViewById<View>(R.id.wait_ok).visibility)
        wait.findViewById<View>(R.id.wait_ok).performClick()
        // The same result travels on as the "resultado" extra, and its type 2 survives the trip.
        assertEquals(2, (follow(NewResultadoActivity::class.java).intent.getSerializableExtra("resultado") as Resultado).resultadoPerfilNumero)
    }

    @Test
    fun guestResultIsShownAndSavedOnTheDevice() {
        val screen = result(resultOfType(3, wing = 4))
        assertEquals("3. Motivador", screen.text(R.id.result_name))
        // The wing line shows the wing number and the type-w-wing shorthand.
        assertEquals("Asa 4 (3w4)", screen.text(R.id.result_wing))
        assertEquals("75 pontos", screen.text(R.id.result_score))
        assertEquals(screen.getString(R.string.resume_type_3), screen.text(R.id.result_resume))
        assertEquals("Centro de inteligência: Emocional", screen.text(R.id.result_intelligence))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.comment_text_to_me).visibility)

        val preferencias = Preferencias(app)
        // Opening the screen is what saves the result. The stored name is the long form, the wing
        // is kept and the finished flag is raised.
        assertEquals("O Motivador!", preferencias.nomePerfil)
        assertEquals(4, preferencias.numeroPerfilAsa)
        assertEquals(1, preferencias.existeTesteFinalizado())
    }

    @Test
    fun signedInResultIsStoredWithTheDeviceToken() {
        signInWithFacebook("f1", "Bia")
        // This user is already stored with counters and an older result, to show which fields the
        // result screen keeps and which it replaces.
        db.child("usuarios/f1").setValue(Usuario().apply { id = "f1"; nome = "B"; qtLikes = 2; qtComments = 1; whoLiked = mutableListOf("f2"); resultado = resultOfType(1) })
        result(resultOfType(7))
        val usuario = snapshot("usuarios/f1").getValue(Usuario::class.java)!!
        // The name comes from the sign-in, not the stored "B". Likes, comments and whoLiked
        // survive, the result becomes the new one, and a device id is added.
        assertEquals("Bia", usuario.nome)
        assertEquals(listOf(2, 1, listOf("f2")), listOf(usuario.qtLikes, usuario.qtComments, usuario.whoLiked))
        assertEquals(7, usuario.resultado.resultadoPerfilNumero)
        assertEquals(75, usuario.resultado.perfil7)
        assertNotNull(usuario.deviceId)
    }

    @Test
    fun shareMusicAndTheButtonsOpenTheirScreens() {
        val screen = result(resultOfType(5))
        screen.findViewById<View>(R.id.result_share).performClick()
        val share = shadowOf(app).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(share, share.startsWith("Fiz o Teste Eneagrama e o meu tipo é o 5 - O Observador!"))
        // The share text lists each type with its score on its own line.
        assertTrue(share, share.contains("Tipo 5: 75\n"))

        screen.findViewById<View>(R.id.result_play_music).performClick()
        assertEquals("spotify:track:15UttZPJXWsb1fSLwNSfov", shadowOf(app).nextStartedActivity.dataString)
        // Turning activity checks on makes the next launch fail, so the toast shows. Turning them
        // off again lets the following buttons open their screens.
        shadowOf(app).checkActivities(true)
        screen.findViewById<View>(R.id.result_play_music).performClick()
        assertEquals(screen.getString(R.string.spotify_not_found), ShadowToast.getTextOfLatestToast())
        shadowOf(app).checkActivities(false)

        screen.findViewById<View>(R.id.result_more).performClick()
        // Type 5 opens index 4, its zero-based number.
        assertEquals(4, follow(NewPerfilDetailsActivity::class.java).intent.getIntExtra("perfil", -1))
        screen.findViewById<View>(R.id.result_details).performClick()
        follow(NewResultDetailsActivity::class.java)
        screen.findViewById<View>(R.id.result_goHome).performClick()
        assertEquals(".Activity.NewMainActivity", nextScreen())
    }

    @Test
    fun ownLikesAndCommentsAreShownAndACommentIsSent() {
        signInWithFacebook("f1", "Bia")
        db.child("usuarios/f1").setValue(Usuario().apply { id = "f1"; nome = "Bia"; qtLikes = 2; resultado = resultOfType(1) })
        // Key b is written first, yet the screen lists key a ("Primeiro") first, so rows do not
        // follow write order.
        db.child("User-Likes-And-Comments/Comments/f1/b").setValue(Comment("b", "f1", "f2", "https://graph.example/f2.png", "Caio", "Segundo", "200"))
        db.child("User-Likes-And-Comments/Comments/f1/a").setValue(Comment("a", "f1", "f3", "https://graph.example/f3.png", "Duda", "Primeiro", "100"))
        val screen = result(resultOfType(1), fromMain = 1)

        assertEquals("2 curtidas", screen.text(R.id.friend_amigos_likes_to_me))
        val list = rows(screen.findViewById(R.id.friend_comments_to_me))
        assertEquals(listOf("Primeiro", "Segundo"), list.map { it.text(R.id.comment_amigos_perfil) })

        screen.findViewById<View>(R.id.comment_sent_to_me).performClick()
        // An empty comment is not sent and raises no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        // Likes change in the database before sending. Afterwards the stored user has 3 likes, not
        // the 2 the screen loaded.
        db.child("usuarios/f1/qtLikes").setValue(3)
        screen.findViewById<EditText>(R.id.comment_text_to_me).setText("Oi")
        screen.findViewById<View>(R.id.comment_sent_to_me).performClick()
        idle()
        assertEquals(screen.getString(R.string.comment_sent), ShadowToast.getTextOfLatestToast())
        val stored = snapshot("usuarios/f1").getValue(Usuario::class.java)!!
        assertEquals(listOf(1, 3), listOf(stored.qtComments, stored.qtLikes))
        // The count is the two seeded comments plus the new one.
        assertEquals(3L, snapshot("User-Likes-And-Comments/Comments/f1").childrenCount)

        screen.findViewById<View>(R.id.friend_amigos_like_me).performClick()
        // The likes link passes the shown user's id as ID_USER.
        assertEquals("f1", follow(NewLikesActivity::class.java).intent.getStringExtra("ID_USER"))
    }

    @Test
    fun detailsShowTheNineScoresAndTheChart() {
        val resultado = resultOfType(9, wing = 1)
        val details = start(NewResultDetailsActivity::class.java, Intent(app, NewResultDetailsActivity::class.java).putExtra("resultado", resultado))
        assertEquals("9. Pacifista", details.text(R.id.result_name))
        assertEquals("Asa 1 (9w1)", details.text(R.id.result_wing))
        assertEquals("Centro de inteligência: Instintivo", details.text(R.id.result_intelligence))
        val list = rows(details.findViewById(R.id.recyclerViewPerfis))
        val scores = list.map { it.text(R.id.details_score) }
        // Type 9 gets 75, its wing 1 gets 45 and every other type gets 15.
        assertEquals(listOf("45 pontos", "15 pontos", "15 pontos", "15 pontos", "15 pontos", "15 pontos", "15 pontos", "15 pontos", "75 pontos"), scores)
        assertEquals(9, details.findViewById<RadarChart>(R.id.chart).data.dataSets[0].entryCount)
        // The leader's chart entry is boosted to 75×1.5=112.5, while the list shows the plain 75.
        assertEquals(112.5f, details.findViewById<RadarChart>(R.id.chart).data.dataSets[0].getEntryForIndex(8).value)

        list[2].performClick()
        // Row 2 is type 3 and opens zero-based index 2.
        assertEquals(2, follow(NewPerfilDetailsActivity::class.java).intent.getIntExtra("perfil", -1))
        details.findViewById<View>(R.id.more_wings).performClick()
        follow(WingsActivity::class.java)
        details.findViewById<View>(R.id.more_intelligences).performClick()
        follow(IntelligenceCenterActivity::class.java)
        details.findViewById<View>(R.id.result_share).performClick()
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Tipo 9: 75"))
        details.findViewById<View>(R.id.details_goHome).performClick()
        follow(NewMainActivity::class.java)
    }
}
