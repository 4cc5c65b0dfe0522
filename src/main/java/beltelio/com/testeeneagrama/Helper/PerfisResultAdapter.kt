/*
 * Lists profile names beside their scores, pairing the two lists by index, and passes taps to the
 * caller's lambda. The item count comes from perfisList, so perfisResult must be at least as long.
 * With 9 names and 8 scores, binding position 8 throws IndexOutOfBoundsException.
 */
package beltelio.com.testeeneagrama.Helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import beltelio.com.testeeneagrama.R

class PerfisResultAdapter(private val context: Context,
                          private var perfisList: List<String>,
                          private var perfisResult: List<Int>,
                          private val onClickListener: (view: View, position: Int) -> Unit) :
    RecyclerView.Adapter<PerfisResultAdapter.PerfisResultViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PerfisResultViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_perfil_result, parent, false)
        return PerfisResultViewHolder(view)
    }

    override fun getItemCount(): Int = perfisList.size

    override fun onBindViewHolder(holder: PerfisResultViewHolder, position: Int) {
        // Holders that are not recyclable are not reused for other positions, so each bound row
        // keeps its own views.
        holder.setIsRecyclable(false)
        holder.bindView(perfisList[position], perfisResult[position])
        holder.itemView.setOnClickListener { onClickListener(it, position) }
    }

    class PerfisResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textViewName: TextView = itemView.findViewById<TextView>(R.id.item_name_perfil)!!
        private val textViewScore: TextView = itemView.findViewById<TextView>(R.id.details_score)!!

        fun bindView(perfil: String, result: Int) {
            textViewName.text = perfil
            // Example: a result of 12 shows as "12 pontos".
            textViewScore.text = result.toString() + " "+"pontos"
        }

    }
}
