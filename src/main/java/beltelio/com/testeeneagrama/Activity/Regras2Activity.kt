/*
 * Shows the second rules screen, whose start button reads the stored test state from Preferencias
 * and opens NewQuestionsActivity with a "continuar" extra: 1 resumes the stored test, 0 begins a
 * new one. A saved test is checked before a finished one, so it decides the dialog when both flags
 * are 1. Each path into the questions finishes this screen. Back and up both lead to
 * Regras1Activity.
 */
package beltelio.com.testeeneagrama.Activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import beltelio.com.testeeneagrama.Helper.Preferencias
import beltelio.com.testeeneagrama.R

class Regras2Activity : AppCompatActivity() {
    lateinit var activity: Activity
    var flag = 0
    val TAG = "ImmersiveModeFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_activity_regras2)
        title = getString(R.string.rules)
        activity = this
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.regras2_button_start).setOnClickListener {
            val preferencias = Preferencias(this)
            // Only an exact 1 counts as a saved or finished test; any other value falls through to
            // the next check and finally to a new test.
            if (preferencias.existeTesteSalvo() == 1) {//possui teste salvo
                alertTestSaved(preferencias)
            } else if (preferencias.existeTesteFinalizado() == 1) {//completou as questoes
                alertTestFinished()
            } else {
                newTest()
            }
        }
    }

    /**
     * The up arrow goes through onBackPressed, so it also ends on Regras1Activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The default back handling closes this screen, and Regras1Activity is then started as a new
     * screen instead of being reached through the back stack.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, Regras1Activity::class.java))
    }

    /**
     * Edit resumes the finished test with continuar 1, and the other button starts over through
     * newTest.
     */
    private fun alertTestFinished() {
        val builder = AlertDialog.Builder(this)

        builder.setTitle(getString(R.string.attention))
        builder.setMessage(getString(R.string.test_finished))
        builder.setIcon(android.R.drawable.ic_dialog_alert)

        builder.setPositiveButton(getString(R.string.edit)) { dialog, which ->
            val intent = Intent(this, NewQuestionsActivity::class.java)
            intent.putExtra("continuar", 1)
            startActivity(intent)
            finish()
        }

        builder.setNegativeButton(getString(R.string.start_from_beggin)) { dialog, which ->
            newTest()
        }
        builder.create()
        builder.show()
    }

    /**
     * Sends continuar 0 and changes no stored state itself.
     */
    private fun newTest() {
        val intent = Intent(this, NewQuestionsActivity::class.java)
        intent.putExtra("continuar", 0)
        startActivity(intent)
        finish()
    }

    /**
     * Yes resumes the saved test with continuar 1, and No clears it before starting with 0.
     */
    private fun alertTestSaved(preferencias: Preferencias) {
        val builder = AlertDialog.Builder(this)

        builder.setTitle(getString(R.string.attention))
        builder.setMessage(getString(R.string.test_safe))
        builder.setIcon(android.R.drawable.ic_dialog_alert)

        builder.setPositiveButton(getString(R.string.yes)) { dialog, which ->
            val intent = Intent(this, NewQuestionsActivity::class.java)
            intent.putExtra("continuar", 1)
            startActivity(intent)
            finish()
        }

        builder.setNegativeButton(getString(R.string.no)) { dialog, which ->
            val intent = Intent(this, NewQuestionsActivity::class.java)
            intent.putExtra("continuar", 0)
            // This is the only path here that calls zerarTestSalvo. The finished-test dialog and
            // newTest leave stored state as it is.
            preferencias.zerarTestSalvo()
            startActivity(intent)
            finish()
        }
        builder.create()
        builder.show()
    }
}
