/*
 * Runs the home screen. It decides at startup whether to send the user to LoginActivity or to work
 * out who is signed in from a cached Google account, a Facebook profile or the Firebase user. It
 * then shows the stored test result (number, name and wing), read either from local preferences or
 * from the "usuarios/<id>" node in Firebase. onCreate fills idLogedNow, name and imagem before the
 * result branches read them, and databaseReference is reassigned by each database read. The cards
 * and the popup menu route to the other screens, and encerrarSessao ends the session for whichever
 * provider was detected in onCreate.
 */
package beltelio.com.testeeneagrama.Activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import beltelio.com.testeeneagrama.Helper.CircleTransform
import beltelio.com.testeeneagrama.Helper.ConfiguracaoFirebase
import beltelio.com.testeeneagrama.Helper.Preferencias
import beltelio.com.testeeneagrama.Model.Resultado
import beltelio.com.testeeneagrama.Model.Usuario
import beltelio.com.testeeneagrama.R

import com.facebook.AccessToken
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.picasso.Picasso

import io.sentry.Sentry

class NewMainActivity : AppCompatActivity() {

    /**
     * Built in onCreate by initializeGoogleSignIn. It must be set before encerrarSessao runs,
     * because that method calls signOut on it when googleLogged is true.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private var accountGoogle: GoogleSignInAccount? = null
    private var crashOneTime = false
    /**
     * Set once in onCreate from GoogleSignIn.getLastSignedInAccount. It later chooses between
     * Google and Facebook sign-out in encerrarSessao.
     */
    private var googleLogged = false

    lateinit var mAdView : AdView

    private val REQUEST_ID_TOKEN_DEBUG =
        "YOUR_DEBUG_CLIENT_ID.apps.googleusercontent.com"

    /**
     * Web client id passed to requestIdToken in onCreate, so the Google sign-in result carries an
     * ID token issued for this client.
     */
    private val REQUEST_ID_TOKEN_RELEASE =
        "YOUR_RELEASE_CLIENT_ID.apps.googleusercontent.com"

    private val REQUEST_ID_TOKEN_RELEASE_CONSOLE =
        "YOUR_RELEASE_CONSOLE_CLIENT_ID.apps.googleusercontent.com"

    /**
     * Extra key sent to NewAmigosActivity, always with the value 0 from this screen.
     */
    private val EXTRA_ATTEMPT = "EXTRA_ATTEMPT"
    /**
     * Extra key sent to NewResultadoActivity with value 1 by goToResult.
     */
    private val FROM_MAIN = "FROM_MAIN"
    /**
     * Stays empty until onCreate resolves a Google, Facebook or Firebase identity. Every database
     * read is skipped while it is empty, and onTokenRefresh writes it into the record's id field.
     */
    private var idLogedNow = ""
    private var name = ""
    private var imagem = ""
    /**
     * Request code matched in onActivityResult. Only a non-OK result for this code is logged.
     */
    private val MY_REQUEST_CODE = 900

    /**
     * Shared by all database reads. Every assignment in this class points it at "usuarios/" +
     * idLogedNow, so callbacks that read the field reach the same node even after a later read
     * reassigns it.
     */
    private lateinit var databaseReference: DatabaseReference
    private lateinit var preferencias: Preferencias

