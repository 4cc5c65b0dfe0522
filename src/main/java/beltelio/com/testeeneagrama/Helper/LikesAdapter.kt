/*
 * Shows a list of Like objects as RecyclerView rows, each with a name and an image loaded by
 * Picasso through CircleTransform. Unlike the comments list, it has no menus and writes nothing.
 */
package beltelio.com.testeeneagrama.Helper

import android.content.Context
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import beltelio.com.testeeneagrama.Model.Like
import beltelio.com.testeeneagrama.R

import com.squareup.picasso.Picasso

class LikesAdapter(private val likes: List<Like>, private val context: Context) : RecyclerView.Adapter<LikesAdapter.LikesViewHolder>() {


    /**
     * Both views are looked up once, when the row is inflated, and reused each time the holder is
     * recycled.
     */
    class LikesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtName: TextView
        internal var imgUser: ImageView

        init {
            txtName = itemView.findViewById(R.id.like_amigos_name)
            imgUser = itemView.findViewById(R.id.like_amigos_img)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_like, parent, false)
        return LikesViewHolder(view)
    }

    /**
     * Each bind reads only the Like at this position and overwrites both views, so nothing from a
     * recycled row's earlier item stays visible.
     */
    override fun onBindViewHolder(likesViewHolder: LikesViewHolder, position: Int) {

        // Lifts all StrictMode thread restrictions
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        likesViewHolder.txtName.text = likes[position].name
        val imgUrl = likes[position].imgUrl
        Picasso.get().load(imgUrl).transform(CircleTransform()).into(likesViewHolder.imgUser)
    }

    override fun getItemCount(): Int {
        return likes.size
    }

    fun onClick(position: Int) {}
}
