/*
 * Shows one finished test result passed in the "resultado" intent extra: the top type's name, its
 * score, wing and intelligence centre, the nine type scores in a list and the same scores on a
 * radar chart. onCreate reads the extra first and builds the nine-entry name list, and both feed
 * the list adapter, the text views, setData and the chart's axis labels. Buttons lead to the home,
 * wings and intelligence-centre screens or share a plain-text summary. Back and Up reopen
 * NewResultadoActivity with the same result.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import beltelio.com.testeeneagrama.Helper.PerfisResultAdapter
import beltelio.com.testeeneagrama.Model.Resultado
import beltelio.com.testeeneagrama.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import java.util.ArrayList

class NewResultDetailsActivity : AppCompatActivity() {

    /**
     * Index i holds the label of type i+1, so this list lines up position by position with the
     * score list built in onCreate.
     */
    private lateinit var perfisNames: List<String>
    /**
     * Set in onCreate and read again by the share click handler and by onBackPressed, which passes
     * it on.
     */
    private lateinit var resultado: Resultado
    private lateinit var perfilAdapter: PerfisResultAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_result_details)
        title = getString(R.string.reult)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        perfisNames = listOf(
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

        // The cast throws if the extra is missing or holds another type, so any caller must put a
        // Resultado under this key.
        resultado = intent.getSerializableExtra("resultado") as Resultado

        // Kept in type order 1 to 9 so that index i pairs with perfisNames[i] in the adapter and
        // the chart.
        val perfisResult: List<Int> = listOf(
            resultado.perfil1, resultado.perfil2,
            resultado.perfil3, resultado.perfil4,
            resultado.perfil5, resultado.perfil6,
            resultado.perfil7, resultado.perfil8,
            resultado.perfil9
        )

        Log.e("WingResultDetails", perfisResult.toString())

        // openActivity is handed over as the callback the adapter can call to open one type's
        // detail screen.
        perfilAdapter = PerfisResultAdapter(this, perfisNames, perfisResult, this::openActivity)
        findViewById<RecyclerView>(R.id.recyclerViewPerfis).adapter = perfilAdapter

        findViewById<RecyclerView>(R.id.recyclerViewPerfis).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.recyclerViewPerfis).isNestedScrollingEnabled = false

        // resultadoPerfilNumero is 1-based, so type 3 reads index 2; a value outside 1..9 throws
        // here.
        findViewById<TextView>(R.id.result_name).text = perfisNames[resultado.resultadoPerfilNumero - 1]

        findViewById<TextView>(R.id.result_score).text = "${resultado.max} ${getString(R.string.points)}"

        // For type 4 with wing 5 the text reads the wing label, then "5 (4w5)".
        findViewById<TextView>(R.id.result_wing).text =
                "${getString(R.string.wing)} ${resultado.wing} (${resultado.resultadoPerfilNumero}w${resultado.wing})"

        findViewById<TextView>(R.id.result_intelligence).text =
                "${getString(R.string.intelligence_center_is)}: ${getIntelligenceMaster(resultado.resultadoPerfilNumero)}"

        // Finishes this screen after opening the home screen, so Back from home does not return
        // here.
        findViewById<Button>(R.id.details_goHome).setOnClickListener {
            val intent = Intent(this, NewMainActivity::class.java)
            startActivity(intent)
            finish()
        }

        findViewById<Button>(R.id.more_wings).setOnClickListener {
            val intent = Intent(this, WingsActivity::class.java)
            startActivity(intent)
        }

        findViewById<Button>(R.id.more_intelligences).setOnClickListener {
            val intent = Intent(this, IntelligenceCenterActivity::class.java)
            startActivity(intent)
        }

        // The summary lists the top type and all nine raw scores (not the scaled chart values) and
        // is sent with ACTION_SEND without a chooser.
        findViewById<LinearLayout>(R.id.result_share).setOnClickListener {

            val text: String = (getString(R.string.i_have_done_enneagram) + " "
                    + resultado.resultadoPerfilNumero + " - "
                    + resultado.resultadoPerfilNome + "\n\n" + getString(R.string.points_total)
                    + "\n" + getString(R.string.type_1) + " " + resultado.perfil1
                    + "\n" + getString(R.string.type_2) + " " + resultado.perfil2
                    + "\n" + getString(R.string.type_3) + " " + resultado.perfil3
                    + "\n" + getString(R.string.type_4) + " " + resultado.perfil4
                    + "\n" + getString(R.string.type_5) + " " + resultado.perfil5
                    + "\n" + getString(R.string.type_6) + " " + resultado.perfil6
                    + "\n" + getString(R.string.type_7) + " " + resultado.perfil7
                    + "\n" + getString(R.string.type_8) + " " + resultado.perfil8
                    + "\n" + getString(R.string.type_9) + " " + resultado.perfil9
                    + "\n\n" + getString(R.string.do_download))

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, text)
            shareIntent.type = "text/plain"
            startActivity(shareIntent)

        }

        findViewById<RadarChart>(R.id.chart).setBackgroundColor(Color.rgb(255, 255, 255))

        findViewById<RadarChart>(R.id.chart).description.isEnabled = false

        findViewById<RadarChart>(R.id.chart).webLineWidth = 1f
        findViewById<RadarChart>(R.id.chart).webColor = Color.LTGRAY
        findViewById<RadarChart>(R.id.chart).webLineWidthInner = 1f
        findViewById<RadarChart>(R.id.chart).webColorInner = Color.LTGRAY
        findViewById<RadarChart>(R.id.chart).webAlpha = 100

        // Data is attached before the animation starts so that the animation has entries to draw.
        setData(perfisResult)

        findViewById<RadarChart>(R.id.chart).animateXY(1400, 1400, Easing.EaseInOutQuad)

        val xAxis = findViewById<RadarChart>(R.id.chart).xAxis
        xAxis.textSize = 9f
        xAxis.yOffset = 0f
        xAxis.xOffset = 0f
        // Radar x values are the entry positions 0 to 8; the modulo keeps any index in range, so 9
        // would wrap to type 1's label.
        xAxis.valueFormatter = object : ValueFormatter() {
            private val names = perfisNames
            override fun getFormattedValue(value: Float): String {
                return names[value.toInt() % names.size]
            }
        }
        xAxis.textColor = Color.BLACK

        val yAxis = findViewById<RadarChart>(R.id.chart).yAxis
        yAxis.setLabelCount(9, false)
        yAxis.textSize = 9f
        yAxis.axisMinimum = 0f
        // The axis is fixed at 0 to 80, and setData multiplies scores by 1.5, so raw scores up to
        // about 53 stay inside the web.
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
     * Turns the nine scores into a single filled radar data set and attaches it to the chart.
     */
    private fun setData(perfisResult: List<Int>) {

        val entries = ArrayList<RadarEntry>()

        // i is a score, not an index; each entry's position in the list becomes its x position on
        // the chart.
        for (i in perfisResult) {
            // A raw score of 20 is drawn at 30 on the 0–80 axis.
            entries.add(RadarEntry(1.5f * i))
        }

        val dataSet = RadarDataSet(entries, "Resultado")
        dataSet.color = Color.rgb(103, 110, 129)
        dataSet.setDrawFilled(true)

        dataSet.setDrawHighlightCircleEnabled(true)
        dataSet.setDrawHighlightIndicators(false)

        val sets = ArrayList<IRadarDataSet>()
        sets.add(dataSet)

        val data = RadarData(sets)
        data.setValueTextSize(8f)
        // Values are hidden, so the text size and colour set around this line only show if value
        // drawing is switched on.
        data.setDrawValues(false)
        data.setValueTextColor(Color.WHITE)

        findViewById<RadarChart>(R.id.chart).data = data

        findViewById<RadarChart>(R.id.chart).invalidate()
    }

    /**
     * The superclass call finishes this screen, and the result is then handed back to
     * NewResultadoActivity so that it can be rebuilt.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NewResultadoActivity::class.java).apply {
            putExtra("resultado", resultado)
        }
        startActivity(intent)
    }

    /**
     * Up behaves exactly like Back, so it also reopens the result screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Types 1, 8 and 9 map to instinctive, 2 to 4 to emotional, and every other number, such as 6,
     * to mental.
     */
    private fun getIntelligenceMaster(resultPerfilNumber: Int): String {
        return if (resultPerfilNumber == 1 || resultPerfilNumber >= 8) {
            getString(R.string.instinctive)
        } else if (resultPerfilNumber in 2..4) {
            getString(R.string.emotional)
        } else {
            getString(R.string.mental)
        }
    }

    /**
     * Opens the detail screen for the given type number, which is passed on under the "perfil"
     * key.
     */
    fun openActivity(v: View, perfil: Int) {
        val intent = Intent(this, NewPerfilDetailsActivity::class.java)
        intent.putExtra("perfil", perfil)
        startActivity(intent)
    }
}
