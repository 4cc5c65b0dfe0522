/*
 * Shows another user's test result, passed in as a serialized Usuario extra, and lets the
 * signed-in viewer like, unlike and comment on it. onCreate works out the viewer's id, name and
 * picture, fills the views and wires the clicks to the like, comment and navigation methods. Likes
 * and comments are written under User-Likes-And-Comments, keyed by the friend's id, and the
 * counters on the usuarios node are updated through ConfiguracaoFirebase. Each like or comment
 * also posts a push notification through a Retrofit API. The liked flag and usuario's counters are
 * local state that the handlers change, so the screen stays consistent without reading the data
 * again.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import beltelio.com.testeeneagrama.Helper.CircleTransform
import beltelio.com.testeeneagrama.Helper.CommentsAdapter
import beltelio.com.testeeneagrama.Helper.ConfiguracaoFirebase
import beltelio.com.testeeneagrama.Helper.RetrofitInitializer
import beltelio.com.testeeneagrama.Model.Comment
import beltelio.com.testeeneagrama.Model.Like
import beltelio.com.testeeneagrama.Model.Resultado
import beltelio.com.testeeneagrama.Model.Usuario
import beltelio.com.testeeneagrama.R

import com.facebook.Profile
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso

import java.util.UUID

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendResultActivity : AppCompatActivity() {

    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    private var viewAdapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>? = null
    private var viewManager: androidx.recyclerview.widget.RecyclerView.LayoutManager? = null

    /**
     * Viewer id: the Facebook profile id when a profile is present, otherwise the Firebase uid. It
     * is the key of the viewer's like, the author id of comments and the value matched against
     * whoLiked.
     */
    private var idLogedNow: String? = ""
    private var name: String? = ""
    private var imagem: String? = ""
    /**
     * Mirrors whether idLogedNow is in usuario.whoLiked, and decides whether a tap on the like
     * icon unlikes or likes.
     */
    private var liked = false
    private var usuario: Usuario? = null
    private val EXTRA_USER = "EXTRA_USER"
    private val ID_USER = "ID_USER"
    /**
     * Nine summary strings indexed by profile number minus one, so profile 1 reads index 0 and
     * profile 9 reads index 8.
     */
    private var perfisResume: List<String> = listOf()
    /**
     * Filled by the comments listener and later read by getDeviceIdFromUsersWithComment to find
     * the commenters.
     */
    private var listOfComments = mutableListOf<Comment>()
    /**
     * Appended to by asynchronous lookups and never cleared.
     */
    private var deviceIdsInvolved = mutableListOf<String>()
    private lateinit var auth: FirebaseUser
    private lateinit var databaseReference: DatabaseReference
    private lateinit var resultado: Resultado
    /**
     * Kept together with commentsListener so that onDestroy can detach a listener that never
     * reached its last child.
     */
    private var commentsRef: DatabaseReference? = null
    private var commentsListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_result)


        val bundle = intent.extras

        if(bundle != null) {
            // The caller must put a Usuario under EXTRA_USER, because a missing extra casts null
            // to the non-null Usuario and throws.
            usuario = bundle.getSerializable(EXTRA_USER) as Usuario
        }

        perfisResume = listOf(
            getString(R.string.resume_type_1),
            getString(R.string.resume_type_2),
            getString(R.string.resume_type_3),
            getString(R.string.resume_type_4),
            getString(R.string.resume_type_5),
            getString(R.string.resume_type_6),
            getString(R.string.resume_type_7),
            getString(R.string.resume_type_8),
            getString(R.string.resume_type_9))

        // Every view fill and click handler depends on usuario. Without it, only the layout and
        // the up button are set up.
        if(usuario != null) {

            resultado = usuario!!.resultado

            // Requires a signed-in Firebase user, because a null currentUser throws at the !!.
            auth = FirebaseAuth.getInstance().currentUser!!

            // A Facebook profile takes priority over the Firebase account for the viewer's
            // identity, and the picture URL is built from the profile id.
            if (Profile.getCurrentProfile() != null) {
                idLogedNow = Profile.getCurrentProfile()?.id
                imagem = "https://graph.facebook.com/$idLogedNow/picture?type=large"
                name = Profile.getCurrentProfile()?.name
            } else {
                idLogedNow = auth.uid
                imagem = auth.photoUrl?.toString()
                name = auth.displayName ?: ""
            }

            checkIfUserLogedAlreadyLiked()

            findViewById<TextView>(R.id.friend_result_name).text =
                "${usuario?.resultado?.resultadoPerfilNumero}. ${usuario?.resultado?.resultadoPerfilNome}"
            findViewById<TextView>(R.id.friend_name).text = usuario?.nome
            // Profile number 3 shows perfisResume[2]. A number outside 1 to 9 would index past the
            // list.
            findViewById<TextView>(R.id.friend_result_resume).text =
                perfisResume[resultado.resultadoPerfilNumero - 1]
            findViewById<TextView>(R.id.friend_result_more).setOnClickListener {
                // Passes the zero-based index, not the profile number, as the perfil extra.
                openActivity(resultado.resultadoPerfilNumero - 1)
            }
            // The count comes from the object in the intent and is not read again from the
            // database.
            findViewById<TextView>(R.id.friend_amigos_likes).text = "${usuario!!.qtLikes} ${getString(R.string.likeds)}"
            findViewById<Button>(R.id.friend_result_details).setOnClickListener {
                goToResultDetails()
            }

            Picasso.get()
                .load(usuario?.imagemPerfil)
                .transform(CircleTransform())
                .into(findViewById<ImageView>(R.id.friend_img))




            // Comments live at User-Likes-And-Comments/Comments/<friend id> and likes at
            // User-Likes-And-Comments/Likes/<friend id>, with one child per comment or liker.
            val CommentReference =
                FirebaseDatabase.getInstance().reference.child("User-Likes-And-Comments").child("Comments")
            val CommentsRef = CommentReference.child(usuario!!.id)
            val LikeReference =
                FirebaseDatabase.getInstance().reference.child("User-Likes-And-Comments").child("Likes")
            val LikesRef = LikeReference.child(usuario!!.id)



            // Starts the one-time load of the existing comments. The progress bar hides once the
            // last child is read or when there are none.
            getComments(CommentsRef)

            findViewById<ImageView>(R.id.friend_comment_sent)
                .setOnClickListener {
                    sendComment(CommentsRef)
                }
            findViewById<ImageView>(R.id.friend_amigos_like)
                .setOnClickListener {
                    if (liked) {
                        desLike(LikesRef)
                    } else {
                        sendLike(LikesRef)
                    }
                }

            findViewById<TextView>(R.id.friend_amigos_likes).setOnClickListener {
                getLikesActivity()
            }


        }


        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun getLikesActivity() {
        val intent = Intent(this, NewLikesActivity::class.java)
        intent.putExtra(ID_USER, usuario!!.id)
        startActivity(intent)
    }

    /**
     * A null whoLiked leaves liked false and keeps the default like icon.
     */
    private fun checkIfUserLogedAlreadyLiked() {
        usuario!!.whoLiked?.let {
            if(it.contains(idLogedNow)) {
                liked = true
                findViewById<ImageView>(R.id.friend_amigos_like).setBackgroundResource(R.drawable.ic_liked_google_white)
            }
        }

    }

    /**
     * Writes the Like under the viewer's id, so a repeated like from the same viewer overwrites
     * its own child instead of adding one. The label is computed from qtLikes plus one before the
     * field is incremented, so with 4 likes both the label and qtLikes become 5.
     */
    private fun sendLike(LikesRef: DatabaseReference) {

        val like = Like(idLogedNow, imagem, name)
        idLogedNow?.let { LikesRef.child(it).setValue(like) }
        Toast.makeText(this, getString(R.string.liked), Toast.LENGTH_LONG).show()
        findViewById<TextView>(R.id.friend_amigos_likes).text =
            "${usuario!!.qtLikes + 1} ${getString(R.string.likeds)}"
        findViewById<ImageView>(R.id.friend_amigos_like).setBackgroundResource(R.drawable.ic_liked_google_white)
        liked = true
        usuario!!.qtLikes = usuario!!.qtLikes + 1
        usuario!!.whoLiked?.add(idLogedNow)
        // The server-side counter is updated only when the friend has a non-empty id, and true
        // tells registrarCurtida that this is a like.
        if (usuario!!.id != null && usuario!!.id != "") {
            databaseReference = ConfiguracaoFirebase.getFirebase().child("usuarios").child(usuario!!.id)
            ConfiguracaoFirebase.registrarCurtida(databaseReference, idLogedNow, true)
        }

        sendNotificationToDevice(
            "Nova curtida no seu resultado!",
            "curtiu o seu resultado! Acesse o seu resultado e veja quem mais está curtindo."
        )
    }

    /**
     * Starts the commenter device lookups and then posts one request. Those lookups finish
     * asynchronously, so registration_id carries only the ids already gathered, in List.toString
     * form such as [a, b].
     */
    private fun sendNotificationToAllDevices(titleNotification: String, bodyNotification: String) {
        getDeviceIdFromUsersWithComment()
        val dataRequest = hashMapOf<String, String>()
        dataRequest["message_title"] = titleNotification
        dataRequest["message_body"] = bodyNotification
        dataRequest["registration_id"] = deviceIdsInvolved.toString()
        val retrofit = RetrofitInitializer()
        val call = retrofit.testeEneagramaApi().postNotificationToAllDevices(dataRequest)

        executeCallToPostNotificationToDevice(call)

    }

    /**
     * Notifies only the friend's device. The body is the viewer's name, then a space, then the
     * given text. With no deviceId, nothing is sent and only an error is logged.
     */
    private fun sendNotificationToDevice(titleNotification: String, bodyNotification: String) {

        if (usuario!!.deviceId != null && usuario!!.deviceId != ""){
            val dataRequest = hashMapOf<String, String>()
            dataRequest["message_title"] = titleNotification
            dataRequest["message_body"] = "$name $bodyNotification"
            dataRequest["registration_id"] = usuario!!.deviceId
            val retrofit = RetrofitInitializer()
            val call = retrofit.testeEneagramaApi().postNotificationToDevice(dataRequest)

            executeCallToPostNotificationToDevice(call)
        }else{
            Log.e("Error", "Notification dont will go sented because user dont have registration device id")

        }


    }

    /**
     * Enqueues the call asynchronously. Success and failure are only logged, with nothing shown to
     * the user and no retry.
     */
    private fun executeCallToPostNotificationToDevice(call: Call<Void>) {
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>?, response: Response<Void>?) {
                if (response?.isSuccessful == true) {
                    Log.e("Notification-Sended", "Notification sended with success")

                }
            }

            override fun onFailure(call: Call<Void>?, t: Throwable?) {
                Log.i("Notification-Failed", "error")
                if (t != null) {
                    Log.e("Notification-Failed", t.message.toString())

                }
            }

        })
    }

    /**
     * Reverses sendLike by removing the child keyed by the viewer id. The label shows qtLikes
     * minus one, so 5 becomes 4, and registrarCurtida receives false.
     */
    private fun desLike(LikesRef: DatabaseReference) {

        idLogedNow?.let { LikesRef.child(it).removeValue() }
        Toast.makeText(this, getString(R.string.desliked), Toast.LENGTH_LONG).show()
        findViewById<TextView>(R.id.friend_amigos_likes).text =
            "${usuario!!.qtLikes - 1} ${getString(R.string.likeds)}"
        findViewById<ImageView>(R.id.friend_amigos_like).setBackgroundResource(R.drawable.ic_like_google_white)
        liked = false
        usuario!!.qtLikes = usuario!!.qtLikes - 1
        usuario!!.whoLiked?.remove(idLogedNow)
        if (usuario!!.id != null && usuario!!.id != "") {
            databaseReference = ConfiguracaoFirebase.getFirebase().child("usuarios").child(usuario!!.id)
            ConfiguracaoFirebase.registrarCurtida(databaseReference, idLogedNow, false)
        }
    }

    /**
     * Blank input is ignored. Each comment gets a random UUID that is also its child key, and its
     * timestamp is epoch seconds stored as a string.
     */
    private fun sendComment(CommentsRef: DatabaseReference) {

        if (findViewById<EditText>(R.id.friend_comment).text.toString() != "") {
            val idComment = UUID.randomUUID().toString()
            val comment = Comment(
                idComment,
                usuario!!.id,
                idLogedNow,
                imagem,
                name,
                findViewById<EditText>(R.id.friend_comment).text.toString(),
                (System.currentTimeMillis() / 1000).toString()
            )
            CommentsRef.child(idComment).setValue(comment)
            findViewById<EditText>(R.id.friend_comment).setText("")
            Toast.makeText(this, getString(R.string.comment_sent), Toast.LENGTH_LONG).show()
            // The local counter only mirrors the change. On the server, ServerValue.increment adds
            // 1 atomically, so commenters writing at the same time do not overwrite each other's
            // count.
            usuario!!.qtComments = usuario!!.qtComments + 1
            if (usuario!!.id != null && usuario!!.id != "") {
                databaseReference = ConfiguracaoFirebase.getFirebase().child("usuarios").child(usuario!!.id)
                databaseReference.child("qtComments").setValue(ServerValue.increment(1))
            }

            sendNotificationToDevice(
                "Novo comentário recebido!",
                "comentou no seu resultado! Acesse o seu resultado e veja já o comentário."
            )
        }

    }


    private fun getComments(CommentsRef: DatabaseReference) {

        commentsRef = CommentsRef
        commentsListener = CommentsRef.addValueEventListener(
            object : ValueEventListener {

                override fun onCancelled(error: DatabaseError) {
                    Log.e("Error: ", "${error.code} : ${error.message} : ${error.details}")
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    // The child count is taken up front so that the loop can recognise the last
                    // child by position.
                    val childrensCount = dataSnapshot.childrenCount
                    Log.i("onDataChange", dataSnapshot.value.toString())

                    Log.d("onDataChange", "no of children: $childrensCount")
                    var counter = 0
                    if(childrensCount > 0) {
                        for(data in dataSnapshot.children) {
                            counter += 1
                            // Children that cannot be mapped to Comment are skipped but still
                            // counted, so the last-child check still fires.
                            data.getValue(Comment::class.java)?.let {
                                listOfComments.add(it)
                                it.imgUrl?.let { it1 -> Log.i("Comment", it1) }
                            }
                            // Once the last child is read, show the sorted comments and stop listening
                            if (counter == childrensCount.toInt()) {
                                findViewById<ProgressBar>(R.id.friend_progressbar).visibility = View.GONE
                                // Timestamps are compared as strings. This matches time order
                                // while every timestamp has the same number of digits.
                                listOfComments = listOfComments.sortedBy { it.timestamp } as MutableList<Comment>
                                putCommentsOnActivity(listOfComments)
                                CommentsRef.removeEventListener(this)
                            }
                        }
                    } else {
                        // With no comments, the recycler view is never set up and the listener
                        // stays attached.
                        findViewById<ProgressBar>(R.id.friend_progressbar).visibility = View.GONE
                    }

                }
            }
        )
    }

    override fun onDestroy() {
        // Without comments the listener is still registered; it must not outlive the screen.
        commentsListener?.let { commentsRef?.removeEventListener(it) }
        super.onDestroy()
    }

    /**
     * Creates a new layout manager and adapter on each call. Nested scrolling is off, so the list
     * moves with its scrolling parent.
     */
    private fun putCommentsOnActivity(listOfComments: List<Comment>) {
        viewManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        viewAdapter = CommentsAdapter(window, listOfComments, this, usuario!!)

        recyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.friend_comments).apply {
            // use a linear layout manager
            layoutManager = viewManager

            adapter = viewAdapter

            this.isNestedScrollingEnabled = false
        }

    }

    /**
     * For each comment, reads usuarios/<idUser> once and keeps that user's deviceId when it is
     * non-empty and differs from idLogedNow.
     */
    private fun getDeviceIdFromUsersWithComment() {

        for(comment in listOfComments) {
            // A comment with a null idUser makes the !! throw. The shared databaseReference field
            // is reassigned on each pass, so the callbacks detach from whichever reference it
            // holds when they run.
            databaseReference = comment.idUser?.let {
                ConfiguracaoFirebase.getFirebase().child("usuarios").child(
                    it
                )
            }!!
            databaseReference.addListenerForSingleValueEvent(
                object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {

                        if(dataSnapshot.value != null && dataSnapshot.exists()) {
                            val user = dataSnapshot.getValue(Usuario::class.java)
                            // Users with a null or empty deviceId are not added.
                            if(user?.deviceId != idLogedNow && user?.deviceId != null && user.deviceId != "")
                                deviceIdsInvolved.add(user.deviceId.toString())
                            databaseReference.removeEventListener(this)
                        }

                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        databaseReference.removeEventListener(this)
                    }
                }
            )
        }

    }


    /**
     * Receives the zero-based profile index from the friend_result_more click.
     */
    private fun openActivity(perfil: Int) {
        val intent = Intent(this, NewPerfilDetailsActivity::class.java)
        intent.putExtra("perfil", perfil)
        startActivity(intent)
    }

    /**
     * Finishing after the start means back from the details screen does not return here.
     */
    private fun goToResultDetails() {
        val intent = Intent(this, FriendResultDetailsActivity::class.java)
        intent.putExtra("resultado", resultado)
        startActivity(intent)
        finish()
    }

}
