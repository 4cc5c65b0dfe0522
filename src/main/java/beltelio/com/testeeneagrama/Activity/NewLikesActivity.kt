/*
 * Lists the likes stored under User-Likes-And-Comments/Likes/<idUser>, with idUser taken from the
 * ID_USER extra. getLikes reads that node once, records every child key and maps each child that
 * holds a full Like. After the last child, checkLikes looks up in usuarios each key that no mapped
 * Like names and builds a Like from that profile. After a fixed 3000 ms, putLikesOnActivity binds
 * listOfLikes to a LikesAdapter, and lookups that finish later append to the same list and refresh
 * it.
 */
package beltelio.com.testeeneagrama.Activity

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import beltelio.com.testeeneagrama.Helper.ConfiguracaoFirebase
import beltelio.com.testeeneagrama.Helper.LikesAdapter
import beltelio.com.testeeneagrama.Model.Like
import beltelio.com.testeeneagrama.Model.Usuario
import beltelio.com.testeeneagrama.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class NewLikesActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * Both getLikes and getUser append here, and putLikesOnActivity hands this list to
     * LikesAdapter.
     */
    private val listOfLikes: MutableList<Like> = mutableListOf()
    /**
     * idUser values of the likes mapped from full Like objects; any key missing from this list is
     * looked up as an old-format like.
     */
    private val listOfLikesIdsInList: MutableList<String> = mutableListOf()
    /**
     * Every child key under the user's Likes node, in snapshot order, whatever its value.
     */
    private val listOfLikesIds: MutableList<String> = mutableListOf()
    private val ID_USER = "ID_USER"
    private var idUser = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_likes)
        fullScreen()
        supportActionBar?.let {
            // Habilitar o botao
            it.setDisplayHomeAsUpEnabled(true)
        }
        setTitle("Curtidas")
        // With no ID_USER extra nothing is read and the list is never built.
        idUser = intent.getStringExtra(ID_USER) ?: ""
        if (idUser != "") {
            val likesRef = FirebaseDatabase.getInstance().reference.child("User-Likes-And-Comments")
                .child("Likes")
                .child(idUser)
            getLikes(likesRef)
        }
    }

    private fun getLikes(likesRef: DatabaseReference) {
        Log.d("getLikes", "Getting likes")
        likesRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Log.e("Error: ", "${error.code} : ${error.message} : ${error.details}")
                findViewById<ProgressBar>(R.id.progressBar_likes).visibility = View.GONE
                Toast.makeText(applicationContext, error.message, Toast.LENGTH_LONG).show()
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.i("onDataChange", "${dataSnapshot.value}")
                val numberOfLikes = dataSnapshot.childrenCount
                Log.d("onDataChange", "Number of likes: $numberOfLikes")
                Log.d("onDataChange", "Likes dataSnapshot: ${dataSnapshot.value}")
                Log.d("getLikes", "${dataSnapshot.value}")
                // An empty or missing node hides the progress bar and shows no list, and
                // checkLikes is not called.
                if (numberOfLikes > 0) {
                    var index = 0
                    // index counts children so that checkLikes runs exactly once, after the last
                    // one. Example: key A holding "true" and key B holding a Like whose idUser is
                    // B give listOfLikesIds [A, B] and listOfLikesIdsInList [B], so only A is
                    // fetched.
                    dataSnapshot.children.forEach { likeSnapshot ->
                        index += 1
                        listOfLikesIds.add("${likeSnapshot.key}")
                        val valueSnapshot = likeSnapshot.value
                        // Curtidas da versão antiga guardam apenas "true"
                        if (valueSnapshot != "true") {
                           val like = likeSnapshot.getValue(Like::class.java)
                            like?.let {
                                listOfLikes.add(it)
                                like.idUser?.let { idUserLikedInActivity ->
                                    listOfLikesIdsInList.add(idUserLikedInActivity)
                                }
                            }
                        }
                        if (index == numberOfLikes.toInt()) {
                           checkLikes()
                        }
                    }
                }  else {
                    findViewById<ProgressBar>(R.id.progressBar_likes).visibility = View.GONE
                }
            }
        })
    }

    private fun checkLikes() {
        Log.d("checkLikes", "Checking for likes in old version")
        // Only keys that no mapped Like names start a lookup, one lookup per occurrence in
        // listOfLikesIds.
        listOfLikesIds.forEach { userIdGetted ->
            if (!listOfLikesIdsInList.contains(userIdGetted)) {
                Log.d("checkLikes", "Getted liked in old version")
                getUser(userIdGetted)
            }
        }
        // This is a fixed 3000 ms wait for the lookups started above. Likes that arrive after it
        // are added to listOfLikes, the list already handed to the adapter, which then redraws.
        Handler().postDelayed(({
            putLikesOnActivity()
        }), 3000)
    }

    private fun getUser(userId: String) {
        Log.d("getUser", "Getting user")
        Log.d("getUser", "Getting user liked in old version")
        // An empty key starts no read.
        if (userId != "") {
            val userRef = ConfiguracaoFirebase.getFirebase().child("usuarios").child(userId)
            val valueEventListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.value != null) {
                        Log.d("getUser", "${dataSnapshot.value}")
                        val user = dataSnapshot.getValue(Usuario::class.java)
                        user?.let {
                            // The Like is built from the key and the profile's imagemPerfil and
                            // nome. If the adapter already exists the list is redrawn; otherwise
                            // putLikesOnActivity shows it later.
                            listOfLikes.add(Like(userId, user.imagemPerfil, user.nome))
                            if (::viewAdapter.isInitialized) viewAdapter.notifyDataSetChanged()
                            userRef.removeEventListener(this)
                        }
                    } else {
                        Log.d("getUserLoged", "dataSnapshot is null")
                        userRef.removeEventListener(this)
                    }
                }

                // A failed lookup is only logged, and that like stays out of the list.
                override fun onCancelled(databaseError: DatabaseError) {
                    Log.e("Error", "Error getting user loged: " + databaseError.message, databaseError.toException())
                    userRef.removeEventListener(this)
                }
            }
            userRef.addListenerForSingleValueEvent(valueEventListener)
        }
    }

    private fun putLikesOnActivity() {
        // Runs only from the delayed post in checkLikes; once viewAdapter is assigned here,
        // getUser's isInitialized check starts passing.
        findViewById<ProgressBar>(R.id.progressBar_likes).visibility = View.GONE
        viewManager = LinearLayoutManager(this)
        viewAdapter = LikesAdapter(listOfLikes, this)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView_likes).apply {
            layoutManager = viewManager
            adapter = viewAdapter
            isNestedScrollingEnabled = false
        }
    }

    private fun fullScreen() {
        // Esconde a barra de navegação
        val decorView = window.decorView
        // With IMMERSIVE_STICKY a swipe shows the navigation bar briefly, and it then hides again
        // without these flags being cleared.
        val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
    }

    override fun onSupportNavigateUp(): Boolean {
        // Clicar no botão apenas finaliza a activity
        finish()
        return true
    }
}
