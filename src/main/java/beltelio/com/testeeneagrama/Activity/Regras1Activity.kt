/*
 * Shows the first rules screen; Continue opens Regras2Activity, while Back and Up lead to the main
 * screen.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import beltelio.com.testeeneagrama.R

class Regras1Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_activity_regras)
        title = getString(R.string.rules)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.regras_button_continue).setOnClickListener {
            startActivity(Intent(this, Regras2Activity::class.java))
            // Finishing here means Back from the next rules screen does not land on this one.
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NewMainActivity::class.java))
    }
}
