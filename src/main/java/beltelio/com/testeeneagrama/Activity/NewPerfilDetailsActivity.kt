/*
 * Shows the detail screen for one of nine profile types, chosen by an integer extra named "perfil"
 * in the launching intent. onCreate builds four parallel lists of nine entries each from string
 * resources: display names, lyrics, track URIs and Perfil records. It then forces the index into
 * 0..8 and fills the title and text views from the entry at that index. Two click listeners use
 * the same index: one asks another app to open the matching track URI, and the other shows or
 * hides the lyrics card using the visibility field. The action bar's up arrow closes the screen.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import beltelio.com.testeeneagrama.Model.Perfil
import beltelio.com.testeeneagrama.R

/**
 * The only state kept on the instance is the lyrics expansion flag. Everything else is a local in
 * onCreate that the click listeners capture, so nothing else is reachable after onCreate returns.
 */
class NewPerfilDetailsActivity : AppCompatActivity() {

    // Whether the lyrics card is currently expanded
    var visibility = false

    /**
     * All setup happens in one pass. The lists are rebuilt with getString every time the activity
     * is created, so they always reflect the string resources of the current configuration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_perfil_details)

        // Entry i of this list, arrayLyrics, arrayCode and perfilList all describe the same type,
        // with index 0 as the first type. Adding or reordering an entry in one list without doing
        // the same in the others would show the name of one type next to the data of another.
        val arrayPerfilNames = mutableListOf(
            getString(R.string.type_1_and_name),
            getString(R.string.type_2_and_name),
            getString(R.string.type_3_and_name),
            getString(R.string.type_4_and_name),
            getString(R.string.type_5_and_name),
            getString(R.string.type_6_and_name),
            getString(R.string.type_7_and_name),
            getString(R.string.type_8_and_name),
            getString(R.string.type_9_and_name)
        )

        // These lyrics fill the music_lyrics view, which appears only while the lyrics card is
        // expanded.
        val arrayLyrics = mutableListOf(
            getString(R.string.letter_music_one_english),
            getString(R.string.letter_music_two_english),
            getString(R.string.letter_music_three_english),
            getString(R.string.letter_music_four_english),
            getString(R.string.letter_music_five_english),
            getString(R.string.letter_music_six_english),
            getString(R.string.letter_music_seven_english),
            getString(R.string.letter_music_eight_english),
            getString(R.string.letter_music_nine_english)
        )

        // Track URIs in the spotify: scheme. They are passed unchanged to an ACTION_VIEW intent by
        // the play button, and their order must match the other three lists.
        val arrayCode = mutableListOf(
            "spotify:track:76nlq5gomu49Yn5dfmtv0C",
            "spotify:track:62CprXvSWsKBvYu3Yba55A",
            "spotify:track:6ECxq5Sh1ogq6oHDRUVmV2",
            "spotify:track:6XvzSF3NDwOKP6RF0YmXEU",
            "spotify:track:15UttZPJXWsb1fSLwNSfov",
            "spotify:track:5os4iDInR4chqaCdXi895k",
            "spotify:track:7zbFh74zImpQho3btxuANN",
            "spotify:track:1lSnBlAErRss6asu9Y5HuA",
            "spotify:track:3HGKzDBC6MfnJtcCRi7xB3"
        )

        // Each Perfil is built from thirteen strings passed by position. Kotlin matches them to
        // parameters by order alone, so swapping two lines would silently move a text into the
        // wrong property. Each attention value joins two resources with a blank line between them.
        val perfilList = mutableListOf(
            Perfil(
                getString(R.string.resume_type_1),
                getString(R.string.positive_resume_type_1),
                getString(R.string.negative_resume_type_1),
                getString(R.string.actuation_field_type1),
                getString(R.string.points_type_1),
                getString(R.string.attention_type_1) + "\n\n" + getString(R.string.attention_type_1_part_2),
                getString(R.string.people_type_1),
                getString(R.string.objective),
                getString(R.string.pratic),
                getString(R.string.responsable),
                getString(R.string.hostile),
                getString(R.string.angry),
                getString(R.string.stubborn)
            ),
            Perfil(
                getString(R.string.resume_type_2),
                getString(R.string.positive_resume_type_2),
                getString(R.string.negative_resume_type_2),
                getString(R.string.actuation_field_type_2),
                getString(R.string.points_type_2),
                getString(R.string.attention_type_2) + "\n\n" + getString(R.string.attention_type_2_part_2),
                getString(R.string.people_type_2),
                getString(R.string.charismatic),
                getString(R.string.willing),
                getString(R.string.engaging),
                getString(R.string.attached),
                getString(R.string.criminals),
                getString(R.string.prepotents)
            ),
            Perfil(
                getString(R.string.resume_type_3),
                getString(R.string.positive_resume_type_3),
                getString(R.string.negative_resume_type_3),
                getString(R.string.actuation_field_type_3),
                getString(R.string.points_type_3),
                getString(R.string.attention_type_3) + "\n\n" + getString(R.string.attention_type_3_part_2),
                getString(R.string.people_type_3),
                getString(R.string.flexible),
                getString(R.string.focused),
                getString(R.string.motivators),
                getString(R.string.low_self_esteem),
                getString(R.string.frantic),
                getString(R.string.manipulators)
            ),
            Perfil(
                getString(R.string.resume_type_4),
                getString(R.string.positive_resume_type_4),
                getString(R.string.negative_resume_type_4),
                getString(R.string.actuation_field_type_4),
                getString(R.string.points_type_4),
                getString(R.string.attention_type_4) + "\n\n" + getString(R.string.attention_type_4_part_2),
                getString(R.string.people_type_4),
                getString(R.string.criatives),
                getString(R.string.detailers),
                getString(R.string.sensitive),
                getString(R.string.scathing_critics),
                getString(R.string.depressed),
                getString(R.string.tragic)
            ),
            Perfil(
                getString(R.string.resume_type_5),
                getString(R.string.positive_resume_type_5),
                getString(R.string.negative_resume_type_5),
                getString(R.string.actuation_field_type_5),
                getString(R.string.points_type_5),
                getString(R.string.attention_type_5) + "\n\n" + getString(R.string.attention_type_5_part_2),
                getString(R.string.people_type_5),
                getString(R.string.analytics),
                getString(R.string.experts),
                getString(R.string.weighted),
                getString(R.string.calculators),
                getString(R.string.distant),
                getString(R.string.cold)
            ),
            Perfil(
                getString(R.string.resume_type_6),
                getString(R.string.positive_resume_type_6),
                getString(R.string.negative_resume_type_6),
                getString(R.string.actuation_field_type_6),
                getString(R.string.points_type_6),
                getString(R.string.attention_type_6) + "\n\n" + getString(R.string.attention_type_6_part_2),
                getString(R.string.people_type_6),
                getString(R.string.consequences),
                getString(R.string.gregarious),
                getString(R.string.loyal),
                getString(R.string.attached),
                getString(R.string.moralists),
                getString(R.string.rigid)
            ),
            Perfil(
                getString(R.string.resume_type_7),
                getString(R.string.positive_resume_type_7),
                getString(R.string.negative_resume_type_7),
                getString(R.string.actuation_field_type_7),
                getString(R.string.points_type_7),
                getString(R.string.attention_type_7) + "\n\n" + getString(R.string.attention_type_7_part_2),
                getString(R.string.people_type_7),
                getString(R.string.humorous),
                getString(R.string.improvisers),
                getString(R.string.optimistic),
                getString(R.string.alienated),
                getString(R.string.fanciful),
                getString(R.string.utopians)
            ),
            Perfil(
                getString(R.string.resume_type_8),
                getString(R.string.positive_resume_type_8),
                getString(R.string.negative_resume_type_8),
                getString(R.string.actuation_field_type_8),
                getString(R.string.points_type_8),
                getString(R.string.attention_type_8) + "\n\n" + getString(R.string.attention_type_8_part_2),
                getString(R.string.people_type_8),
                getString(R.string.assertive),
                getString(R.string.goals),
                getString(R.string.directors),
                getString(R.string.aggressive),
                getString(R.string.intolerant),
                getString(R.string.vindictive)
            ),
            Perfil(
                getString(R.string.resume_type_9),
                getString(R.string.positive_resume_type_9),
                getString(R.string.negative_resume_type_9),
                getString(R.string.actuation_field_type_9),
                getString(R.string.points_type_9),
                getString(R.string.attention_type_9) + "\n\n" + getString(R.string.attention_type_9_part_2),
                getString(R.string.people_type_9),
                getString(R.string.calm),
                getString(R.string.flexible),
                getString(R.string.mediators),
                getString(R.string.apathetic),
                getString(R.string.insecure),
                getString(R.string.poor_sense_of_direction)
            )
        )

        // A missing extra defaults to 8, the last entry. For example, launching without "perfil"
        // shows the ninth name, lyrics, track and Perfil.
        var currentPerfil = intent.getIntExtra("perfil", 8)

        // Out-of-range indexes wrap around to the other end
        currentPerfil = when {
            // This is not a modulo. Both -1 and -5 become 8, and both 9 and 20 become 0. After
            // this step the index is always within 0..8, so every list lookup below is in range.
            currentPerfil < 0 -> 8
            currentPerfil > 8 -> 0
            else -> currentPerfil
        }

        // The title comes from the same index as the content, so the title bar always names the
        // type whose data is shown.
        title = arrayPerfilNames[currentPerfil]

        // The ?. operator skips this call when the theme provides no action bar. When the bar is
        // present, tapping the arrow triggers onSupportNavigateUp below.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // Each lookup below assumes the layout defines the id as a TextView. All values are read
        // from the single Perfil selected above.
        findViewById<TextView>(R.id.perfil_detail_positive_1).text = perfilList[currentPerfil].positive1
        findViewById<TextView>(R.id.perfil_detail_positive_2).text = perfilList[currentPerfil].positive2
        findViewById<TextView>(R.id.perfil_detail_positive_3).text = perfilList[currentPerfil].positive3


        // The negative trait texts come from the same Perfil as the positive ones just above, so
        // both groups always describe one type.
        findViewById<TextView>(R.id.perfil_detail_negative_1).text = perfilList[currentPerfil].negative1
        findViewById<TextView>(R.id.perfil_detail_negative_2).text = perfilList[currentPerfil].negative2
        findViewById<TextView>(R.id.perfil_detail_negative_3).text = perfilList[currentPerfil].negative3

        // These long summaries sit beside the short trait texts. All four come from the same
        // record.
        findViewById<TextView>(R.id.perfil_details_positives).text = perfilList[currentPerfil].positiveResume
        findViewById<TextView>(R.id.perfil_details_negatives).text = perfilList[currentPerfil].negativeResume

        // The remaining prose sections: market, points, attention and people. The attention text
        // already contains the blank line that joins its two parts.
        findViewById<TextView>(R.id.perfil_details_market).text = perfilList[currentPerfil].market
        findViewById<TextView>(R.id.perfil_details_points).text = perfilList[currentPerfil].points
        findViewById<TextView>(R.id.perfil_details_attention).text = perfilList[currentPerfil].attention
        findViewById<TextView>(R.id.perfil_details_people).text = perfilList[currentPerfil].people
        // The lyrics come from the parallel arrayLyrics list rather than from Perfil, so this
        // relies on that list keeping the same order.
        findViewById<TextView>(R.id.music_lyrics).text = arrayLyrics[currentPerfil]

        // The lambda captures currentPerfil after the wrap step and nothing reassigns it later, so
        // each tap opens the track for the type on screen.
        findViewById<LinearLayout>(R.id.perfil_btn_play_music).setOnClickListener {
            try {
                // ACTION_VIEW lets Android choose any installed app that handles the URI's scheme.
                // When no app does, startActivity throws ActivityNotFoundException.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(arrayCode[currentPerfil])
                    )
                )
            } catch (e: Exception) {
                // Any exception from the launch is caught here and shown as a long toast instead
                // of crashing the screen.
                Toast.makeText(this, getString(R.string.spotify_not_found), Toast.LENGTH_LONG)
                    .show()
            }
        }

        // The flag decides which branch runs. Both branches change the same three views, the
        // lyrics, the album name and the arrow icon, so they stay in step. The flag starts false
        // for each new activity instance, so the first tap takes the expand branch.
        findViewById<CardView>(R.id.card_lyrics).setOnClickListener {
            if (!visibility) {
                findViewById<TextView>(R.id.music_lyrics).visibility = View.VISIBLE
                findViewById<TextView>(R.id.name_album).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.arrow_music).setImageResource(R.drawable.ic_arrow_down_blue)
                // The flag is flipped only after the views change, so the next tap takes the
                // opposite branch.
                visibility = true
            } else {
                // GONE removes the views from the layout, not just from sight, so the card shrinks
                // back to its collapsed height.
                findViewById<TextView>(R.id.music_lyrics).visibility = View.GONE
                findViewById<TextView>(R.id.name_album).visibility = View.GONE
                findViewById<ImageView>(R.id.arrow_music).setImageResource(R.drawable.ic_arrow_right_blue)
                visibility = false
            }
        }

    }

    /**
     * finish closes this screen and returns to whatever activity lies below it in the back stack.
     * Returning true reports that the up navigation was handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
