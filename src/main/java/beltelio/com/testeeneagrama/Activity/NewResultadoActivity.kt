/*
 * Shows an enneagram test result and, for a Facebook-signed-in user, a likes-and-comments panel
 * backed by Firebase Realtime Database. onCreate reads the Resultado from the intent and fills the
 * type name, wing, score, summary and intelligence center by indexing nine-entry lists with the
 * type number minus one. Unless opened from the main screen, it also stores the finished test in
 * Preferencias and writes the result and user fields to usuarios/<id>, keyed by a stored Gmail id
 * or else the Facebook profile id. With a Facebook access token, getUserLoged reads that user
 * node, shows the like count and then calls getComments, which fills the RecyclerView. Most
 * methods that touch usuarios reassign the shared databaseReference field.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import beltelio.com.testeeneagrama.Helper.CommentsAdapter
import beltelio.com.testeeneagrama.Helper.ConfiguracaoFirebase
import beltelio.com.testeeneagrama.Helper.Preferencias
import beltelio.com.testeeneagrama.Helper.RetrofitInitializer
import beltelio.com.testeeneagrama.Model.Comment
import beltelio.com.testeeneagrama.Model.Resultado
import beltelio.com.testeeneagrama.Model.Usuario
import beltelio.com.testeeneagrama.R

import com.facebook.AccessToken
import com.facebook.Profile
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging

import java.util.HashMap
import java.util.UUID

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Everything is set up in onCreate; the Firebase reads and writes it starts report back through
 * callbacks on their own schedule.
 */
class NewResultadoActivity : AppCompatActivity() {

    private lateinit var resultado: Resultado
    private lateinit var preferencias: Preferencias
    private lateinit var usuario: Usuario
    /**
     * Set only in onCreate when a Facebook Profile exists. sendComment and getComments are reached
     * only behind that same check.
     */
    private lateinit var commentsRef: DatabaseReference
    /**
     * Non-null only after getComments has registered its listener. By then commentsRef has been
     * set, so onDestroy can read commentsRef whenever this is non-null.
     */
    private var commentsListener: ValueEventListener? = null
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var recyclerView: RecyclerView
    /**
     * Intent extra keys. FROM_MAIN is read here, and ID_USER is used to pass idLogedNow to
     * NewLikesActivity.
     */
    private val FROM_MAIN = "FROM_MAIN"
    private val ID_USER = "ID_USER"
    private var fromMain = 0
    private var userLogged: Usuario? = null
    /**
     * Stays empty when no Facebook Profile exists. getUserLoged then reads nothing, and sent
     * comments carry an empty id.
     */
    private var idLogedNow = ""
    private var name = ""
    private var imagem = ""
    /**
     * Shared reference that onCreate, getUserLoged, sendComment, salvaResultadoNoFirebase and
     * getDeviceIdFromUsersWithComment each point at a usuarios/<id> node before using it.
     */
    private lateinit var databaseReference : DatabaseReference
    /**
     * Filled by getComments and sorted there by timestamp. getDeviceIdFromUsersWithComment reads
     * each entry's idUser from it.
     */
    private var listOfComments: MutableList<Comment> = mutableListOf()
    /**
     * Collects device ids from commenters' user nodes as each read in
     * getDeviceIdFromUsersWithComment returns.
     */
    private var deviceIdsInvolved: MutableList<String> = mutableListOf()
    /**
     * Nine display names, set in onCreate. Entry 0 is type 1, so a result of type 7 reads index 6.
     */
    private lateinit var perfisNames: List<String>

    private lateinit var perfisResume: List<String>

    private var auth : FirebaseUser? = null

