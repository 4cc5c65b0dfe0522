/*
 * Shows the signed-in user's Facebook friends who also have a record under usuarios in Firebase.
 * onCreate shows the progress bar and calls requestData. requestData gets the friend list from the
 * Graph API, starts one single-value Firebase read per friend id, and gathers the matches into a
 * local list. When every read it started has answered, mostrarAmigos waits 3000 ms and then fills
 * the RecyclerView. If nothing matched, it restarts this activity once with EXTRA_ATTEMPT set to
 * 1, and after a second empty result it goes to SemAmigosActivity.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.Intent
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
import beltelio.com.testeeneagrama.Helper.NewRVAmigosAdapter
import beltelio.com.testeeneagrama.Model.Usuario
import beltelio.com.testeeneagrama.R
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import org.json.JSONException

class NewAmigosActivity : AppCompatActivity() {

    /**
     * Callback type handed to NewRVAmigosAdapter; the activity passes an implementation whose
     * onTextChanged does nothing.
     */
    interface OnEditTextChanged {
        fun onTextChanged(position: Int, charSeq: String)
    }

    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private val id: java.util.ArrayList<String> = ArrayList()
    private lateinit var userFriends: java.util.ArrayList<Usuario>
    private lateinit var databaseReference: DatabaseReference
    /**
     * Retry count read from EXTRA_ATTEMPT in onCreate: 0 on a first launch, 1 after the single
     * automatic relaunch made when no friend matched.
     */
    private var attempts = 0
    /**
     * Intent extra key for attempts, written on the relaunch in mostrarAmigos and read back in
     * onCreate.
     */
    val EXTRA_ATTEMPT = "EXTRA_ATTEMPT"

    fun getId(): java.util.ArrayList<String> {
        return id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amigos)
        fullScreen()

        setTitle(getString(R.string.friends))
        supportActionBar?.let {
            // Habilitar o botao
            it.setDisplayHomeAsUpEnabled(true)
        }

        // getInt returns 0 when the key is absent, so a launch with extras but no EXTRA_ATTEMPT
        // still counts as the first attempt.
        val extras = intent.extras
        if (extras != null) {
            attempts = extras.getInt(EXTRA_ATTEMPT)
        }
        userFriends = ArrayList()
        progressBar = findViewById(R.id.progressBar)

        // The bar stays visible until mostrarAmigos fills the list, the friend list comes back
        // empty or the activity is left.
        progressBar.visibility = View.VISIBLE
        requestData()
        // requestData only starts asynchronous requests, so this assignment happens before any of
        // their callbacks can reach recyclerView.
        recyclerView = findViewById(R.id.recyclerView2)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Clicar no botão apenas finaliza a activity
        finish()
        return true
    }

    private fun requestData() {
        // This request only logs the raw response; nothing else reads its result.
        GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(), "/FACEBOOK_USER_ID/friends"
        ) { response ->
            val raw = response.rawResponse
            raw?.let {
                Log.d("Friends", raw)
            }
        }.executeAsync()
        // The me request carries the fields set below, and its callback starts a GET on me/friends
        // with the current token, which drives the rest of the flow.
        val request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken()
        ) { `object`, response ->
            GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "me/friends",
                    null,
                    HttpMethod.GET,
                    GraphRequest.Callback { response ->
                        Log.i("Amigos", response.toString())
                        try {
                            // Verifica se existe Acccestoken e se a resposta é diferente de nulo
                            if (AccessToken.getCurrentAccessToken() != null && response.jsonObject != null && response.jsonObject!!.getJSONArray("data") != null) {
                                try {
                                    val jsonArray = response.jsonObject!!.getJSONArray("data")
                                    Log.i("Teste", "Json Array Length " + jsonArray.length())
                                    Log.i("Teste", "Json Array " + jsonArray.toString())
                                    // With zero friends the user is sent to SemAmigosActivity; the
                                    // loop below then starts no reads, so pedidos stays 0 and
                                    // mostrarAmigos is never called from here.
                                    when (jsonArray.length()) {
                                        0 -> {
                                            progressBar.visibility = View.GONE
                                            Toast.makeText(this, "Nenhum amigo encontrado", Toast.LENGTH_SHORT).show()
                                            startActivity(Intent(this, SemAmigosActivity::class.java))
                                            finish()
                                        }
                                    }
                                    val users: java.util.ArrayList<Usuario> = ArrayList()
                                    // Each friend id triggers its own single-value read of
                                    // usuarios/<id>. The reads run concurrently, and matches are
                                    // collected in users. The list is shown once every read started
                                    // has answered, in whatever order they do.
                                    var pedidos = 0
                                    // Each callback, success or cancel, raises this once, and
                                    // reaching pedidos is the only trigger for mostrarAmigos.
                                    // Example: three friend ids give pedidos 3, and the third
                                    // answer, whichever it is, calls mostrarAmigos.
                                    var respondidos = 0
                                    fun mostrarAmigos() {
                                        // Handler() binds to the calling thread's looper, and the
                                        // list is read only after a further 3000 ms past the last
                                        // answer.
                                        Handler().postDelayed(({
                                            Log.i("Size", "" + users.size)
                                            if (users.size == 0) {
                                                // On the first empty result this activity is
                                                // relaunched with EXTRA_ATTEMPT 1, which runs the
                                                // whole Graph and Firebase lookup again. A second
                                                // empty result goes to SemAmigosActivity, so at most
                                                // one retry happens.
                                                if (attempts == 0) {
                                                    val newAmigos = Intent(this@NewAmigosActivity, NewAmigosActivity::class.java)
                                                    newAmigos.putExtra(EXTRA_ATTEMPT, 1)
                                                    startActivity(newAmigos)
                                                    finish()
                                                } else {
                                                    startActivity(
                                                            Intent(
                                                                    this@NewAmigosActivity,
                                                                    SemAmigosActivity::class.java
                                                            )
                                                    )
                                                    finish()
                                                }
                                            } else {
                                                val onEditTextChanged: OnEditTextChanged = object : OnEditTextChanged {
                                                    override fun onTextChanged(position: Int, charSeq: String) {

                                                    }
                                                }
                                                // users holds only profiles whose nome was non-null,
                                                // each with imagemPerfil set from the friend's Graph
                                                // id.
                                                val adapter = NewRVAmigosAdapter(users, onEditTextChanged, applicationContext)
                                                val layoutManager = LinearLayoutManager(applicationContext)
                                                recyclerView.layoutManager = layoutManager
                                                recyclerView.adapter = adapter
                                                recyclerView.setItemViewCacheSize(userFriends.size)
                                                progressBar.visibility = View.GONE
                                            }
                                        }), 3000)
                                    }
                                    for (y in 0..jsonArray.length() - 1) {
                                        val `object` = jsonArray.getJSONObject(y)
                                        val jsonID = `object`.getString("id")
                                        Log.i("Teste", "JSON ID: $jsonID")
                                        var id = ""
                                        // An empty id starts no read and never enters pedidos.
                                        if (jsonID != "" && jsonID != null) {
                                            id = jsonID
                                            databaseReference = ConfiguracaoFirebase.getFirebase().child("usuarios").child(id)
                                            val valueEventListener = object : ValueEventListener {
                                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                                    // A null value means no usuarios record for this
                                                    // friend id; it is logged and not added, but still
                                                    // counts as an answer below.
                                                    if (dataSnapshot.value != null) {
                                                        Log.i("Entrou", "achou")
                                                        val usuario = dataSnapshot.getValue(
                                                                Usuario::class.java
                                                        )
                                                        usuario?.let {
                                                            // A record that maps to Usuario but has a null nome
                                                            // is dropped without a log, yet still counts toward
                                                            // respondidos.
                                                            if (usuario.nome != null) {
                                                                Log.i("Nome", usuario.nome)
                                                                // The profile image is replaced by the Graph picture
                                                                // address for this friend's id with type=large,
                                                                // whatever the record stored.
                                                                usuario.imagemPerfil = "https://graph.facebook.com/$jsonID/picture?type=large"
                                                                Log.i("Imagem", usuario.imagemPerfil)
                                                                Log.i("resultado", usuario.resultado.resultadoPerfilNome)
                                                                users.add(usuario)
                                                                databaseReference.removeEventListener(this)
                                                            }
                                                        }
                                                    } else {
                                                        databaseReference.removeEventListener(this)
                                                        Log.e("Error:", "datasnhapshot is null")
                                                    }
                                                    // Ao receber o último amigo, espera e mostra a lista
                                                    if (++respondidos == pedidos) {
                                                        mostrarAmigos()
                                                    }
                                                }

                                                // A cancelled read shows its message as a toast and
                                                // counts as answered, so a failing read does not
                                                // stop the list from appearing.
                                                override fun onCancelled(databaseError: DatabaseError) {
                                                    databaseReference.removeEventListener(this)
                                                    Log.e("DatabaseError", databaseError.toString())
                                                    Toast.makeText(applicationContext, databaseError.message, Toast.LENGTH_LONG).show()
                                                    if (++respondidos == pedidos) {
                                                        mostrarAmigos()
                                                    }
                                                }
                                            }
                                            // pedidos rises before the read is registered, so the
                                            // count already includes this read when its callback
                                            // compares it with respondidos.
                                            pedidos++
                                            databaseReference.addListenerForSingleValueEvent(valueEventListener)
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    Log.e("Error", e.message, e)
                                }
                            } else {
                                Log.e("Error", "Token null")
                                startActivity(Intent(this, SemAmigosActivity::class.java))
                                finish()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Log.e("Error", e.message, e)
                        }
                    }
            ).executeAsync()
        }
        // Fields requested for the me call; the friend list itself comes from the me/friends
        // request started in its callback.
        val parameters = Bundle()
        parameters.putString("fields", "id,name,link,email,picture")
        request.parameters = parameters
        request.executeAsync()
    }

    private fun fullScreen() {
        // Esconde a barra de navegação
        val decorView = window.decorView
        // With IMMERSIVE_STICKY a swipe shows the navigation bar briefly, and it then hides again
        // without these flags being cleared.
        val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
    }
}
