/*
 * Shows the user's predominant and repressed wing numbers from Preferencias, each with a button
 * that opens NewPerfilDetailsActivity for that number. These views are revealed only when a
 * profile name is stored or the test is finished. Otherwise they keep the visibility the layout
 * gives them. Up simply finishes the screen.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import beltelio.com.testeeneagrama.Helper.Preferencias
import beltelio.com.testeeneagrama.R

class WingsActivity : AppCompatActivity() {

    private lateinit var preferencias: Preferencias

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wings)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        preferencias = Preferencias(applicationContext)
        val nomePerfil = preferencias.nomePerfil

        // Either condition is enough, so a finished test with no stored profile name still shows
        // the wings.
        if (nomePerfil != null || preferencias.testeFinalizado) {
            findViewById<TextView>(R.id.wing_predominant).visibility = View.VISIBLE
            findViewById<TextView>(R.id.wing_repressed).visibility = View.VISIBLE
            findViewById<Button>(R.id.wing_predominant_perfil).visibility = View.VISIBLE
            findViewById<Button>(R.id.wing_repressed_perfil).visibility = View.VISIBLE

            findViewById<TextView>(R.id.wing_predominant).text =
                "${getString(R.string.your_wing_predominant)} ${preferencias.numeroPerfilAsa}"
            findViewById<TextView>(R.id.wing_repressed).text =
                "${getString(R.string.your_wing_repressed)} ${preferencias.asaReprimida}"

            findViewById<Button>(R.id.wing_predominant_perfil).setOnClickListener {
                val intent = Intent(this, NewPerfilDetailsActivity::class.java)
                // The extra gets the stored number minus one, so a predominant wing of 4 is sent
                // as 3. The repressed button below does the same.
                intent.putExtra("perfil", preferencias.numeroPerfilAsa - 1)
                startActivity(intent)
            }

            findViewById<Button>(R.id.wing_repressed_perfil).setOnClickListener {
                val intent = Intent(this, NewPerfilDetailsActivity::class.java)
                intent.putExtra("perfil", preferencias.asaReprimida - 1)
                startActivity(intent)
            }
        }
    }

    /**
     * Unlike the other screens, up finishes directly and does not go through onBackPressed.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