    private var googleLogged = false
    private var accountGoogle : GoogleSignInAccount? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_resultado)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Nine track URIs in type order. The play-music handler picks one with
        // resultadoPerfilNumero - 1.
        val moreInfoPerfis = listOf("spotify:track:76nlq5gomu49Yn5dfmtv0C", /*Perfil1*/
                                    "spotify:track:62CprXvSWsKBvYu3Yba55A", /*Perfil2*/
                                    "spotify:track:6ECxq5Sh1ogq6oHDRUVmV2", /*Perfil3*/
                                    "spotify:track:6XvzSF3NDwOKP6RF0YmXEU", /*Perfil4*/
                                    "spotify:track:15UttZPJXWsb1fSLwNSfov", /*Perfil5*/
                                    "spotify:track:5os4iDInR4chqaCdXi895k", /*Perfil6*/
                                    "spotify:track:7zbFh74zImpQho3btxuANN", /*Perfil7*/
                                    "spotify:track:1lSnBlAErRss6asu9Y5HuA", /*Perfil8*/
                                    "spotify:track:3HGKzDBC6MfnJtcCRi7xB3"/*Perfil9*/)

        perfisNames = listOf(getString(R.string.type_1_and_name),
                                getString(R.string.type_2_and_name),
                                getString(R.string.type_3_and_name),
                                getString(R.string.type_4_and_name),
                                getString(R.string.type_5_and_name),
                                getString(R.string.type_6_and_name),
                                getString(R.string.type_7_and_name),
                                getString(R.string.type_8_and_name),
                                getString(R.string.type_9_and_name))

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

        // A failure here is only logged, and auth stays null. Later code reads the current user
        // again instead of relying on this value.
        try {
            auth = FirebaseAuth.getInstance()?.currentUser
        } catch (e: KotlinNullPointerException) {
            Log.e("Auth", "KotlinNullPointerException", e)
        }

        // The cast needs a Resultado under the "resultado" extra; a missing extra makes the cast
        // throw before anything is shown.
        resultado = intent.getSerializableExtra("resultado") as Resultado

        Log.e("Resultado", resultado.toString())
        Log.e("ResultadoPerfilNumero", resultado.resultadoPerfilNumero.toString())

        /*Get info from Profile User and instance DatabaseReference*/
        fromMain = intent.getIntExtra(FROM_MAIN,0)
        // A non-null Profile fixes the id used for both the comments path
        // User-Likes-And-Comments/Comments/<id> and the avatar URL built from that id.
        if(Profile.getCurrentProfile() != null) {
            idLogedNow = Profile.getCurrentProfile()?.id.toString()
            imagem = "https://graph.facebook.com/$idLogedNow/picture?type=large"
            name = Profile.getCurrentProfile()?.name.toString()
            commentsRef = FirebaseDatabase.getInstance().reference.child("User-Likes-And-Comments").child("Comments").child(idLogedNow)
        } else {
            // Without a Profile no comments are ever loaded, so the spinner that getComments would
            // hide is hidden here.
            val progressBar = findViewById<ProgressBar>(R.id.friend_progressbar_to_me)
            progressBar.visibility = View.GONE
        }

        if (fromMain == 0){ // 0 = usuário não veio da MainActivity - 1 = usuário veio da MainActivity
            Log.d("fromMain", "Not from main")
            preferencias = Preferencias(this@NewResultadoActivity)
            // Stores the result through Preferencias before the Firebase write and the local user
            // save further down.
            preferencias.testeFinalizado(resultado)
            resultado.feito = true

            // Only checks whether a previous Google sign-in is cached on the device; the account
            // itself is kept in accountGoogle.
            googleLogged = GoogleSignIn.getLastSignedInAccount(this) != null
            accountGoogle = GoogleSignIn.getLastSignedInAccount(this)

            // This has to run after preferencias is created, because salvaResultadoNoFirebase
            // reads preferencias.idGmail and preferencias is lateinit. It writes the result to
            // usuarios/<id>/resultado. The later onTokenRefresh write to the same node adds the
            // user's fields and keeps the stored likes and comments.
            salvaResultadoNoFirebase(resultado)
            usuario = Usuario()
            resultado.feito = true
            usuario.resultado = resultado

            // The node is written only for a Facebook profile or a cached Google account. In other
            // cases usuario is still saved locally, carrying just the result.
            if (Profile.getCurrentProfile() != null || googleLogged) {
                val database: DatabaseReference
                val firebaseAuth = FirebaseAuth.getInstance()
                val user = firebaseAuth.currentUser
                // A stored Gmail id takes priority even when a Facebook Profile also exists. If
                // idGmail is non-null but empty, neither branch writes, and there is no fallback
                // to Facebook.
                if (preferencias.idGmail != null){
                    val idGmail = preferencias.idGmail
                    val nameGmail = preferencias.nomeGmail
                    val emailGmail = preferencias.emailGmail
                    val imageProfileGmail = preferencias.imagemGmail

                    if (idGmail != null && idGmail != ""){
                        usuario.id = idGmail
                        usuario.email = emailGmail
                        usuario.nome = nameGmail
                        usuario.imagemPerfil = imageProfileGmail

                        database = ConfiguracaoFirebase.getFirebase().child("usuarios").child(idGmail)

                        databaseReference = database
                        onTokenRefresh(usuario, databaseReference)
                    }
                } else if (user != null && Profile.getCurrentProfile() != null){
                    val idUserFacebook = Profile.getCurrentProfile()?.id
                    val nameUserFacebook = user.displayName
                    val emailUser = user.email
                    val imageProfile = user.photoUrl!!.toString()

                    usuario.id = idUserFacebook
                    usuario.email = emailUser
                    usuario.nome = nameUserFacebook
                    usuario.imagemPerfil = imageProfile

                    if (idUserFacebook != null && idUserFacebook != "") {
                        database = ConfiguracaoFirebase.getFirebase().child("usuarios").child(idUserFacebook)

                        databaseReference = database
                        onTokenRefresh(usuario, databaseReference)
                    }
                }


            }
            // Runs whichever login branch was taken, so the saved usuario may have no id, name or
            // email.
            preferencias.salvarUsuarioPreferencias(usuario)
            preferencias.salvarTesteFinalizado(true)


        }

        // Gated on the access token, not the Profile. With a token but no Profile, getUserLoged
        // returns early because idLogedNow is empty, and no click handlers are attached, yet the
        // panel stays visible.
        if (AccessToken.getCurrentAccessToken() != null){

            getUserLoged()

            if(Profile.getCurrentProfile() != null){
                // All three handlers rely on commentsRef and idLogedNow, which the Profile check
                // above guarantees.
                findViewById<ImageView>(R.id.comment_sent_to_me).setOnClickListener {
                    sendComment(commentsRef)
                }

                findViewById<ImageView>(R.id.friend_amigos_like_me).setOnClickListener {
                    getLikesActivity()
                }

                findViewById<TextView>(R.id.friend_amigos_likes_to_me).setOnClickListener {
                    getLikesActivity()
                }
            }
        } else {
            // Without an access token the whole social panel is hidden: likes, the comment list
            // and the comment input.
            findViewById<ImageView>(R.id.friend_amigos_like_me).visibility = View.GONE
            findViewById<TextView>(R.id.friend_amigos_likes_to_me).visibility = View.GONE
            findViewById<TextView>(R.id.friend_comments_text_to_me).visibility = View.GONE
            findViewById<RecyclerView>(R.id.friend_comments_to_me).visibility = View.GONE
            findViewById<EditText>(R.id.comment_text_to_me).visibility = View.GONE
            findViewById<ImageView>(R.id.comment_sent_to_me).visibility = View.GONE
        }

        val nameResultType = findViewById<TextView>(R.id.result_name)
        // resultadoPerfilNumero must be 1 to 9; any other value makes this lookup and the one for
        // the summary throw.
        nameResultType.text = perfisNames[(resultado.resultadoPerfilNumero - 1)]
        val wing = findViewById<TextView>(R.id.result_wing)
        // The wing label with the type and wing in standard notation; for type 4 with wing 5 the
        // bracket reads "(4w5)".
        wing.text = getString(R.string.wing) + " " + resultado.wing + " (" + resultado.resultadoPerfilNumero+ "w${resultado.wing})"
        val scoreResult = findViewById<TextView>(R.id.result_score)
        // resultado.max is shown as the score, followed by the localized word for points.
        scoreResult.text = "${resultado.max} ${getString(R.string.points)}"
        val resumeResult = findViewById<TextView>(R.id.result_resume)
        resumeResult.text = perfisResume[(resultado.resultadoPerfilNumero - 1)]
        val intelligenceCenterTextView = findViewById<TextView>(R.id.result_intelligence)

        // getIntelligenceMaster maps the type number to one of three center names.
        intelligenceCenterTextView.text = "${getString(R.string.intelligence_center_is)}: ${getIntelligenceMaster(resultado.resultadoPerfilNumero)}"

        // Starts a fresh NewMainActivity and closes this screen, so going back does not return
        // here.
        findViewById<Button>(R.id.result_goHome).setOnClickListener {
            startActivity(Intent(this@NewResultadoActivity, NewMainActivity::class.java))
            finish()
        }
        findViewById<Button>(R.id.result_more).setOnClickListener {
            openActivity((resultado.resultadoPerfilNumero - 1))
        }
        findViewById<Button>(R.id.result_details).setOnClickListener {
            goToResultDetails()
        }
        val share = findViewById<LinearLayout>(R.id.result_share)
        share.setOnClickListener {
            // The text lists the winning type, then the points for all nine types in order, and
            // ends with a download prompt.
            val message = "${getString(R.string.i_have_done_enneagram)} " + "${resultado.resultadoPerfilNumero} - " +
                    "${resultado.resultadoPerfilNome}\n\n" +
                    "${getString(R.string.points_total)}\n" +
                    "${getString(R.string.type_1)} ${resultado.perfil1}\n" +
                    "${getString(R.string.type_2)} ${resultado.perfil2}\n" +
                    "${getString(R.string.type_3)} ${resultado.perfil3}\n" +
                    "${getString(R.string.type_4)} ${resultado.perfil4}\n" +
                    "${getString(R.string.type_5)} ${resultado.perfil5}\n" +
                    "${getString(R.string.type_6)} ${resultado.perfil6}\n" +
                    "${getString(R.string.type_7)} ${resultado.perfil7}\n" +
                    "${getString(R.string.type_8)} ${resultado.perfil8}\n" +
                    "${getString(R.string.type_9)} ${resultado.perfil9}\n\n" +
                    getString(R.string.do_download)

            // Implicit ACTION_SEND with plain text, so the system lets the user choose which app
            // shares the message.
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, message)
            intent.type = "text/plain"
            startActivity(intent)
        }

        val playMusic = findViewById<LinearLayout>(R.id.result_play_music)

        playMusic.setOnClickListener{
            try {
                // The try also catches an out-of-range type number and a missing app for the URI.
                // Both show the same toast instead of crashing.
                val uri = Uri.parse(moreInfoPerfis[(resultado.resultadoPerfilNumero - 1)])
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception){
                Toast.makeText(this@NewResultadoActivity, getString(R.string.spotify_not_found), Toast.LENGTH_LONG).show()
            }
        }




    }

    /**
     * The toolbar's up arrow behaves like back, which also reopens NewMainActivity through
     * onBackPressed.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Reads usuarios/<idLogedNow> once and stores it as userLogged. The comments are loaded only
     * after this read succeeds, because putCommentsOnActivity needs userLogged to build the
     * adapter.
     */
    private fun getUserLoged() {
        Log.d("getUserLoged", "Getting user logged")
        if(idLogedNow != ""){
            val database = ConfiguracaoFirebase.getFirebase().child("usuarios").child(idLogedNow)
            databaseReference = database
            database.addListenerForSingleValueEvent(object :
                ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // A missing node gives a null value. The like count then stays as the layout
                    // set it, and comments are never loaded.
                    if (dataSnapshot.value != null) {
                        Log.d("getUserLoged", dataSnapshot.value.toString())
                        userLogged = dataSnapshot.getValue(Usuario::class.java)
                        userLogged?.let {
                            Log.d("getUserLoged", "Getting likes number")
                            // qtLikes comes from the stored node; with 3 likes the label shows "3"
                            // followed by the localized likes word.
                            findViewById<TextView>(R.id.friend_amigos_likes_to_me).text = "${it.qtLikes} ${getString(R.string.likeds)}"
                            if (Profile.getCurrentProfile() != null) {
                                getComments(commentsRef)
                            }
                            // Removal goes through the shared databaseReference field, which
                            // points at this node unless another method has reassigned it in the
                            // meantime.
                            databaseReference.removeEventListener(this)
                        }
                    } else {
                        Log.d("getUserLoged", "dataSnapshot is null")
                        databaseReference.removeEventListener(this)
                    }
                }

                // A cancelled read is only logged. The like count and comments are not shown.
                override fun onCancelled(databaseError: DatabaseError) {
                    Log.e(
                        "Error",
                        "Error getting user loged: " + databaseError.message,
                        databaseError.toException()
                    )
                    databaseReference.removeEventListener(this)
                }
            })
        }

    }

    /**
     * Sends nothing for empty text. Otherwise the comment is stored under a fresh random UUID key,
     * so repeated sends never overwrite one another.
     */
    private fun sendComment(commentsRef: DatabaseReference){
        val message = findViewById<EditText>(R.id.comment_text_to_me).text.toString()

        if (message != "") {
            val idComment = UUID.randomUUID().toString()
            // Seconds since the epoch, as a string; for example 1700000000123 ms becomes
            // "1700000000".
            val timeSent = (System.currentTimeMillis() / 1000).toString()
            val comment = Comment(idComment, idLogedNow, idLogedNow, imagem, name,
                findViewById<EditText>(R.id.comment_text_to_me).text.toString(), timeSent)

            // setValue is asynchronous, so the text is cleared and the toast shown before the
            // write is confirmed.
            commentsRef.child(idComment).setValue(comment)
            findViewById<EditText>(R.id.comment_text_to_me).setText("")
            Toast.makeText(this, getString(R.string.comment_sent), Toast.LENGTH_LONG).show()
            // The count changes only when getUserLoged has loaded the user. Before that, the
            // comment is still stored, but qtComments is left alone.
            userLogged?.let{
                usuario = it
                // usuario and userLogged are now the same object. The stored count is raised
                // where it is, so likes that arrived since getUserLoged are kept.
                it.qtComments++
                if (usuario.id != "") {
                    usuario.id?.let { id ->
                        val database = ConfiguracaoFirebase.getFirebase().child("usuarios")
                        databaseReference = database.child(id)
                        // ServerValue.increment adds 1 on the server, so two devices commenting at
                        // the same time each add their own increment.
                        databaseReference.child("qtComments").setValue(ServerValue.increment(1))
                    }

                }
            }
        }


    }

    /**
     * Passes the same profile id that keys the comments path to NewLikesActivity.
     */
    private fun getLikesActivity(){
        val intent = Intent(this, NewLikesActivity::class.java)
        intent.putExtra(ID_USER, idLogedNow)
        startActivity(intent)
    }

    /**
     * Listens on this user's comments node and appends each child that parses to listOfComments.
     * When the last child has been handled, it sorts the list, shows it and stops listening.
     */
    private fun getComments(commentsRef: DatabaseReference) {

        Log.d("getComments", "Getting comments")
        val commentsEventListener = object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Log.e(
                    "Error: ", error.code.toString() + " : " + error.message + " : " +
                            error.details)
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.i("onDataChange", dataSnapshot.value.toString())

                // The child count is used as the target for the counter i, which marks the last
                // child; with 4 comments the list is built when i reaches 4.
                val count = dataSnapshot.childrenCount
                Log.d("onDataChange", "number of comments: $count")

                Log.d("getComments", dataSnapshot.value.toString())
                if(count > 0L) {
                    var i = 0
                    dataSnapshot.children.forEach { snap ->
                        i+=1
                        val comment = snap.getValue(Comment::class.java)
                        // A child that cannot be turned into a Comment is skipped but still
                        // counted, so the final step still runs.
                        comment?.let { listOfComments.add(comment) }
                        if (i==count.toInt()){
                            val progressBar = findViewById<ProgressBar>(R.id.friend_progressbar_to_me)
                            progressBar.visibility = View.GONE
                            // Sorts by the comment timestamp; sortedBy keeps the relative order of
                            // comments with equal timestamps.
                            listOfComments = listOfComments.sortedBy { it.timestamp }.toMutableList()
                            putCommentsOnActivity(listOfComments)
                            // The listener is removed after the first non-empty load, so comments
                            // added later do not refresh the list. When there are no comments it
                            // stays registered until the screen is destroyed, and the first comment
                            // that arrives meanwhile triggers the load.
                            commentsRef.removeEventListener(this)
                        }
                    }

                } else {
                    // An empty node only hides the spinner. The listener stays registered, as the
                    // comment further down explains.
                    val progressBar = findViewById<ProgressBar>(R.id.friend_progressbar_to_me)
                    progressBar.visibility = View.GONE
                }
            }

        }
        commentsListener = commentsRef.addValueEventListener(commentsEventListener)
    }

    /**
     * Covers the case where the comments node was still empty, so getComments' listener had not
     * removed itself.
     */
    override fun onDestroy() {
        commentsListener?.let { commentsRef.removeEventListener(it) }
        super.onDestroy()
    }

    /**
     * Builds a new layout manager and adapter on every call. Nested scrolling is turned off so the
     * list scrolls together with the page around it.
     */
    private fun  putCommentsOnActivity(listOfComments: MutableList<Comment>){
        viewManager = LinearLayoutManager(this)

        // getComments is reached only after userLogged is set, so this branch runs and viewAdapter
        // is initialised before it is used below.
        userLogged?.let {
            viewAdapter = CommentsAdapter(window, listOfComments, this, it)
        }

        recyclerView = findViewById<RecyclerView>(R.id.friend_comments_to_me).apply {
            layoutManager = viewManager

            adapter = viewAdapter

            this.isNestedScrollingEnabled = false
        }
    }

    /**
     * Both callers pass the activity's usuario as user. So the deviceId set here ends up in the
     * fields that are written, even though they are read from usuario and not user. Only those
     * fields change: stored likes and comments stay, and so does the stored device id when the
     * token request fails.
     */
    fun onTokenRefresh(user: Usuario?, databaseReference: DatabaseReference) {

        // The token is fetched asynchronously, so the node is written after onCreate has returned.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val refreshedToken = if (task.isSuccessful) task.result.toString() else null

            user?.deviceId = refreshedToken

            // In updateChildren a null value deletes that key, so a usuario with a null email or
            // name removes the stored one.
            val campos = hashMapOf<String, Any?>("id" to usuario.id, "email" to usuario.email, "nome" to usuario.nome,
                "imagemPerfil" to usuario.imagemPerfil, "resultado" to usuario.resultado)
            refreshedToken?.let { campos["deviceId"] = it }
            databaseReference.updateChildren(campos)
        }
    }

    /**
     * Writes only usuarios/<id>/resultado, choosing the id the same way onCreate does: a stored
     * Gmail id first, otherwise the Facebook profile id.
     */
    private fun  salvaResultadoNoFirebase(resultado: Resultado) {
        val database: DatabaseReference
        if (preferencias.idGmail != null){
            val idGmail = preferencias.idGmail
            Log.e("SalvaResultadoGmail",idGmail.toString())
            // An empty or null Gmail id means no write at all; it does not fall back to the
            // Facebook id.
            if (idGmail != "" && idGmail != null) {

                database = ConfiguracaoFirebase.getFirebase().child("usuarios").child(idGmail)

                databaseReference = database

                // Only the result is replaced; the rest of usuarios/<id> stays.
                database.child("resultado").setValue(resultado)
            }
        } else if (Profile.getCurrentProfile() != null){
            val idUserFacebook = Profile.getCurrentProfile()?.id
            if (idUserFacebook != "" && idUserFacebook != null) {
                Log.e("SalvaResultadoProfile",Profile.getCurrentProfile()?.id.toString())
                database = ConfiguracaoFirebase.getFirebase().child("usuarios").child(idUserFacebook)

                databaseReference = database

                database.child("resultado").setValue(resultado)
            }

        }

        // Refreshes auth from FirebaseAuth. Its provider id and uid are then only logged.
        auth = FirebaseAuth.getInstance().currentUser

        Log.e("CurrentUser", auth?.providerId.toString())
        Log.e("CurrentUser", auth?.uid.toString())

    }

    /**
     * Starts one single-value read per comment, on usuarios/<idUser> of its author. Each read that
     * returns a usable device id appends it to deviceIdsInvolved.
     */
    private fun getDeviceIdFromUsersWithComment() {
        for (user in listOfComments) {
            val friendDatabase = ConfiguracaoFirebase.getFirebase().child("usuarios").child(user.idUser!!)
            databaseReference = friendDatabase
            friendDatabase.addListenerForSingleValueEvent(object :
                ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.value != null && dataSnapshot.exists()) {
                        val user = dataSnapshot.getValue(Usuario::class.java)
                        // Skips null or empty device ids and any equal to idLogedNow, so only
                        // non-blank ids are collected.
                        if (user?.deviceId != idLogedNow && user?.deviceId != null && user.deviceId != ""){
                            deviceIdsInvolved.add(user.deviceId.toString())
                        }
                        // The shared field at this point refers to the node of the last comment in
                        // the loop, not necessarily this one.
                        databaseReference.removeEventListener(this)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    databaseReference.removeEventListener(this)
                }
            })
        }
    }

    /**
     * 1, 8 and 9 give instinctive; 2 to 4 give emotional; 5 to 7 and any other value give mental.
     * Example: 9 matches the first test, 3 the second and 6 the else branch.
     */
    private fun getIntelligenceMaster(resultPerfilNumber: Int): String {
        return when{
            resultPerfilNumber >= 8 || resultPerfilNumber == 1 -> {
                getString(R.string.instinctive)
            }
            resultPerfilNumber in 2..4 -> {
                getString(R.string.emotional)
            }
            else -> getString(R.string.mental)
        }
    }

    /**
     * Sends the title, body and the collected device ids to the app's notification endpoint
     * through Retrofit.
     */
    private fun sendNotificationToAllDevices(titleNotification: String, bodyNotification: String) {

        getDeviceIdFromUsersWithComment()

        val messageObject = HashMap<String, String>()
        messageObject["message_title"] = titleNotification
        messageObject["message_body"] = bodyNotification
        // The list goes as its toString form, for example two ids a and b become "[a, b]".
        messageObject["registration_id"] = deviceIdsInvolved.toString()

        val call = RetrofitInitializer().testeEneagramaApi().postNotificationToAllDevices(messageObject)
        executeCallToPostNotificationToDevice(call)

    }

    /**
     * Enqueues the call so it runs off the main thread, and reports the outcome in the callbacks
     * below only through log messages.
     */
    private fun executeCallToPostNotificationToDevice(call: Call<Void>) {
        call.enqueue(object : Callback<Void> {
            override fun onResponse(
                call: Call<Void>,
                response: Response<Void>?
            ) {
                // A response counts as received here even with an HTTP error status; onFailure is
                // reached only when no response arrives.
                response?.let {
                    it.isSuccessful
                    Log.e("Notification-Sended","Notification sended with success")
                }

            }

            override fun onFailure(call: Call<Void>, t: Throwable?) {
                Log.i("Notification-Failed","error")
                t?.let {Log.e("Notification-Failed", it.message.toString())}
            }
        })
    }

    /**
     * Receives a zero-based index; a result of type 5 passes 4 as the "perfil" extra.
     */
    private fun openActivity(perfil: Int) {
        val intent = Intent(this@NewResultadoActivity, NewPerfilDetailsActivity::class.java)
        intent.putExtra("perfil", perfil)
        startActivity(intent)
    }

    /**
     * Hands the same Resultado to NewResultDetailsActivity and closes this screen, so going back
     * from the details does not return here.
     */
    private fun  goToResultDetails(){
        val intent = Intent(this@NewResultadoActivity, NewResultDetailsActivity::class.java)
        intent.putExtra("resultado", resultado)
        startActivity(intent)
        finish()
    }

    /**
     * super finishes this activity, and then NewMainActivity is started, so back always leads to
     * the main screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this@NewResultadoActivity, NewMainActivity::class.java)
        startActivity(intent)
    }
}