    private val ADMOB_APP_ID = "YOUR_ADMOB_APP_ID"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_activity_main)

        // The !! throws if the theme gives this activity no action bar.
        supportActionBar!!.hide()

        // The empty callback ignores the initialization status, and the ad request below is sent
        // without waiting for it.
        MobileAds.initialize(this) {}

        mAdView = findViewById(R.id.adViewNewMain)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        fullScreen()
        // Publishes this instance through the companion field. onDestroy clears it again.
        activity = this

        preferencias = Preferencias(applicationContext)

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(
                REQUEST_ID_TOKEN_RELEASE
            )
            .requestProfile()
            .requestEmail()
            .build()

        mGoogleSignInClient = initializeGoogleSignIn(gso)


        // Read from the launch intent's "convidado" extra. 1 means guest, 2 means Google, -1 means
        // the intent had no extras at all, and 0 means extras exist without that key, because
        // getInt defaults to 0.
        val typeLogin = intent.extras
        var loginTypeIsGuest  : Int = 0
        if (typeLogin != null){
            loginTypeIsGuest = typeLogin.getInt("convidado")
        }else{
            loginTypeIsGuest = -1
        }


        val firebaseUser = FirebaseAuth.getInstance().currentUser
        val rimage = findViewById<ImageView>(R.id.main_img_user)

        // Shows the placeholder avatar at once. A later branch replaces it with imagem when an
        // identity with a photo URL is found.
        Picasso.get().load(R.drawable.avatar_placeholder).transform(CircleTransform()).into(rimage)

        // The menu handler calls goToResult(preferencias), so preferencias must already be
        // assigned, which happens above.
        inflateMenu()

        // Both values come from the same cached account. googleLogged is true exactly when
        // accountGoogle is non-null at this point.
        googleLogged = GoogleSignIn.getLastSignedInAccount(this) != null
        accountGoogle = GoogleSignIn.getLastSignedInAccount(this)

        // abrir tela inicial - loga, 1 convidado ou 2 google
        if (firebaseUser == null && loginTypeIsGuest != 1 && loginTypeIsGuest != 2 && !googleLogged) {
            // Only reached when no Firebase user, no guest or Google flag and no cached Google
            // account exist. finish() keeps back navigation from returning here, and none of the
            // setup below runs.
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            // verifica se facebook esta logado
            if (loginTypeIsGuest != 1) {
                // A Google flag of 2 with no cached account enters this branch but fills nothing,
                // so idLogedNow stays empty and no database read starts.
                if (loginTypeIsGuest == 2 || googleLogged) {
                    if (googleLogged && accountGoogle != null) {
                        idLogedNow = accountGoogle?.id ?: ""
                        name = accountGoogle?.givenName ?: ""
                        imagem = accountGoogle?.photoUrl?.toString() ?: ""
                        Log.d("Photo", imagem)
                        // Stores the Google identity locally. An account with no photo saves an
                        // empty image string.
                        preferencias.salvarIdGmail(idLogedNow)
                        preferencias.salvarNomeGmail(name)
                        preferencias.salvarImagemGmail(imagem)
                        if (idLogedNow != "") {
                            // Starts an asynchronous read that caches the user record and
                            // refreshes its messaging token. The rest of onCreate continues
                            // without waiting for it.
                            checkIfUserExistsAndUpdate()
                        }
                    }
                } else {
                    // A Facebook profile takes precedence over the Firebase user. With or without
                    // a Firebase user, the two Facebook branches fill the same three fields.
                    if (Profile.getCurrentProfile() != null && firebaseUser != null) {
                        idLogedNow = Profile.getCurrentProfile()?.id.toString()
                        imagem =
                            Profile.getCurrentProfile()?.getProfilePictureUri(1080, 1080).toString()
                        name = Profile.getCurrentProfile()?.name.toString()
                        if (idLogedNow != "") {
                            checkIfUserExistsAndUpdate()
                        }
                    } else if (Profile.getCurrentProfile() != null) {
                        idLogedNow = Profile.getCurrentProfile()?.id.toString()
                        imagem =
                            Profile.getCurrentProfile()?.getProfilePictureUri(1080, 1080).toString()
                        name = Profile.getCurrentProfile()?.name.toString()
                        if (idLogedNow != "") {
                            checkIfUserExistsAndUpdate()
                        }
                    } else if (firebaseUser != null) {
                        // Falls back to the Firebase account when there is no Facebook profile. A
                        // missing display name becomes "Bem-vindo".
                        idLogedNow = firebaseUser.uid
                        imagem = firebaseUser.photoUrl.toString()
                        Log.d("Photo", imagem)
                        name = firebaseUser.displayName ?: "Bem-vindo"
                        if (idLogedNow != "") {
                            checkIfUserExistsAndUpdate()
                        }
                    }
                }
            }

            findViewById<CardView>(R.id.main_card_start).setOnClickListener {
                // Opens Regras1Activity without finishing this screen, so back returns here.
                startActivity(Intent(this, Regras1Activity::class.java))
            }

            findViewById<CardView>(R.id.main_card_friends).setOnClickListener {
                // The friends list needs a Facebook access token. Without one, the dialog offers
                // to end the session and log in again.
                if (AccessToken.getCurrentAccessToken() == null) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(getString(R.string.atention))
                    builder.setMessage(getString(R.string.to_see_friends))
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    builder.setPositiveButton(getString(R.string.login)) { dialogInterface: DialogInterface, i: Int ->
                        encerrarSessao()
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                    }
                    builder.setNegativeButton(getString(R.string.back), null)
                    builder.create()
                    builder.show()
                } else {
                    // verificar internet
                    if (isOnline()) {
                        // Opens only when isOnline reports a connected or connecting network.
                        // Otherwise the user gets a short toast.
                        val intent = Intent(this, NewAmigosActivity::class.java)
                        intent.putExtra(EXTRA_ATTEMPT, 0)
                        startActivity(intent)
                    } else {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.check_internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            findViewById<CardView>(R.id.main_card_enneagram).setOnClickListener {
                startActivity(Intent(this, NewEneagramActivity::class.java))
            }

            findViewById<CardView>(R.id.main_card_perfis).setOnClickListener {
                startActivity(Intent(this, NewPerfisActivity::class.java))
            }

            // Hides the result texts and all cards behind the progress bar. The block after the
            // branches shows them again in the same onCreate pass.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.main_txt_number_perfil).visibility = View.GONE
            findViewById<TextView>(R.id.main_txt_name_perfil).visibility = View.GONE
            findViewById<TextView>(R.id.result_wing).visibility = View.GONE
            findViewById<CardView>(R.id.main_card_friends).visibility = View.GONE
            findViewById<CardView>(R.id.main_card_start).visibility = View.GONE
            findViewById<CardView>(R.id.main_card_enneagram).visibility = View.GONE
            findViewById<CardView>(R.id.main_card_perfis).visibility = View.GONE

            // A stored profile name means a result exists in local preferences. Without one, the
            // else branch can only look the result up in the database.
            if (preferencias.getNomePerfil() != null) {
                // Guest path, with no Facebook profile, no Google account and no other Firebase
                // sign-in. The result is read only from local preferences.
                if (Profile.getCurrentProfile() == null && (firebaseUser == null || loginTypeIsGuest == 1) && loginTypeIsGuest != 2 && !googleLogged) {
                    val rimage2 = findViewById<ImageView>(R.id.main_img_user)
                    Picasso.get().load(R.drawable.avatar_placeholder).transform(CircleTransform())
                        .into(rimage2)

                    // caso acesse convidado
                    val resultadoPerfilNumero = preferencias.getNumeroPerfil()
                    val resultadoPerfilNome = preferencias.getNomePerfil()
                    val resultadoFeito = preferencias.getFeito()
                    // The texts and click handlers are set only when getFeito is true. Otherwise
                    // the result views keep their layout contents.
                    if (resultadoFeito) {
                        preferencias.salvarTesteFinalizado(true)
                        findViewById<TextView>(R.id.main_txt_number_perfil).text =
                            resultadoPerfilNumero
                        findViewById<TextView>(R.id.main_txt_name_perfil).text = resultadoPerfilNome
                        // Example: number "4" and wing "5" give the wing string, then " 5 (4w5)".
                        findViewById<TextView>(R.id.result_wing)
                            .text = getString(R.string.wing) + " " +
                                preferencias.getNumeroPerfilAsa() + " (" +
                                resultadoPerfilNumero + "w" + preferencias.getNumeroPerfilAsa() + ")"

                        // Tapping the number or name opens the stored result through goToResult.
                        findViewById<TextView>(R.id.main_txt_number_perfil).setOnClickListener {
                            goToResult(preferencias)
                        }

                        findViewById<TextView>(R.id.main_txt_name_perfil).setOnClickListener {
                            goToResult(preferencias)
                        }
                    }
                } else { // quando acessa user logado
                    // When the cached id equals the id resolved in onCreate, the local result is
                    // shown without a database read.
                    if (preferencias.getId() == idLogedNow) {
                        findViewById<TextView>(R.id.main_txt_name_user).text = name
                        if (imagem != "") {
                            val rimage2 = findViewById<ImageView>(R.id.main_img_user)

                            Picasso.get().load(imagem).transform(CircleTransform()).into(rimage2)
                        }
                        Log.d("Photo", imagem)
                        val resultadoPerfilNumero = preferencias.getNumeroPerfil()
                        val resultadoPerfilNome = preferencias.getNomePerfil()
                        val resultadoPerfilWing = preferencias.getNumeroPerfilAsa()
                        val resultadoFeito = preferencias.getFeito()
                        if (resultadoFeito) {
                            preferencias.salvarTesteFinalizado(true)
                            findViewById<TextView>(R.id.main_txt_number_perfil).text =
                                resultadoPerfilNumero
                            findViewById<TextView>(R.id.main_txt_name_perfil).text =
                                resultadoPerfilNome
                            findViewById<TextView>(R.id.result_wing)
                                .text = getString(R.string.wing) + " " + resultadoPerfilWing + " (" +
                                    resultadoPerfilNumero + "w" + resultadoPerfilWing + ")"

                            findViewById<TextView>(R.id.main_txt_number_perfil).setOnClickListener {
                                goToResult(preferencias)
                            }

                            findViewById<TextView>(R.id.main_txt_name_perfil).setOnClickListener {
                                goToResult(preferencias)
                            }
                        }
                    } else {
                        // The cached data belongs to another id or none, so the result is fetched
                        // from "usuarios/<id>" instead.
                        val usuarioLogado = idLogedNow
                        findViewById<TextView>(R.id.main_txt_name_user).text = name
                        if (imagem != "") {
                            val rimage2 = findViewById<ImageView>(R.id.main_img_user)

                            Picasso.get().load(imagem).transform(CircleTransform()).into(rimage2)
                        }
                        Log.d("Photo", imagem)
                        if (usuarioLogado != "") {

                            databaseReference =
                                ConfiguracaoFirebase.getFirebase().child("usuarios")
                                    .child(usuarioLogado)

                            // A single-value listener fires once with the node's current data. The
                            // callback then fills the same views as the local path.
                            databaseReference
                                .addListenerForSingleValueEvent(object : ValueEventListener {
                                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                                        try {
                                            if (dataSnapshot.value != null) {
                                                val usuario =
                                                    dataSnapshot.getValue(Usuario::class.java)
                                                // The views change only when the record holds a
                                                // result whose feito is set. A missing node or
                                                // result leaves the screen as it is.
                                                if (usuario?.resultado != null) {
                                                    if (usuario.resultado.feito != null) {
                                                        val resultadoPerfilNumero =
                                                            usuario.resultado.resultadoPerfilNumero.toString()
                                                        val resultadoPerfilNome =
                                                            usuario.resultado.resultadoPerfilNome
                                                        preferencias.salvarTesteFinalizado(true)
                                                        findViewById<TextView>(R.id.main_txt_number_perfil).text =
                                                            resultadoPerfilNumero
                                                        findViewById<TextView>(R.id.main_txt_name_perfil).text =
                                                            resultadoPerfilNome
                                                        // Same format as the local path, but the wing comes
                                                        // from the database record.
                                                        findViewById<TextView>(R.id.result_wing)
                                                            .text = getString(R.string.wing) + " " + usuario.resultado.wing + " (" +
                                                                resultadoPerfilNumero + "w" + usuario.resultado.wing + ")"

                                                        // goToResult reads the nine profile values from
                                                        // preferencias, not from this snapshot.
                                                        findViewById<TextView>(R.id.main_txt_number_perfil).setOnClickListener {
                                                            goToResult(preferencias)
                                                        }

                                                        findViewById<TextView>(R.id.main_txt_name_perfil).setOnClickListener {
                                                            goToResult(preferencias)
                                                        }

                                                        // Stores the fetched user through preferencias and
                                                        // resets the saved and finalized test state.
                                                        saveUserInCache(usuario)
                                                        databaseReference.removeEventListener(
                                                            this
                                                        )
                                                    }
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // Any failure while mapping or showing the record is
                                            // logged and sent to Sentry. The screen keeps what it
                                            // already shows.
                                            Log.e("Erro", e.toString())
                                            Sentry.captureException(e)
                                        }
                                    }

                                    // A cancelled read only detaches the listener and leaves the
                                    // views unchanged.
                                    override fun onCancelled(databaseError: DatabaseError) {
                                        databaseReference.removeEventListener(this)
                                    }
                                })
                        }
                    }
                }
            } else {
                // With no local result, a lookup runs only if some identity was resolved. A guest
                // without a local result sees only the placeholders.
                if ((firebaseUser != null || loginTypeIsGuest == 2 || googleLogged) && idLogedNow != "") {
                    val usuarioLogado = idLogedNow
                    findViewById<TextView>(R.id.main_txt_name_user).text = name
                    if (imagem != "") {
                        val rimage2 = findViewById<ImageView>(R.id.main_img_user)

                        Picasso.get().load(imagem).transform(CircleTransform()).into(rimage2)
                    }
                    Log.d("Photo", imagem)
                    if (usuarioLogado != "") {

                        databaseReference =
                            ConfiguracaoFirebase.getFirebase().child("usuarios")
                                .child(usuarioLogado)

                        databaseReference
                            .addListenerForSingleValueEvent(object : ValueEventListener {
                                // Same handling as the earlier lookup: the views are filled only
                                // for a record whose result has feito set, then the user is
                                // cached.
                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                    try {
                                        if (dataSnapshot.value != null) {
                                            val usuario =
                                                dataSnapshot.getValue(Usuario::class.java)
                                            if (usuario?.resultado != null) {
                                                if (usuario.resultado.feito != null) {
                                                    val resultadoPerfilNumero =
                                                        usuario.resultado.resultadoPerfilNumero.toString()
                                                    val resultadoPerfilNome =
                                                        usuario.resultado.resultadoPerfilNome
                                                    preferencias.salvarTesteFinalizado(true)
                                                    findViewById<TextView>(R.id.main_txt_number_perfil).text =
                                                        resultadoPerfilNumero
                                                    findViewById<TextView>(R.id.main_txt_name_perfil).text =
                                                        resultadoPerfilNome
                                                    findViewById<TextView>(R.id.result_wing)
                                                        .text = getString(R.string.wing) + " " + usuario.resultado.wing + " (" +
                                                            resultadoPerfilNumero + "w" + usuario.resultado.wing + ")"

                                                    findViewById<TextView>(R.id.main_txt_number_perfil).setOnClickListener {
                                                        goToResult(preferencias)
                                                    }

                                                    findViewById<TextView>(R.id.main_txt_name_perfil).setOnClickListener {
                                                        goToResult(preferencias)
                                                    }

                                                    saveUserInCache(usuario)
                                                    databaseReference.removeEventListener(this)
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        Log.e("Erro", e.toString())
                                        Sentry.captureException(e)
                                    }
                                }

                                override fun onCancelled(databaseError: DatabaseError) {
                                    databaseReference.removeEventListener(this)
                                }
                            })
                    }
                }
            }

            // These views become visible before the asynchronous reads return. Their texts change
            // in place when a callback arrives.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            findViewById<TextView>(R.id.main_txt_number_perfil).visibility = View.VISIBLE
            findViewById<TextView>(R.id.main_txt_name_perfil).visibility = View.VISIBLE
            findViewById<TextView>(R.id.result_wing).visibility = View.VISIBLE
            findViewById<CardView>(R.id.main_card_friends).visibility = View.VISIBLE
            findViewById<CardView>(R.id.main_card_start).visibility = View.VISIBLE
            findViewById<CardView>(R.id.main_card_enneagram).visibility = View.VISIBLE
            findViewById<CardView>(R.id.main_card_perfis).visibility = View.VISIBLE
            // Mostrar items de acordo com o resultado do usuario
        }
    }

    /**
     * Reads "usuarios/" + idLogedNow once. The caller must have filled idLogedNow first, and each
     * caller checks that it is non-empty. A missing node writes nothing, so no record is created
     * here.
     */
    private fun checkIfUserExistsAndUpdate() {
        databaseReference =
            ConfiguracaoFirebase.getFirebase().child("usuarios").child(idLogedNow)

        databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                try {
                    // A non-null value already implies exists(), so the record is processed only
                    // when the node holds data.
                    if (dataSnapshot.value != null) {
                        if (dataSnapshot.exists()) {
                            val usuario = dataSnapshot.getValue(Usuario::class.java)
                            saveUserInCache(usuario)
                            // Passes this listener so onTokenRefresh can detach it after its write
                            // completes.
                            onTokenRefresh(usuario, databaseReference, this)
                        }
                    }
                } catch (e: Exception) {
                    Sentry.captureException(e)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                databaseReference.removeEventListener(this)
            }
        })
    }

    /**
     * Only MY_REQUEST_CODE is inspected, and a non-OK result is only logged. Every other code goes
     * to super alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.e("Update App", "Update flow failed! Result code: $resultCode")
            }
        }
    }

    /**
     * The returned client is kept in mGoogleSignInClient for sign-out in encerrarSessao.
     */
    fun initializeGoogleSignIn(gso: GoogleSignInOptions): GoogleSignInClient {
        return GoogleSignIn.getClient(this, gso)
    }

    companion object {
        /**
         * Set in onCreate and cleared when that screen is destroyed, so it is null before any
         * NewMainActivity has been created and after the last one is gone.
         */
        var activity: Activity? = null
    }

    override fun onDestroy() {
        // Clears the field only when it still points to this instance. Destroying an older
        // instance then leaves a newer one's reference in place.
        if (activity === this) activity = null
        super.onDestroy()
    }

    /**
     * Passes a null user on to preferencias unchanged.
     */
    private fun saveUserInCache(usuario: Usuario?) {
        preferencias.salvarUsuarioPreferencias(usuario)
        preferencias.zerarTestSalvo()
        preferencias.zerarTestFinalizado()

    }

    /**
     * With a stored profile name, builds a Resultado from the nine stored profile values and opens
     * NewResultadoActivity with the "main" and FROM_MAIN extras set to 1. Otherwise opens
     * Regras1Activity. Both paths finish this screen.
     */
    private fun goToResult(preferencias: Preferencias) {
        if (preferencias.getNomePerfil() != null) {
            val intent = Intent(this, NewResultadoActivity::class.java)
            val resultado = Resultado()
            resultado.perfil1 = preferencias.getPerfil1()
            resultado.perfil2 = preferencias.getPerfil2()
            resultado.perfil3 = preferencias.getPerfil3()
            resultado.perfil4 = preferencias.getPerfil4()
            resultado.perfil5 = preferencias.getPerfil5()
            resultado.perfil6 = preferencias.getPerfil6()
            resultado.perfil7 = preferencias.getPerfil7()
            resultado.perfil8 = preferencias.getPerfil8()
            resultado.perfil9 = preferencias.getPerfil9()
            intent.putExtra("resultado", resultado)
            intent.putExtra("main", 1)
            intent.putExtra(FROM_MAIN, 1)
            startActivity(intent)
            finish()
        } else {
            startActivity(Intent(this, Regras1Activity::class.java))
            finish()
        }
    }

    /**
     * Firebase sign-out always runs. The second sign-out is Facebook or Google, depending on
     * googleLogged as read in onCreate. The intent flags clear the task, so LoginActivity becomes
     * its only screen.
     */
    private fun encerrarSessao() {
        FirebaseAuth.getInstance().signOut()
        if (!googleLogged) {
            LoginManager.getInstance().logOut()
        } else {
            mGoogleSignInClient.signOut()
        }
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Hides the navigation bar in sticky immersive mode. A swipe shows the bars for a while before
     * they hide again.
     */
    fun fullScreen() {
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * A null activeNetworkInfo means there is no default network, and that gives false.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // if no network is available networkInfo will be null, otherwise check if we are connected
        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting)
    }

    /**
     * Returns true for a network that is connected or still connecting.
     */
    fun isOnline(): Boolean {
        // Uses the application context. A network that is still connecting already counts as
        // online.
        val connMgr = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        return if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            true
        } else {
            false
        }
    }

    /**
     * Runs after checkIfUserExistsAndUpdate reads an existing record. The token request is
     * asynchronous, so idLogedNow is read when the callback runs. With a null user both written
     * values are null, and updateChildren removes any child whose value is null.
     */
    fun onTokenRefresh(
        user: Usuario?,
        databaseReference: DatabaseReference,
        valueEventListener: ValueEventListener
    ) {
        // Get the current messaging token.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->

                // A failed token request keeps the device id that was stored.
                val refreshedToken = if (task.isSuccessful) task.result.toString() else user?.deviceId

                // Stores the token as deviceId and sets id to the current login id. Only those two
                // fields are written, so likes and comments stored meanwhile stay.
                user?.deviceId = refreshedToken
                // Overwrites the stored id with the login id resolved in onCreate. An id saved
                // under another provider is replaced.
                user?.id = idLogedNow
                databaseReference.updateChildren(mapOf("deviceId" to user?.deviceId, "id" to user?.id))
                // Detaches the read listener only after the write has been issued.
                databaseReference.removeEventListener(valueEventListener)
            }
    }


    /**
     * Builds the popup once and anchors it to the options image, which shows it on every tap. The
     * handler returns true for every item, so every selection counts as handled.
     */
    private fun inflateMenu() {
        // Applies the PopupMenu style to the menu through a themed context.
        val contextThemeWrapper = ContextThemeWrapper(baseContext, R.style.PopupMenu)
        val popup = PopupMenu(contextThemeWrapper, findViewById<ImageView>(R.id.main_img_options))
        val menu = popup.menu
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.result -> {
                    goToResult(preferencias)
                }
                // Shows a dialog with no buttons, so it closes only on back or an outside tap.
                R.id.certified -> {
                    val dialog = AlertDialog.Builder(this)
                    dialog.setTitle(getString(R.string.atention))
                    dialog.setMessage(getString(R.string.feature_in_development))
                    dialog.setIcon(android.R.drawable.ic_dialog_alert)
                    dialog.show()
                }
                R.id.terms -> {
                    goToTerms()
                }
                R.id.logout -> {
                    encerrarSessao()
                }
                R.id.delete -> {
                    // Shows the delete_account_info message, then ends the session in the same way
                    // as logout.
                    Toast.makeText(
                        this,
                        getString(R.string.delete_account_info),
                        Toast.LENGTH_LONG
                    ).show()
                    encerrarSessao()
                }
            }
            true
        }

        findViewById<ImageView>(R.id.main_img_options).setOnClickListener {
            popup.show()
        }
    }

    private fun goToTerms() {
        // Opens the terms screen without finishing this one, so back returns here.
        startActivity(Intent(this, TermsOfUseActivity::class.java))
    }
}
