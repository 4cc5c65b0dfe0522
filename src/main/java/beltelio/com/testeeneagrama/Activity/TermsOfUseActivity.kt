/*
 * Shows the terms of use in a WebView with JavaScript on, and a progress bar that stays up until
 * the page first becomes visible, finishes or reports an error. Link taps load in the same
 * WebView, so the user never leaves this screen for another app. Up navigation uses the normal
 * back handling.
 */
package beltelio.com.testeeneagrama.Activity

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import beltelio.com.testeeneagrama.R

class TermsOfUseActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_use)
        title = getString(R.string.terms)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        webView = findViewById(R.id.webview)

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Returning true after loading the URL by hand keeps every link inside this WebView
            // and shows the progress bar for each one. A null URL loads nothing, but true is still
            // returned, so the tap is ignored.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                if (url != null) {
                    view?.loadUrl(url)
                }
                return true
            }

            // The three callbacks below each hide the progress bar and show the page. The first
            // one to fire reveals it, and later calls repeat the same result.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            }

            // This overload also fires for failed subresources, so a single broken image or script
            // also hides the progress bar.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            }
        }

        // shouldOverrideUrlLoading is not called for loadUrl, so for this first load the progress
        // bar shows only as the layout sets it.
        webView.loadUrl("https://docs.example/termos-de-uso")
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
