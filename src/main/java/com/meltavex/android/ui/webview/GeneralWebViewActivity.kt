/*
 * Loads the url extra into a web view with JavaScript and DOM storage on. A progress bar shows
 * while a page loads, and the page's title goes into the toolbar once it has loaded. When the main
 * page fails, an error view with a retry button takes the web view's place. Back, from the toolbar
 * arrow or the system, steps through the web view's history before it closes the screen, and that
 * history is kept across recreation through the saved state.
 */
package com.meltavex.android.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.meltavex.android.R
import com.meltavex.android.databinding.WebviewActivityBinding
import com.meltavex.android.ui.base.activity.BaseActivity

/**
 * Shows the web page of the "url" extra (mini-games, announcement links), with a back arrow and a
 * retry on a failed load.
 */
open class GeneralWebViewActivity : BaseActivity<WebviewActivityBinding>() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebviewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()

        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.errorView.visibility = View.GONE
        // Retry shows the web view again and reloads the page it was on.
        binding.errorView.binding.btnTryAgain.setOnClickListener {
            binding.errorView.visibility = View.GONE
            binding.webview.visibility = View.VISIBLE
            binding.webview.reload()
        }
        binding.webview.settings.javaScriptEnabled = true
        binding.webview.settings.domStorageEnabled = true
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.visibility = View.GONE
                binding.toolbar.title = view?.title
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only a failed main page shows the error view; a failed image or script leaves
                // the page as it is.
                if (request?.isForMainFrame == true) {
                    binding.webview.visibility = View.GONE
                    binding.errorView.visibility = View.VISIBLE
                    binding.errorView.showUnknownError()
                }
            }
        }
        // On recreation the saved history and page are restored instead of loading the extra
        // again.
        if (savedInstanceState == null) binding.webview.loadUrl(url)
        else binding.webview.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        binding.webview.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        if (binding.webview.canGoBack()) binding.webview.goBack() else super.onBackPressed()
    }

    companion object {
        const val EXTRA_URL = "url"

        /**
         * This intent always starts this class; WebViewActivity builds its own intents to start
         * the subclass.
         */
        fun newIntent(context: Context, url: String): Intent =
            Intent(context, GeneralWebViewActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
