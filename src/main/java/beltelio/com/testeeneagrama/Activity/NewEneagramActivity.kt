package beltelio.com.testeeneagrama.Activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import beltelio.com.testeeneagrama.R

/**
 * Explains the enneagram: the nine types, the wings and the three intelligence centres.
 */
class NewEneagramActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_eneagram)
        setTitle(getString(R.string.enneagram))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Finishing returns to the main screen that opened this one.
        finish()
        return true
    }
}
