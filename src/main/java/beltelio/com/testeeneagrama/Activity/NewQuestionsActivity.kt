/*
 * Runs a 135-question test: each page shows one question and five numbered answer buttons, and the
 * Next button saves the chosen number and moves on. Selection state lives in buttonClicked and
 * wordClicked, and getButtonClicked is the single path that selects, swaps or clears an answer,
 * driving both the text colour and the TransitionDrawable backgrounds. Each Next writes the answer
 * into resultado at index countPage - 1 and persists the whole test through Preferencias. A test
 * can therefore be resumed from storage. After the last page, resultado is handed to the waiting
 * screen.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import beltelio.com.testeeneagrama.Helper.Preferencias
import beltelio.com.testeeneagrama.Model.QuestionsTest
import beltelio.com.testeeneagrama.Model.Resultado
import beltelio.com.testeeneagrama.R

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

import io.sentry.Sentry

/**
 * Shows one question page at a time, tracking the current page and the selected answer button
 * while the user moves forward, back or pauses.
 */
class NewQuestionsActivity : AppCompatActivity() {

    /**
     * View id of the most recently selected answer button; it still holds the previous id after a
     * page change, until a new selection overwrites it.
     */
    var buttonClicked = 0
    /**
     * True while an answer on the current page is selected; it decides which branch
     * getButtonClicked takes and whether Next does anything.
     */
    var wordClicked = false

    /**
     * Equals 1 when the test is resumed from stored answers, which also makes pages preselect
     * their stored answer.
     */
    var continuar = 0
    /**
     * One-based page number; the question and answer index is countPage - 1, and 136 means every
     * question has been answered.
     */
    var countPage = 1

    lateinit var mAdView: AdView

    /**
     * Background of each answer button, cast in setSwitchColorAnimationButtons; starting the
     * transition marks a button selected and reversing it unmarks it.
     */
    private lateinit var transitionQuestion1 : TransitionDrawable
    private lateinit var transitionQuestion2 : TransitionDrawable
    private lateinit var transitionQuestion3 : TransitionDrawable
    private lateinit var transitionQuestion4 : TransitionDrawable
    private lateinit var transitionQuestion5 : TransitionDrawable


    private lateinit var preferencias: Preferencias
    private lateinit var questions: Array<String>

    /**
     * Collects one answer per question and is saved after every Next, so it always reflects
     * progress up to the last confirmed page.
     */
    val resultado = Resultado()

    private var TAG = "NewQuestionsActivity"

    companion object{

        /**
         * Alpha values for the Next button fade; the button is only made transparent, so clicks
         * still reach it and setActionClickNext has to check wordClicked.
         */
        private const val TRANSPARENT = 0.0F
        private const val OPAQUE = 1.0F
        /**
         * Duration in milliseconds for the option background transitions and the Next button fade.
         */
        private const val TRANSITION_TIME = 400
    }

    /**
     * Order matters: existBackup sets countPage and stored answers, and the transitions must be
     * assigned before setQuestion, which can select a button and start its transition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_activity_questions)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        preferencias = Preferencias(this@NewQuestionsActivity)
        questions = QuestionsTest(baseContext).questions

        // The ad listener below only logs events and does not affect the test flow.
        MobileAds.initialize(this@NewQuestionsActivity) { }

        mAdView = findViewById(R.id.adViewNew)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                Log.d(TAG, "onAdLoaded")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.e(TAG, "onAdFailedToLoad")
                Log.e(TAG, adError.message)
            }

            override fun onAdOpened() {
                Log.d(TAG, "onAdOpened")
            }

            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                Log.d(TAG, "onAdClicked")
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.d(TAG, "onAdClosed")
            }
        }

        existBackup()
        setSwitchColorAnimationButtons()
        settingActionClickInButtons()
        
        findViewById<Button>(R.id.questions_button_next).setOnClickListener { setActionClickNext() }

        findViewById<TextView>(R.id.questions_button_pause).setOnClickListener { confirmPauseTest() }

        setQuestion()
    }

    /**
     * The action-bar up arrow steps back one question instead of leaving the screen, returning
     * true to mark the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        setPreviousQuestion()
        return true
    }

    /**
     * On page 1 there is no earlier question, so the user returns to the rules screen.
     */
    private fun setPreviousQuestion() {
        if(countPage > 1){
            --countPage
            // A resumed test selects the stored answer, so a choice still selected is cleared first.
            if (continuar == 1 && wordClicked) getButtonClicked(findViewById(buttonClicked))
            setQuestion()
        }else{
            startActivity(Intent(this@NewQuestionsActivity, Regras2Activity::class.java))
            finish()
        }
    }

