/*
 * Shows friends' profile results as cards and lets the signed-in viewer like or unlike each one.
 * The viewer id is fixed at construction. It comes from the Facebook profile when one is present
 * and otherwise from the Firebase uid. That id decides which rows start as liked and is the key
 * written under each friend's likes node. A tap on the like icon edits the row's Usuario in place,
 * then writes to Firebase through sendLike or desLike, and a tap on the card opens
 * FriendResultActivity for that friend.
 */
package beltelio.com.testeeneagrama.Helper

import android.content.Context
import android.content.Intent
import android.os.StrictMode
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import beltelio.com.testeeneagrama.Activity.FriendResultActivity
import beltelio.com.testeeneagrama.Activity.NewAmigosActivity
import beltelio.com.testeeneagrama.Model.Usuario
import beltelio.com.testeeneagrama.R

import com.facebook.Profile
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.squareup.picasso.Picasso

/**
 * The like handlers change the Usuario objects in amigoPerfil in place, so the caller's list sees
 * the updated whoLiked and qtLikes.
 */
class NewRVAmigosAdapter(private val amigoPerfil: ArrayList<Usuario>,
                         private val onEditTextChanged: NewAmigosActivity.OnEditTextChanged,
                         private val context: Context) :
    RecyclerView.Adapter<NewRVAmigosAdapter.AmigosViewHolder>(){

    /**
     * Set to usuarios/<friend id> in sendLike and desLike and read only right after that
     * assignment.
     */
    private lateinit var databaseReference: DatabaseReference
    private val EXTRA_USER = "EXTRA_USER"
    /**
     * Set once in init; it is the child key under the likes node and the entry stored in whoLiked.
     */
    private var idLogedNow = ""
    private var auth : FirebaseUser

    init{
        // The !! throws when no Firebase user is signed in, so the adapter can only be built after
        // sign-in.
        auth = FirebaseAuth.getInstance().currentUser!!
        // A Facebook profile takes precedence, so a viewer who signed in through Facebook is keyed
        // by the Facebook id rather than the Firebase uid.
        if (Profile.getCurrentProfile() != null){
            val  currentProfile = Profile.getCurrentProfile()
            idLogedNow = currentProfile?.id.toString()
        }else{
            idLogedNow = auth.uid
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AmigosViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_amigos, parent, false)
        return AmigosViewHolder(itemView)
    }

    override fun onBindViewHolder(amigosViewHolder: AmigosViewHolder, position:Int ) {

        // Every bind sets this thread's policy to one that permits all operations.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // Each friend's likes live under User-Likes-And-Comments/Likes/<friend id>, with one child
        // per liker id.
        val likesRef = FirebaseDatabase.getInstance().reference.child("User-Likes-And-Comments").child("Likes")
            .child(amigoPerfil[position].id)
        val name: String = amigoPerfil[position].nome
        // Example: resultadoPerfilNumero 4 and resultadoPerfilNome "Ana" show as "4. Ana".
        val perfil:String = amigoPerfil[position].resultado.resultadoPerfilNumero.toString() + ". " + amigoPerfil[position].resultado.resultadoPerfilNome
        // Local to this bind and captured by the like listener, so it follows toggles on this row
        // until the next bind recomputes it from whoLiked.
        var likedByUser = false
        if (amigoPerfil[position].whoLiked != null && amigoPerfil[position].whoLiked.contains(idLogedNow)) {
            likedByUser = true
            amigosViewHolder.friendsLike.setBackgroundResource(R.drawable.ic_liked_google)
        } else {
            // a recycled holder may still show the liked icon
            amigosViewHolder.friendsLike.setBackgroundResource(R.drawable.ic_like_google_white)
        }

        amigosViewHolder.txtName.setText(name)
        amigosViewHolder.txtPerfil.setText(perfil)
        amigosViewHolder.friendsLikes.setText(amigoPerfil[position].qtLikes.toString())
        amigosViewHolder.friendsComments.setText(amigoPerfil[position].qtComments.toString())

        Log.i("Test", amigoPerfil[position].imagemPerfil)
        val imgPessoa = amigoPerfil[position].imagemPerfil
        Picasso.get().load(imgPessoa).transform(CircleTransform()).into(amigosViewHolder.imgPessoa)

        amigosViewHolder.cardView.setOnClickListener(View.OnClickListener {
            this.onClick(position)
        })

        amigosViewHolder.friendsLike.setOnClickListener(View.OnClickListener{
            if (likedByUser) {
                //remove like
                amigoPerfil[position].whoLiked.remove(idLogedNow)
                desLike(likesRef, amigoPerfil[position], amigosViewHolder)
                likedByUser = false
            } else {
                //adicione like
                if (amigoPerfil[position].whoLiked == null) amigoPerfil[position].whoLiked = ArrayList()
                amigoPerfil[position].whoLiked.add(idLogedNow)
                sendLike(likesRef, amigoPerfil[position], amigosViewHolder)
                likedByUser = true
            }
        })

    }

    /**
     * Writes the liker's marker, then updates the row and the local count. It then adds the like to
     * the friend's usuarios node as it is now, keeping what others changed since the list loaded.
     * The node write is skipped when id is empty or null. Example: qtLikes 4 shows 5 and stores 5.
     */
    private fun sendLike(likesRef: DatabaseReference, usuario: Usuario, amigosViewHolder: NewRVAmigosAdapter.AmigosViewHolder){
        likesRef.child(idLogedNow).setValue("true")
        Toast.makeText(context, context.getString(R.string.liked), Toast.LENGTH_LONG).show()
        amigosViewHolder.friendsLikes.setText((usuario.qtLikes + 1).toString())
        amigosViewHolder.friendsLike.setBackgroundResource(R.drawable.ic_liked_google)
        usuario.qtLikes = usuario.qtLikes + 1
        if (usuario.id != "" && usuario.id != null) {
            databaseReference =
                ConfiguracaoFirebase.getFirebase().child("usuarios").child(usuario.id)
            ConfiguracaoFirebase.registrarCurtida(databaseReference, idLogedNow, true)
        }
    }

    /**
     * Mirrors sendLike: it removes the viewer's marker and lowers the shown and stored count by
     * one, so qtLikes 5 becomes 4. It passes false to registrarCurtida when the id is non-empty,
     * and nothing bounds the count, so 0 becomes -1.
     */
    private fun desLike(likesRef: DatabaseReference, usuario: Usuario, amigosViewHolder: NewRVAmigosAdapter.AmigosViewHolder){
        likesRef.child(idLogedNow).removeValue()
        Toast.makeText(context, context.getString(R.string.desliked), Toast.LENGTH_LONG).show()
        amigosViewHolder.friendsLikes.setText((usuario.qtLikes - 1).toString())
        amigosViewHolder.friendsLike.setBackgroundResource(R.drawable.ic_like_google_white)
        usuario.qtLikes = usuario.qtLikes - 1
        if (usuario.id != null && usuario.id != "") {
            databaseReference =
                ConfiguracaoFirebase.getFirebase().child("usuarios").child(usuario.id)
            ConfiguracaoFirebase.registrarCurtida(databaseReference, idLogedNow, false)

        }
    }


    /**
     * The receiver must read the Usuario under EXTRA_USER. FLAG_ACTIVITY_NEW_TASK lets the start
     * work when context is not an Activity.
     */
    fun onClick(position: Int){
        val intent = Intent(context, FriendResultActivity::class.java)
        intent.putExtra(EXTRA_USER, amigoPerfil[position])
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun getItemCount(): Int {
        return amigoPerfil.size
    }

    /**
     * Each view of layout_amigos is looked up once, when the holder is created, so a bind only
     * sets values.
     */
    public class AmigosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var cardView:CardView = itemView.findViewById(R.id.cv2)
        internal var txtName:TextView = itemView.findViewById(R.id.amigos_name)
        internal var txtPerfil:TextView = itemView.findViewById(R.id.amigos_perfil)
        internal var imgPessoa:ImageView = itemView.findViewById(R.id.amigos_img)
        internal var friendsComments: TextView = itemView.findViewById(R.id.amigos_comments)
        internal var friendsLikes: TextView = itemView.findViewById(R.id.amigos_likes)
        internal var friendsLike: ImageView = itemView.findViewById(R.id.amigos_like)
    }

}
