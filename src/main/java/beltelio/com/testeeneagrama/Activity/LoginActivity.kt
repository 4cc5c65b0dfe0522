/*
 * Login screen that offers three ways into NewMainActivity: Google sign-in, Facebook login, or
 * entry as a guest. The Google path starts an intent tagged with RC_SIGN_IN. onActivityResult
 * passes that result to handleSignInResult, which signs in to Firebase, saves the profile to
 * Preferencias and opens the main screen. Facebook results go through callbackManager to the
 * FacebookCallback, and then into handleFacebookAccessToken, which signs in to Firebase. The
 * AuthStateListener is attached only between onStart and onStop, and it navigates once a Firebase
 * user exists. The guest path skips authentication. onCreate must set firebaseAuth,
 * mGoogleSignInClient and callbackManager before any click or onStart uses them.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import beltelio.com.testeeneagrama.Helper.Preferencias
import beltelio.com.testeeneagrama.R

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class LoginActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {

    /**
     * These are all set in onCreate except token, which is assigned only in the Facebook onSuccess
     * callback. Reading any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAuth: FirebaseAuth
    private lateinit var firebaseAuthStateListener: FirebaseAuth.AuthStateListener
    private lateinit var callbackManager: CallbackManager
    private lateinit var token: AccessToken
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var preferencias: Preferencias

    /**
     * Request code that tags the Google sign-in intent. onActivityResult sends results with any
     * other code to callbackManager.
     */
    private val RC_SIGN_IN = 9001
    private val REQUEST_ID_TOKEN_DEBUG = "YOUR_DEBUG_CLIENT_ID.apps.googleusercontent.com"
    /**
     * Only this client ID is passed to requestIdToken in settingGoogleSignIn. The ID token it
     * yields is what firebaseAuthWithGoogle turns into a Firebase credential.
     */
    private val REQUEST_ID_TOKEN_RELEASE = "YOUR_RELEASE_CLIENT_ID.apps.googleusercontent.com"
    private val REQUEST_ID_TOKEN_RELEASE_CONSOLE = "YOUR_RELEASE_CONSOLE_CLIENT_ID.apps.googleusercontent.com"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_activity_login)

        // Runs first and only writes the app's signing certificate digests to the log.
        printHashKey(applicationContext)

        preferencias = Preferencias(applicationContext)

        // Must run in onCreate because onStart, which always follows onCreate, registers the
        // listener built here.
        setAuthFirebase()

        settingGoogleSignIn()

        // Must exist before a Facebook login returns, because onActivityResult forwards non-Google
        // results to it.
        callbackManager = CallbackManager.Factory.create()

        findViewById<LinearLayout>(R.id.google_signin).setOnClickListener {
            setClickLogin()
        }

        findViewById<LinearLayout>(R.id.login_button_facebook).setOnClickListener {
            settingLoginFacebook()
        }

        findViewById<Button>(R.id.login_button_invited).setOnClickListener {
            settingLoginInvited()
        }

        findViewById<TextView>(R.id.terms_txt).setOnClickListener {
            goToTerms()
        }
    }

    private fun goToTerms(){
        val i = Intent(this, TermsOfUseActivity::class.java)
        startActivity(i)
    }

    private fun setClickLogin() {
        // Shows progress and hides the label while the Google account picker is open.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.login_txt_login).visibility = View.INVISIBLE
        signIn()
    }

    private fun signIn() {
        val signInIntent = mGoogleSignInClient.signInIntent
        signInGoogle(signInIntent)
    }

    private fun signInGoogle(signInIntent: Intent) {
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    private fun settingGoogleSignIn() {
        // requestIdToken supplies acct.idToken for the Firebase credential. requestProfile and
        // requestEmail supply the name, photo and email read in handleSignInResult.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(REQUEST_ID_TOKEN_RELEASE)
                .requestProfile()
                .requestEmail()
                .build()

        mGoogleSignInClient = initializeGoogleSignIn(gso)
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows a failed task's ApiException, so a cancelled or failed sign-in
            // goes to the catch block and the user stays on this screen.
            val account: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)
            if(account != null) {
                // Starts the Firebase sign-in asynchronously. The code below does not wait for it
                // to finish.
                firebaseAuthWithGoogle(account)

                // String templates turn a null field into the text "null". For example, an account
                // with no photo stores "null" as the image. id stays nullable and is passed as-is.
                val name = "${account.givenName}"
                val email = "${account.email}"
                val id = account.id
                val imagem = "${account.photoUrl}"

                preferencias.salvarNomeGmail(name)
                preferencias.salvarEmailGmail(email)
                preferencias.salvarImagemGmail(imagem)

                val intent = Intent(this, NewMainActivity::class.java)
                // Clearing the task, together with finish(), keeps Back from returning to the
                // login screen.
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // "convidado" is 2 for a Google login and 1 for a guest at 154. The auth state
                // listener at 165 sets no "convidado" extra.
                intent.putExtra("convidado", 2)
                intent.putExtra("gmail", id)

                startActivity(intent)
                finish()
            }
        } catch (e: ApiException) {
            // The status code tells a cancelled picker apart from configuration or network
            // failures.
            Log.e("Login", "signInResult:failed code=" + e.statusCode, e)
            Log.e("Login", "signInResult:failed code=" + e.message)
        }
    }

    private fun initializeGoogleSignIn(gso: GoogleSignInOptions) : GoogleSignInClient {
        return GoogleSignIn.getClient(this, gso)
    }

    private fun settingLoginInvited() {
        // Guest entry adds no clear-task flags and touches neither Firebase nor Preferencias.
        val intent = Intent(this, NewMainActivity::class.java).apply {
            putExtra("convidado", 1)
        }

        startActivity(intent)
        finish()
    }

    private fun setAuthFirebase() {
        firebaseAuth = FirebaseAuth.getInstance()
        // FirebaseAuth calls this listener once when it is registered and again on each sign-in
        // change. A user who is already signed in therefore leaves this screen on every onStart.
        // This is also how a successful Facebook sign-in reaches NewMainActivity.
        firebaseAuthStateListener = FirebaseAuth.AuthStateListener {
            if (it.currentUser != null) {
                val intent = Intent(this, NewMainActivity::class.java)
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }
        }
    }

    private fun settingLoginFacebook() {
        // The login result comes back through onActivityResult to callbackManager and then to the
        // callback registered below. That callback is registered again on every click.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("user_friends", "email", "public_profile"))
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                //This method is called if the sign in is successful.
                Log.i("onSucces", loginResult.toString())

                Log.i("PermissionsGranted", loginResult.recentlyGrantedPermissions.toString())
                Log.i("PermissionDenied", loginResult.recentlyDeniedPermissions.toString())

                // The token is kept in the field, then exchanged for a Firebase credential.
                token = loginResult.accessToken
                handleFacebookAccessToken(token)
            }

            override fun onCancel() {
                //This method is called if the Login is Cancelled.
                Toast.makeText(this@LoginActivity, getString(R.string.login_canceled),Toast.LENGTH_LONG).show()
            }

            override fun onError(error: FacebookException) {
                //This method is called if there is an error during the login process.
                LoginManager.getInstance().logOut() //Logging out user

                // Every Facebook error shows the same connection message.
                Toast.makeText(this@LoginActivity, getString(R.string.error_internet),Toast.LENGTH_LONG).show()

                Log.e("Login", error.message, error)
            }

        })
    }

    private fun handleFacebookAccessToken(accessToken: AccessToken) {
        //This method handles Facebook tokens and signs into firebase
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // Hiding every login control while Firebase runs keeps a second login from starting at the
        // same time.
        findViewById<LinearLayout>(R.id.login_button_facebook).visibility = View.GONE
        findViewById<TextView>(R.id.terms_txt).visibility = View.GONE
        findViewById<Button>(R.id.login_button_invited).visibility = View.GONE
        findViewById<TextView>(R.id.login_txt_enneagram).visibility = View.GONE
        findViewById<TextView>(R.id.login_txt_login).visibility = View.GONE
        findViewById<ImageView>(R.id.login_img).visibility = View.GONE
        findViewById<LinearLayout>(R.id.google_signin).visibility = View.GONE
        val credential = FacebookAuthProvider.getCredential(accessToken.token)
        // Passing the activity ties the listener to its lifecycle, so the callback is dropped once
        // the activity stops.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            //When a task is completed
            if (!task.isSuccessful) {
                //If Returns an exception
                Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show()

                Log.e("Login", task.toString(), task.exception)
            }

            // Controls are restored on both success and failure. On success, the auth state
            // listener moves the user to NewMainActivity.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            findViewById<TextView>(R.id.terms_txt).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.login_button_facebook).visibility = View.VISIBLE
            findViewById<Button>(R.id.login_button_invited).visibility = View.VISIBLE
            findViewById<TextView>(R.id.login_txt_enneagram).visibility = View.VISIBLE
            findViewById<TextView>(R.id.login_txt_login).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.login_img).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.google_signin).visibility = View.VISIBLE
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // The template turns a null errorMessage into "null".
        val message = "${connectionResult.errorMessage}"
        Log.e("Google Failed", message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Google results are handled here, and every other request code goes to the Facebook
        // CallbackManager.
        if(requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun onStart() {
        super.onStart()
        // Paired with onStop, so navigation triggered by sign-in happens only while this screen is
        // visible.
        firebaseAuth.addAuthStateListener(firebaseAuthStateListener)
    }
    override fun onStop() {
        super.onStop()
        firebaseAuth.removeAuthStateListener(firebaseAuthStateListener)
    }

    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d("Firebase", "firebaseAuthWithGoogle:" + acct.id)

        // Only the Google ID token is used. The access token argument is null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        // This completion handler only logs. Navigation comes from handleSignInResult and the auth
        // state listener.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this) {
            if (it.isSuccessful) {
                Log.d("Firebase Complete", "signInWithCredential:success")
                Log.d("User", "currentUser logged: ${firebaseAuth.currentUser}")
            } else {
                Log.e("Firebase Failed", "signInWithCredential:failure", it.exception)
            }
        }
    }

    /**
     * Logs each signing certificate as a Base64 SHA-1 digest. With Base64.DEFAULT each logged
     * value ends with a line break.
     */
    fun printHashKey(pContext: Context) {
        try {
            val info = pContext.packageManager.getPackageInfo(pContext.packageName, PackageManager.GET_SIGNATURES)
            // Each signing certificate gets its own MessageDigest, so no digest state carries from
            // one certificate to the next.
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKey = String(Base64.encode(md.digest(), Base64.DEFAULT))
                Log.i("Hash", "printHashKey() Hash Key: $hashKey")
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("HASH", "printHashKey()", e)
        } catch (e: Exception) {
            Log.e("HASH", "printHashKey()", e)
        }
    }
}
