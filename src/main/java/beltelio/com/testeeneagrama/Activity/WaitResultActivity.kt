/*
 * Shows a waiting screen with a spinning logo while a rewarded ad loads, then passes the Resultado
 * from its intent on to NewResultadoActivity. The ad is shown as soon as it loads, and the OK
 * button appears after 7 seconds as a way out when no ad arrives. mRewardedAd is set on load and
 * cleared on failure or once the ad is shown. Any of several callbacks may call goToResult, and
 * its isFinishing check makes only the first call count.
 */
package beltelio.com.testeeneagrama.Activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import beltelio.com.testeeneagrama.Model.Resultado
import beltelio.com.testeeneagrama.R

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class WaitResultActivity : AppCompatActivity() {

    private lateinit var resultado: Resultado
    private var mRewardedAd: RewardedAd? = null
    private var TAG = "WaitResultActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait_result)

        // The "resultado" extra is required, because casting a missing (null) extra to the
        // non-null Resultado throws and closes the screen.
        resultado = intent.getSerializableExtra("resultado") as Resultado

        // The load below does not wait for initialization to complete.
        MobileAds.initialize(this) {}

        val adRequest = AdRequest.Builder().build()

        // Attached to the ad once it has loaded.
        val fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.")
                goToResult()
            }

            // The result screen is opened while the ad is still on screen. Clearing mRewardedAd
            // stops showRewardedVideoAd from showing this ad again, and the later dismiss callback
            // finds the activity finishing and does nothing.
            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                mRewardedAd = null
                goToResult()
            }
        }

        RewardedAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest, object : RewardedAdLoadCallback() {
            // When loading fails, no ad is shown and the OK button is the only way on.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.e(TAG, "Error loading ad")
                Log.e(TAG, adError.message)
                mRewardedAd = null
            }

            override fun onAdLoaded(ad: RewardedAd) {
                Log.d(TAG, "Ad was loaded.")
                mRewardedAd = ad
                ad.fullScreenContentCallback = fullScreenContentCallback
                // The ad is shown as soon as it loads, with no user action, unless the user has
                // already gone on to the result.
                if (!isFinishing) showRewardedVideoAd()
            }
        })

        findViewById<Button>(R.id.wait_ok).setOnClickListener {
            goToResult()
        }

        // A Handler built with no arguments posts to this thread's looper, here the main thread,
        // so the button is changed on the UI thread after 7000 ms.
        Handler().postDelayed(
            {
                findViewById<Button>(R.id.wait_ok).visibility = View.VISIBLE
                Log.d(TAG, "visible button ok")
            }, 7000
        )

        val logo = findViewById<ImageView>(R.id.wait_logo)
        logo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotateit))
    }

    /**
     * When the user earns the reward, the listener also calls goToResult. With no ad loaded, the
     * method only logs.
     */
    private fun showRewardedVideoAd() {
        if (mRewardedAd != null) {
            mRewardedAd?.show(this) {
                goToResult()
            }
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.")
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Passes on the same Resultado and finishes, so back from the result skips this waiting
     * screen. Only the first of the exits (OK, ad shown, reward, ad dismissed) opens the result.
     */
    private fun goToResult() {
        if (isFinishing) return
        val intent = Intent(this, NewResultadoActivity::class.java)
        intent.putExtra("resultado", resultado)
        startActivity(intent)
        finish()
    }
}