    /**
     * Pausing needs no save of its own, because every confirmed answer was already persisted by
     * setActionClickNext.
     */
    private fun confirmPauseTest() {
        val alerta = AlertDialog.Builder(this)
        alerta.setTitle(getString(R.string.attention_pause))
        alerta.setMessage(getString(R.string.message_pause))
        alerta.setIcon(android.R.drawable.ic_dialog_alert)

        alerta.setPositiveButton(getString(R.string.pause)) { _: DialogInterface, _: Int ->
            startActivity(Intent(this@NewQuestionsActivity, NewMainActivity::class.java))
            finish()
        }

        alerta.setNegativeButton(getString(R.string.cancel)) { _: DialogInterface, _: Int -> }

        alerta.create()
        alerta.show()
    }

    /**
     * Shows the current page as text and, in a resumed test, preselects the stored answer; a
     * stored value of -1 means unanswered and leaves all buttons clear.
     */
    private fun setQuestion() {
        try {
            findViewById<TextView>(R.id.questions_txt_number).text = countPageText()

            val textView = findViewById<TextView>(R.id.questions_txt_question)
            // Any exception here, such as a page past the end of questions, is reported to Sentry
            // and then checked against the end-of-test condition.
            textView.text = questions[countPage - 1]

            if(continuar == 1 && resultado.getRespostas(countPage - 1) != -1){
                when (resultado.getRespostas(countPage - 1)) {
                    1 -> {
                        val button = findViewById<Button>(R.id.questions_button1)
                        getButtonClicked(button)
                    }
                    2 -> {
                        val button = findViewById<Button>(R.id.questions_button2)
                        getButtonClicked(button)
                    }
                    3 -> {
                        val button = findViewById<Button>(R.id.questions_button3)
                        getButtonClicked(button)
                    }
                    4 -> {
                        val button = findViewById<Button>(R.id.questions_button4)
                        getButtonClicked(button)
                    }
                    5 -> {
                        val button = findViewById<Button>(R.id.questions_button5)
                        getButtonClicked(button)
                    }
                }
            }
        } catch (e: Exception) {
            e.message?.let { Sentry.captureMessage(it) }
            ifTestIsFinished()
        }
    }

    /**
     * The launching intent must carry extras, or the !! throws; a missing "continuar" key reads as
     * 0, which means a fresh test.
     */
    private fun existBackup() {
        val bundle = intent.extras

        continuar = bundle!!.getInt("continuar")

        var cont = 0

        // Restores every stored answer and puts countPage on the last answered question; for
        // example, with indices 0 to 4 answered, cont ends at 4 and countPage becomes 5, showing
        // that question again with its answer selected.
        if (continuar == 1) {
            val recuperar = Preferencias(this@NewQuestionsActivity).recuperarTesteInteiro()

            var i = 0
            for (it in recuperar) {
                resultado.setRespostas(it,i)
                if(it != -1) {
                    cont = i
                }
                ++i
            }

            // When nothing was answered, cont stays 0 and the test starts at page 1.
            countPage = ++cont
        }
    }

    /**
     * Ignored while no answer is selected, because the hidden Next button can still be tapped.
     */
    private fun setActionClickNext() {
        if(wordClicked){
            // The stored answer is the selected button's label parsed as an integer, so the labels
            // must be plain numbers.
            resultado.setRespostas(findViewById<Button>(buttonClicked).text.toString().toInt(),countPage - 1)

            preferencias.salvarTesteInteiro(resultado)

            hideButton()
            goToNextWordOrCalculating()
        }
    }

    private fun settingActionClickInButtons() {
        findViewById<Button>(R.id.questions_button1).setOnClickListener { getButtonClicked(it) }
        findViewById<Button>(R.id.questions_button2).setOnClickListener { getButtonClicked(it) }
        findViewById<Button>(R.id.questions_button3).setOnClickListener { getButtonClicked(it) }
        findViewById<Button>(R.id.questions_button4).setOnClickListener { getButtonClicked(it) }
        findViewById<Button>(R.id.questions_button5).setOnClickListener { getButtonClicked(it) }
    }

    /**
     * Three cases: with nothing selected the tapped button is selected and Next fades in; with
     * another button selected the selection moves; tapping the selected button again clears it and
     * hides Next.
     */
    private fun getButtonClicked(view: View) {
        if (!wordClicked) {
            buttonClicked = view.id
            findViewById<Button>(view.id).setTextColor(ContextCompat.getColor(this@NewQuestionsActivity, R.color.txt_blue))
            transitionVerify()

            wordClicked = true
            showButton()
        } else if (buttonClicked != view.id) {
            findViewById<Button>(buttonClicked).setTextColor(
                ContextCompat.getColor(this@NewQuestionsActivity, R.color.button_not_clicked)
            )
            resetTransitionVerify()

            buttonClicked = view.id
            findViewById<Button>(view.id).setTextColor(ContextCompat.getColor(this@NewQuestionsActivity, R.color.txt_blue))
            transitionVerify()
        } else {
            findViewById<Button>(buttonClicked).setTextColor(
                ContextCompat.getColor(this@NewQuestionsActivity, R.color.button_not_clicked)
            )

            resetTransitionVerify()

            wordClicked = false
            hideButton()
        }
    }

