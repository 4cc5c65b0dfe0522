/*
 * Walks through the rules screens and the 135-question screen. The questions screen takes a
 * "continuar" extra: 0 starts a new test and 1 resumes the one saved in Preferencias. Each answer
 * is a click on one of five option buttons followed by next, and it is saved as it goes. After the
 * last answer the result goes to the wait screen. A saved or finished test makes the second rules
 * screen ask through a dialog before starting.
 */
package beltelio.com.testeeneagrama

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import beltelio.com.testeeneagrama.Activity.NewMainActivity
import beltelio.com.testeeneagrama.Activity.NewQuestionsActivity
import beltelio.com.testeeneagrama.Activity.Regras1Activity
import beltelio.com.testeeneagrama.Activity.Regras2Activity
import beltelio.com.testeeneagrama.Activity.WaitResultActivity
import beltelio.com.testeeneagrama.Helper.Preferencias
import beltelio.com.testeeneagrama.Model.Resultado
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class RulesAndQuestionsTest : AppTest() {

    /**
     * The option buttons are in order, so answer value v is the button at index v-1.
     */
    private val options = listOf(R.id.questions_button1, R.id.questions_button2, R.id.questions_button3,
        R.id.questions_button4, R.id.questions_button5)

    private fun questions(continuar: Int) =
        start(NewQuestionsActivity::class.java, Intent(app, NewQuestionsActivity::class.java).putExtra("continuar", continuar))

    private fun answer(screen: NewQuestionsActivity, value: Int) {
        screen.findViewById<View>(options[value - 1]).performClick()
        // Next only moves on when an option is selected.
        screen.findViewById<View>(R.id.questions_button_next).performClick()
    }

    private fun number(screen: NewQuestionsActivity) = screen.findViewById<TextView>(R.id.questions_txt_number).text.toString()

    private fun color(screen: NewQuestionsActivity, option: Int) = screen.findViewById<Button>(options[option - 1]).currentTextColor

    private fun startFromRules2(): Int {
        start(Regras2Activity::class.java).findViewById<View>(R.id.regras2_button_start).performClick()
        // Returns -2 when nothing was started, which happens when a dialog is shown instead.
        return shadowOf(app).nextStartedActivity?.getIntExtra("continuar", -1) ?: -2
    }

    private fun answerDialog(button: Int): Int {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        idle()
        // Reads the "continuar" extra of the first screen started after the dialog button.
        return startedScreens().first().getIntExtra("continuar", -1)
    }

    @Test
    fun rulesLeadToANewTest() {
        start(Regras1Activity::class.java).findViewById<View>(R.id.regras_button_continue).performClick()
        follow(Regras2Activity::class.java).findViewById<View>(R.id.regras2_button_start).performClick()
        assertEquals(0, follow(NewQuestionsActivity::class.java).continuar)
    }

    @Test
    fun aSavedTestOffersToResumeAndAFinishedOneToEditOrStartOver() {
        val preferencias = Preferencias(app)
        preferencias.salvarTesteInteiro(resultOfType(1))
        startFromRules2()
        // Positive resumes with 1. Negative starts over with 0 and drops the saved test.
        assertEquals(1, answerDialog(DialogInterface.BUTTON_POSITIVE))
        startFromRules2()
        assertEquals(0, answerDialog(DialogInterface.BUTTON_NEGATIVE))
        assertEquals(0, preferencias.existeTesteSalvo())

        preferencias.testeFinalizado(resultOfType(1))
        startFromRules2()
        // A finished test gets the same choice: 1 goes back into it and 0 starts a new one.
        assertEquals(1, answerDialog(DialogInterface.BUTTON_POSITIVE))
        startFromRules2()
        assertEquals(0, answerDialog(DialogInterface.BUTTON_NEGATIVE))
    }

    @Test
    fun answeringAll135QuestionsComputesTheResult() {
        val screen = questions(0)
        assertEquals("1/135", number(screen))
        assertEquals(screen.getString(R.string.question_1), screen.findViewById<TextView>(R.id.questions_txt_question).text.toString())
        // Questions in QUESTIONS[3] get 5 and all others get 1, so type 3 scores 75 and leads.
        for (i in 0 until 135) answer(screen, if (i in QUESTIONS[3]) 5 else 1)

        val wait = shadowOf(app).nextStartedActivity
        assertEquals(WaitResultActivity::class.java.name, wait.component?.className)
        val resultado = wait.getSerializableExtra("resultado") as Resultado
        assertEquals(3, resultado.resultadoPerfilNumero)
        assertEquals(75, resultado.perfil3)
    }

    @Test
    fun anOptionIsSelectedChangedAndDeselected() {
        val screen = questions(0)
        val blue = ContextCompat.getColor(app, R.color.txt_blue)
        val grey = ContextCompat.getColor(app, R.color.button_not_clicked)
        screen.findViewById<View>(R.id.questions_button2).performClick()
        assertEquals(listOf(grey, blue, grey), (1..3).map { color(screen, it) })
        screen.findViewById<View>(R.id.questions_button3).performClick()
        assertEquals(listOf(grey, grey, blue), (1..3).map { color(screen, it) })
        screen.findViewById<View>(R.id.questions_button3).performClick()
        // Clicking the selected option again clears it and leaves all options grey.
        assertEquals(listOf(grey, grey, grey), (1..3).map { color(screen, it) })

        screen.findViewById<View>(R.id.questions_button_next).performClick()
        // With nothing selected, next stays on question 1.
        assertEquals("1/135", number(screen))
    }

    @Test
    fun upGoesBackOneQuestionAndFromTheFirstToTheRules() {
        val screen = questions(0)
        answer(screen, 4)
        assertEquals("2/135", number(screen))
        screen.onSupportNavigateUp()
        assertEquals("1/135", number(screen))
        screen.onSupportNavigateUp()
        // Up from the first question leaves for the second rules screen.
        assertEquals(".Activity.Regras2Activity", nextScreen())
    }

    @Test
    fun answersAreSavedAndAResumedTestShowsTheLastAnswer() {
        val first = questions(0)
        answer(first, 2)
        answer(first, 5)
        answer(first, 3)
        // Three answers are saved in order, and the fourth slot is still -1.
        assertEquals(listOf(2, 5, 3, -1), Preferencias(app).recuperarTesteInteiro().take(4))

        val resumed = questions(1)
        // Resuming shows the last answered question, not the next one, with its saved option
        // highlighted.
        assertEquals("3/135", number(resumed))
        assertEquals(ContextCompat.getColor(app, R.color.txt_blue), color(resumed, 3))
        answer(resumed, 1)
        assertEquals("4/135", number(resumed))
    }

    @Test
    fun pauseLeadsToTheMainScreen() {
        // Pause asks for confirmation, and the positive button leads to main.
        questions(0).findViewById<View>(R.id.questions_button_pause).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        follow(NewMainActivity::class.java)
    }
}
