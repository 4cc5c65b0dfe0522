/*
 * Lists profile names as text rows, one per string, and reports each tap to the caller's lambda
 * with the tapped view and its position.
 */
package beltelio.com.testeeneagrama.Helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import beltelio.com.testeeneagrama.R

class PerfilAdapter(
    private val context: Context,
    private var perfisList: List<String>,
    private val onClickListener: (view: View, position: Int) -> Unit
) : RecyclerView.Adapter<PerfilAdapter.PerfilViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PerfilViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_perfil, parent, false)
        return PerfilViewHolder(view)
    }

    override fun getItemCount(): Int = perfisList.size

    override fun onBindViewHolder(holder: PerfilViewHolder, position: Int) {
        holder.bindView(perfisList[position])
        // Every bind replaces the listener, so a recycled row reports the position it now shows.
        holder.itemView.setOnClickListener { onClickListener(it, position) }
    }

    class PerfilViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws when the holder is created if item_perfil has no item_name_perfil view.
         */
        private val textViewName: TextView = itemView.findViewById<TextView>(R.id.item_name_perfil)!!

        fun bindView(perfil: String) {
            textViewName.text = perfil
        }
    }
}