    /**
     * Reverses the background of the button in buttonClicked; any id other than buttons 1 to 4
     * falls to button 5.
     */
    private fun resetTransitionVerify() {
        findViewById<Button>(buttonClicked).setTextColor(ContextCompat.getColor(this@NewQuestionsActivity, R.color.button_not_clicked))
        when (buttonClicked) {
            findViewById<Button>(R.id.questions_button1).id -> transitionQuestion1.reverseTransition(TRANSITION_TIME)
            findViewById<Button>(R.id.questions_button2).id -> transitionQuestion2.reverseTransition(TRANSITION_TIME)
            findViewById<Button>(R.id.questions_button3).id -> transitionQuestion3.reverseTransition(TRANSITION_TIME)
            findViewById<Button>(R.id.questions_button4).id -> transitionQuestion4.reverseTransition(TRANSITION_TIME)
            else -> transitionQuestion5.reverseTransition(TRANSITION_TIME)
        }
    }

    /**
     * Mirrors resetTransitionVerify, so each selection's start must be paired with exactly one
     * reverse to keep the backgrounds in step.
     */
    private fun transitionVerify() {
        when (buttonClicked) {
            findViewById<Button>(R.id.questions_button1).id -> transitionQuestion1.startTransition(TRANSITION_TIME)
            findViewById<Button>(R.id.questions_button2).id -> transitionQuestion2.startTransition(TRANSITION_TIME)
            findViewById<Button>(R.id.questions_button3).id -> transitionQuestion3.startTransition(TRANSITION_TIME)
            findViewById<Button>(R.id.questions_button4).id -> transitionQuestion4.startTransition(TRANSITION_TIME)
            else -> transitionQuestion5.startTransition(TRANSITION_TIME)
        }
    }

    /**
     * The order is required: wordClicked must be false before setQuestion so a stored answer can
     * be preselected, and the reverse runs while buttonClicked still names the answer just saved.
     */
    private fun goToNextWordOrCalculating() {

        increasePageCount()

        wordClicked = false

        resetTransitionVerify()

        ifTestIsFinished()

        if(ifTesteIsNotFinished()) {
            setQuestion()
        }
    }

    /**
     * Passes the collected answers as an extra and finishes, so the back button cannot return to
     * the last question.
     */
    private fun goToCalculatingResultWhenTestFinish() {
        val intent = Intent(this@NewQuestionsActivity, WaitResultActivity::class.java)
        intent.putExtra("resultado", resultado)
        startActivity(intent)
        finish()
    }

    /**
     * Each answer button's background must be a TransitionDrawable in the layout, or the cast
     * throws when the screen opens.
     */
    private fun setSwitchColorAnimationButtons() {
        transitionQuestion1 =
            findViewById<Button>(R.id.questions_button1).background as TransitionDrawable
        transitionQuestion2 =
            findViewById<Button>(R.id.questions_button2).background as TransitionDrawable
        transitionQuestion3 =
            findViewById<Button>(R.id.questions_button3).background as TransitionDrawable
        transitionQuestion4 =
            findViewById<Button>(R.id.questions_button4).background as TransitionDrawable
        transitionQuestion5 =
            findViewById<Button>(R.id.questions_button5).background as TransitionDrawable
    }

    private fun showButton() {
        findViewById<Button>(R.id.questions_button_next).animate().alpha(OPAQUE).duration = TRANSITION_TIME.toLong()
    }

    private fun hideButton() {
        findViewById<Button>(R.id.questions_button_next).animate().alpha(TRANSPARENT).duration = TRANSITION_TIME.toLong()
    }

    private fun increasePageCount() {
        countPage++
    }

    /**
     * Page 136 is one past the 135th question, the first value reached after the last answer is
     * confirmed.
     */
    private fun ifTestIsFinished() {
        if (countPage == 136) {
            hideButton()
            goToCalculatingResultWhenTestFinish()
        }
    }

    private fun ifTesteIsNotFinished(): Boolean {
        return countPage < 136
    }

    /**
     * For example, page 12 displays "12/135".
     */
    private fun countPageText(): String {
        return "$countPage/135"
    }
}
