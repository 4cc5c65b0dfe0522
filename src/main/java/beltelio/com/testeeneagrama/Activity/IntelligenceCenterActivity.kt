/*
 * Draws a radar chart of the three intelligence centers from the nine saved type scores in
 * Preferencias. If the user has neither a stored profile name nor a finished test, only the button
 * that starts the test at Regras1Activity stays active. Otherwise setDataGraph calls
 * getIntelligenceScores to sum the nine scores into instinctive, emotional and mental totals. It
 * boosts the center of the main type and of the wing, and fills the point and weak-center texts.
 * It then plots each total divided by 3. The axis and legend setup in onCreate styles the chart
 * that setDataGraph filled.
 */
package beltelio.com.testeeneagrama.Activity

import android.graphics.Color
import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import beltelio.com.testeeneagrama.Helper.Preferencias
import beltelio.com.testeeneagrama.R

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet

class IntelligenceCenterActivity : AppCompatActivity() {

    private lateinit var preferencias: Preferencias

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intelligence_center)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        preferencias = Preferencias(applicationContext)

        // Registered before the early return, so the button works even when there is no result to
        // chart.
        findViewById<Button>(R.id.do_test).setOnClickListener {
            startActivity(Intent(this, Regras1Activity::class.java))
            finish()
        }


        // The chart is set up when either a profile name is stored or the test is marked finished;
        // only when both are missing does onCreate stop here.
        if (preferencias.nomePerfil == null && !preferencias.getTesteFinalizado()) {
            return
        }
        // Swaps the test button for the chart once results exist.
        findViewById<RadarChart>(R.id.chart).visibility = View.VISIBLE
        findViewById<Button>(R.id.do_test).visibility = View.GONE


        findViewById<RadarChart>(R.id.chart).setBackgroundColor(Color.rgb(255, 255, 255))

        findViewById<RadarChart>(R.id.chart).description.isEnabled = false

        findViewById<RadarChart>(R.id.chart).webLineWidth = 1f
        findViewById<RadarChart>(R.id.chart).webColor = Color.LTGRAY
        findViewById<RadarChart>(R.id.chart).webLineWidthInner = 1f
        findViewById<RadarChart>(R.id.chart).webColorInner = Color.LTGRAY
        findViewById<RadarChart>(R.id.chart).webAlpha = 100

        setDataGraph()

        // Animates both axes over 1400 ms.
        findViewById<RadarChart>(R.id.chart).animateXY(
            1400, 1400,
            Easing.EaseInOutQuad
        )

        val xAxis = findViewById<RadarChart>(R.id.chart).xAxis
        xAxis.textSize = 9f
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f
        // Radar x values are entry indices 0, 1, 2, and they map to labels in the same order as
        // getIntelligenceScores returns its totals. The modulo keeps any index in range, so 4
        // gives 4 % 3 = 1, the emotional label.
        xAxis.valueFormatter = object : ValueFormatter() {

            private val centers = listOf("Instintiva", "Emocional", "Mental")

            override fun getFormattedValue(value: Float): String {
                return centers[(value.toInt())%centers.size]
            }
        }

        xAxis.textColor = Color.BLACK

        // vertical(y) axis labels
        val yAxis = findViewById<RadarChart>(R.id.chart).yAxis
        yAxis.setLabelCount(3, false)
        yAxis.textSize = 9f
        yAxis.axisMinimum = 0f
        // The range is fixed at 0–80, and plotted values are totals divided by 3, so a total of
        // 240 lands on 80.
        yAxis.axisMaximum = 80f
        yAxis.setDrawLabels(false)

        val legend = findViewById<RadarChart>(R.id.chart).legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.xEntrySpace = 1f
        legend.yEntrySpace = 1f
        legend.textColor = Color.BLACK
    }

    /**
     * Expects perfisResult to have at least nine entries, where index i is the score of type i+1.
     * It fills the three point labels and the weak-center label as a side effect.
     */
    private fun getIntelligenceScores(perfisResult: IntArray): ArrayList<Double> {
        var instinctive = 0.0
        var emotional = 0.0
        var mental = 0.0

        val growthPercent = 0.50 //50%

        val resultList = ArrayList<Double>()
        var weakers = ArrayList<String>()

        //Max Value 80
        // 80 / 3 = 26,666
        // 26,666 * 7 = 186,6

        instinctive = ((perfisResult[7] + perfisResult[8] + perfisResult[0]).toDouble())
        // With the line above, types 8, 9 and 1 form instinctive, types 2–4 form emotional, and
        // types 5–7 form mental.
        emotional = ((perfisResult[1] + perfisResult[2] + perfisResult[3]).toDouble())
        mental = ((perfisResult[4] + perfisResult[5] + perfisResult[6]).toDouble())


        // A main type of 8 or more, or 1, boosts instinctive, and 2–4 boosts emotional. Every
        // other value, including 0, boosts mental by 50%. For example, type 3 with an emotional
        // sum of 60 gives 90.
        if (preferencias.numeroPerfilInt >= 8 || preferencias.numeroPerfilInt == 1) {
            instinctive *= (1+ growthPercent)
        } else if (preferencias.numeroPerfilInt in 2..4) {
            emotional *= (1+ growthPercent)
        } else {
            mental *= (1+ growthPercent)
        }

        // The wing uses the same mapping with a 20% boost, and it can stack with the main boost.
        // For example, type 9 with wing 1 multiplies instinctive by 1.5 × 1.2 = 1.8, so 50 becomes
        // 90.
        if (preferencias.numeroPerfilAsa >= 8 || preferencias.numeroPerfilAsa == 1) {
            instinctive *= 1.2
        } else if (preferencias.numeroPerfilAsa in 2..4) {
            emotional *= 1.2
        } else {
            mental *= 1.2
        }

        // This order (instinctive, emotional, mental) must match the x-axis labels.
        resultList.add(instinctive)
        resultList.add(emotional)
        resultList.add(mental)

        // Boosted totals below 187 count as unbalanced; for example, 150 is listed and 200 is not.
        if (instinctive  < 187.0) {
            weakers.add(getString(R.string.instinctive))
        }
        if (emotional < 187.0) {
            weakers.add(getString(R.string.emotional))
        }
        if (mental < 187.0) {
            weakers.add(getString(R.string.mental))
        }

        // toInt truncates, so 89.9 is shown as 89.
        findViewById<TextView>(R.id.intelligence_center_points1).text = "${getString(R.string.instinctive)}: ${instinctive.toInt()} ${getString(R.string.points)}"
        findViewById<TextView>(R.id.intelligence_center_points2).text = "${getString(R.string.emotional)}: ${emotional.toInt()} ${getString(R.string.points)}"
        findViewById<TextView>(R.id.intelligence_center_points3).text = "${getString(R.string.mental)}: ${mental.toInt()} ${getString(R.string.points)}"

        findViewById<TextView>(R.id.intelligence_center_points1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.intelligence_center_points2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.intelligence_center_points3).visibility = View.VISIBLE

        // Uses the plural message for two or three weak centers and the singular for one. With
        // none, the weak label is left untouched.
        if (weakers.size > 1) {
            findViewById<TextView>(R.id.intelligence_center_weak).visibility = View.VISIBLE
            findViewById<TextView>(R.id.intelligence_center_weak).text = "${getString(R.string.unbalanced_centers)} ${weakers.arrayToString()}"
        } else if (weakers.isNotEmpty()) {
            findViewById<TextView>(R.id.intelligence_center_weak).visibility = View.VISIBLE
            findViewById<TextView>(R.id.intelligence_center_weak).text = "${getString(R.string.unbalanced_center)} ${weakers[0]}"
        }

        return resultList

    }

    private fun ArrayList<String>.arrayToString(): String {
        return this.joinToString(", ")
    }

    /**
     * Turns the saved scores into three radar entries, in center order, and attaches them to the
     * chart.
     */
    private fun setDataGraph() {
        val values = ArrayList<RadarEntry>()



        val perfisAux = preferencias.perfisValue
        val scoresFinal = getIntelligenceScores(perfisAux)

        for (score in scoresFinal) {
            // Dividing by 3 brings totals into the 0–80 axis; for example, 90 plots at 30.
            values.add(RadarEntry(score.toFloat()/3))
        }

        // The label "Resultado" is the legend text for this single data set.
        val dataSet = RadarDataSet(values, "Resultado")
        dataSet.color = Color.rgb(103, 110, 129)
        dataSet.setDrawFilled(true)
        dataSet.setDrawHighlightCircleEnabled(true)
        dataSet.setDrawHighlightIndicators(false)

        val sets = ArrayList<IRadarDataSet>()

        sets.add(dataSet)

        val data = RadarData(sets)
        data.setValueTextSize(8f)
        data.setDrawValues(false)
        data.setValueTextColor(Color.WHITE)

        findViewById<RadarChart>(R.id.chart).data = data
        findViewById<RadarChart>(R.id.chart).invalidate()
    }

    /**
     * The up arrow closes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
