/*
 * Lists nine type entries plus wings and intelligence centers, all read from string resources, in
 * a RecyclerView. The names and openActivity are handed to PerfilAdapter, which gets openActivity
 * as its callback. openActivity picks the screen to start from the index it is given, compared
 * against the list size. The list must be filled before the adapter is built, because openActivity
 * reads its size.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import beltelio.com.testeeneagrama.Helper.PerfilAdapter
import beltelio.com.testeeneagrama.R

class NewPerfisActivity: AppCompatActivity() {

    private lateinit var perfisNames: List<String>
    private lateinit var perfilAdapter: PerfilAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_perfis)
        setTitle(getString(R.string.profile))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Keep wings and intelligence centers as the last two entries, since openActivity locates
        // them by offset from the end.
        perfisNames = listOf(getString(R.string.type_1_and_name),
                            getString(R.string.type_2_and_name),
                            getString(R.string.type_3_and_name),
                            getString(R.string.type_4_and_name),
                            getString(R.string.type_5_and_name),
                            getString(R.string.type_6_and_name),
                            getString(R.string.type_7_and_name),
                            getString(R.string.type_8_and_name),
                            getString(R.string.type_9_and_name),
                            getString(R.string.wings),
                            getString(R.string.intelligence_centers))
        perfilAdapter = PerfilAdapter(this, perfisNames, ::openActivity)
        findViewById<RecyclerView>(R.id.recyclerViewPerfis).adapter = perfilAdapter
        // Without a layout manager the RecyclerView lays out no items.
        findViewById<RecyclerView>(R.id.recyclerViewPerfis).layoutManager = LinearLayoutManager(this)
    }

    // The last two entries open the wings and intelligence centers screens
    private fun openActivity(view: View, perfil: Int) {
        when {
            // With eleven names, indices 0 to 8 open the details screen, and the index is passed
            // as the "perfil" extra; 9 opens wings; 10 falls through to the else branch.
            perfil < perfisNames.size - 2 -> {
                val intent = Intent(this, NewPerfilDetailsActivity::class.java)
                intent.putExtra("perfil", perfil)
                startActivity(intent)
            }
            perfil == perfisNames.size - 2 -> startActivity(Intent(this, WingsActivity::class.java))
            else -> startActivity(Intent(this, IntelligenceCenterActivity::class.java))
        }
    }

    /**
     * Up finishes this activity and returns true to mark the event handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
