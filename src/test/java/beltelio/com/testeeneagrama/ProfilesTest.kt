/*
 * Drives the profile screens: the list of nine types plus rows for wings and intelligence centres,
 * a type's details with lyrics and song, the wings screen and the centres screen. Type screens
 * take a zero-based "perfil" extra, so type 7 is index 6, and out-of-range indexes wrap. Wings and
 * centres read the result saved through saveGuestResult or saveScores and show a fallback when
 * none is saved. The centre tests pin down how scores become points, boosts and weak centres.
 */
package beltelio.com.testeeneagrama

import android.content.Intent
import android.view.View
import beltelio.com.testeeneagrama.Activity.IntelligenceCenterActivity
import beltelio.com.testeeneagrama.Activity.NewPerfilDetailsActivity
import beltelio.com.testeeneagrama.Activity.NewPerfisActivity
import beltelio.com.testeeneagrama.Activity.Regras1Activity
import beltelio.com.testeeneagrama.Activity.WingsActivity
import beltelio.com.testeeneagrama.Model.Resultado
import com.github.mikephil.charting.charts.RadarChart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ProfilesTest : AppTest() {


    /**
     * Starts the details screen with a zero-based type index as the "perfil" extra.
     */
    private fun details(perfil: Int) = start(NewPerfilDetailsActivity::class.java,
        Intent(app, NewPerfilDetailsActivity::class.java).putExtra("perfil", perfil))

    /** A saved result with these nine scores, as the result screen keeps it. */
    private fun saveScores(vararg scores: Int) = saveGuestResult(Resultado(true, scores[0], scores[1], scores[2],
        scores[3], scores[4], scores[5], scores[6], scores[7], scores[8], scores.max(), scores.indexOf(scores.max()) + 1, null))

    @Test
    fun typesListOpensEachTypeTheWingsAndTheCentres() {
        val list = rows(start(NewPerfisActivity::class.java).findViewById(R.id.recyclerViewPerfis))
        // There are nine type rows, plus one for wings at index 9 and one for centres at index 10.
        assertEquals(11, list.size)
        assertEquals("1. Perfeccionista", list[0].text(R.id.item_name_perfil))
        list[3].performClick()
        // Row 3 is the fourth type, so the extra carries its zero-based index 3.
        assertEquals(3, follow(NewPerfilDetailsActivity::class.java).intent.getIntExtra("perfil", -1))
        list[9].performClick()
        follow(WingsActivity::class.java)
        list[10].performClick()
        follow(IntelligenceCenterActivity::class.java)
    }

    @Test
    fun typeDetailsShowTheTypeToggleTheLyricsAndPlayTheSong() {
        val screen = details(6)
        assertEquals("7. Sonhador", screen.title)
        assertEquals("Bem-humorados", screen.text(R.id.perfil_detail_positive_1))
        assertEquals("Utópicos", screen.text(R.id.perfil_detail_negative_3))
        assertEquals(screen.getString(R.string.attention_type_7) + "\n\n" + screen.getString(R.string.attention_type_7_part_2),
            screen.text(R.id.perfil_details_attention))

        val lyrics = screen.findViewById<View>(R.id.music_lyrics)
        assertEquals(View.GONE, lyrics.visibility)
        screen.findViewById<View>(R.id.card_lyrics).performClick()
        assertEquals(View.VISIBLE, lyrics.visibility)
        // Opening the lyrics also swaps the arrow to the down drawable.
        assertEquals(R.drawable.ic_arrow_down_blue, shadowOf(screen.findViewById<android.widget.ImageView>(R.id.arrow_music).drawable).createdFromResId)
        screen.findViewById<View>(R.id.card_lyrics).performClick()
        assertEquals(View.GONE, lyrics.visibility)

        screen.findViewById<View>(R.id.perfil_btn_play_music).performClick()
        assertEquals("spotify:track:7zbFh74zImpQho3btxuANN", shadowOf(app).nextStartedActivity.dataString)
        // With activity checking on, Robolectric throws when no app resolves the intent. The
        // screen then answers with the spotify_not_found toast instead.
        shadowOf(app).checkActivities(true)
        screen.findViewById<View>(R.id.perfil_btn_play_music).performClick()
        assertEquals(screen.getString(R.string.spotify_not_found), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun typeOutOfRangeWrapsToTheOtherEnd() {
        assertEquals("1. Perfeccionista", details(9).title)
        // Index 9 wraps to type 1 and -1 wraps to type 9. With no extra at all, the screen shows
        // type 9 as well.
        assertEquals("9. Pacifista", details(-1).title)
        assertEquals("9. Pacifista", start(NewPerfilDetailsActivity::class.java).title)
    }

    @Test
    fun wingsOfTheSavedResultOpenTheirTypes() {
        // Type 4 with wing 5 leaves 3 as the repressed wing. The two clicks open indexes 4 and 2,
        // one less than the type numbers.
        saveGuestResult(resultOfType(4, wing = 5))
        val wings = start(WingsActivity::class.java)
        assertEquals("A sua asa predominante é o tipo 5", wings.text(R.id.wing_predominant))
        assertEquals("A sua asa reprimida é o tipo 3", wings.text(R.id.wing_repressed))
        wings.findViewById<View>(R.id.wing_predominant_perfil).performClick()
        assertEquals(4, follow(NewPerfilDetailsActivity::class.java).intent.getIntExtra("perfil", -1))
        wings.findViewById<View>(R.id.wing_repressed_perfil).performClick()
        assertEquals(2, follow(NewPerfilDetailsActivity::class.java).intent.getIntExtra("perfil", -1))
    }

    @Test
    fun wingsAroundTheCircleAndWithoutAResult() {
        assertEquals(View.GONE, start(WingsActivity::class.java).findViewById<View>(R.id.wing_predominant).visibility)
        // Type 8 leads with 60 and its stronger neighbour 7 (50) is the wing, so 9 is repressed.
        // In the next case 9 leads, 8 (30) beats 1 (20), and 1 is repressed.
        saveScores(10, 10, 10, 10, 10, 10, 50, 60, 10)
        assertEquals("A sua asa reprimida é o tipo 9", start(WingsActivity::class.java).text(R.id.wing_repressed))
        saveScores(20, 10, 10, 10, 10, 10, 10, 30, 60)
        assertEquals("A sua asa reprimida é o tipo 1", start(WingsActivity::class.java).text(R.id.wing_repressed))
        // Type 1 leads and 2 (30) beats 9 (20), so 9 is repressed and its row opens index 8.
        saveScores(60, 30, 10, 10, 10, 10, 10, 10, 20)
        val wings = start(WingsActivity::class.java)
        assertEquals("A sua asa reprimida é o tipo 9", wings.text(R.id.wing_repressed))
        wings.findViewById<View>(R.id.wing_repressed_perfil).performClick()
        assertEquals(8, follow(NewPerfilDetailsActivity::class.java).intent.getIntExtra("perfil", -1))
    }

    @Test
    fun centresGetTheTypeAndWingBoostsAndNameTheWeakOnes() {
        saveGuestResult(resultOfType(4, wing = 5))
        val screen = start(IntelligenceCenterActivity::class.java)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.do_test).visibility)
        // Type 4 has 75, wing 5 has 45 and every other type 15. Instinctive is 15+15+15=45.
        // Emotional is 15+15+75=105, times 1.5 for holding the type, giving 157. Mental is
        // 45+15+15=75, times 1.2 for holding the wing, giving 90. All three count as unbalanced
        // here.
        assertEquals("Instintivo: 45 pontos", screen.text(R.id.intelligence_center_points1))
        assertEquals("Emocional: 157 pontos", screen.text(R.id.intelligence_center_points2))
        assertEquals("Mental: 90 pontos", screen.text(R.id.intelligence_center_points3))
        assertEquals("Centros desequilibrados: Instintivo, Emocional, Mental", screen.text(R.id.intelligence_center_weak))
        val chart = screen.findViewById<RadarChart>(R.id.chart)
        assertEquals(View.VISIBLE, chart.visibility)
        // Chart entries are the points divided by three, taken before rounding: 45/3=15,
        // 157.5/3=52.5 and 90/3=30.
        assertEquals(listOf(15f, 52.5f, 30f), (0..2).map { chart.data.dataSets[0].getEntryForIndex(it).value })
    }

    @Test
    fun centresWithOneOrNoWeakCentre() {
        saveScores(70, 65, 60, 60, 60, 60, 60, 60, 60)
        var screen = start(IntelligenceCenterActivity::class.java)
        // Type 1 leads and 2 (65) is the wing. Instinctive is 60+60+70=190, times 1.5, giving 285.
        // Emotional is 65+60+60=185, times 1.2, giving 222. Mental stays at 180 unboosted and is
        // the only centre named.
        assertEquals("Instintivo: 285 pontos", screen.text(R.id.intelligence_center_points1))
        assertEquals("Emocional: 222 pontos", screen.text(R.id.intelligence_center_points2))
        assertEquals("Centro desequilibrado: Mental", screen.text(R.id.intelligence_center_weak))

        saveScores(75, 75, 75, 75, 75, 75, 75, 75, 75)
        screen = start(IntelligenceCenterActivity::class.java)
        // With every score tied, type 1 leads and 9 is the wing, both instinctive, so that centre
        // gets 225×1.5×1.2=405. With emotional and mental at 225, no centre is named.
        assertEquals("Instintivo: 405 pontos", screen.text(R.id.intelligence_center_points1))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.intelligence_center_weak).visibility)
    }

    @Test
    fun centresWithoutAResultLeadToTheTest() {
        // With no saved result the chart is hidden, and the do_test button leads to the rules.
        val screen = start(IntelligenceCenterActivity::class.java)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.chart).visibility)
        screen.findViewById<View>(R.id.do_test).performClick()
        follow(Regras1Activity::class.java)
    }
}
