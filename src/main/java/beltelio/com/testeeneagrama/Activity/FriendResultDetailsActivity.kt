/*
 * Shows one saved test result passed in by another screen: it reads a Resultado from the launching
 * intent, pairs its nine profile scores with the nine type-name strings, and lists them through
 * PerfisResultAdapter. The header shows the name of the result's main type and the highest of the
 * nine scores. Tapping a row opens NewPerfilDetailsActivity for that profile number.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import beltelio.com.testeeneagrama.Helper.PerfisResultAdapter
import beltelio.com.testeeneagrama.Model.Resultado
import beltelio.com.testeeneagrama.R

class FriendResultDetailsActivity : AppCompatActivity() {

    private lateinit var resultado: Resultado
    private lateinit var perfilAdapter: PerfisResultAdapter
    private lateinit var perfisNames: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_result_details)
        setTitle(getString(R.string.reult))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The cast throws if the "resultado" extra is missing or holds another type, so the caller
        // must always put a Resultado under this key.
        resultado = intent.getSerializableExtra("resultado") as Resultado

        perfisNames = listOf(getString(R.string.type_1_and_name), getString(R.string.type_2_and_name), getString(R.string.type_3_and_name), getString(R.string.type_4_and_name), getString(R.string.type_5_and_name), getString(R.string.type_6_and_name),
            getString(R.string.type_7_and_name), getString(R.string.type_8_and_name), getString(R.string.type_9_and_name))
        // Kept in the same order as perfisNames so each score lines up with its name at the same
        // index in the adapter.
        val perfis = listOf(
            resultado.perfil1,
            resultado.perfil2,
            resultado.perfil3,
            resultado.perfil4,
            resultado.perfil5,
            resultado.perfil6,
            resultado.perfil7,
            resultado.perfil8,
            resultado.perfil9
        )


        perfilAdapter = PerfisResultAdapter(this, perfisNames, perfis) { view, perfil ->
            openActivity(view, perfil)
        }

        findViewById<RecyclerView>(R.id.friend_recyclerViewPerfis).adapter = perfilAdapter
        findViewById<RecyclerView>(R.id.friend_recyclerViewPerfis).layoutManager = LinearLayoutManager(this )
        findViewById<RecyclerView>(R.id.friend_recyclerViewPerfis).isNestedScrollingEnabled = false

        // Expects resultadoPerfilNumero in 1..9; for example 4 reads index 3, and any value
        // outside that range throws.
        findViewById<TextView>(R.id.friend_result_name).text = perfisNames[resultado.resultadoPerfilNumero - 1]
        // The list always has nine entries, so max is never null; for scores such as 12, 30 and 25
        // it shows 30 followed by the points string.
        val max = perfis.maxOrNull()

        findViewById<TextView>(R.id.friend_result_score).text = "$max ${getString(R.string.points)}"


    }

    /**
     * Passes the tapped profile number on as the "perfil" extra.
     */
    private fun openActivity(view: View, perfil: Int) {
        val intent = Intent(this, NewPerfilDetailsActivity::class.java)
        intent.putExtra("perfil", perfil)
        startActivity(intent)
    }

    /**
     * Makes the toolbar up arrow act like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
