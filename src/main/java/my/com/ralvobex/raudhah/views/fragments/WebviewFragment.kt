/*
 * create stores the address in the fragment's arguments under URL, and onCreateView builds a
 * WebView in code, without a layout, that loads it with JavaScript on.
 */
package my.com.ralvobex.raudhah.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A page of the prayers guide that shows one web page.
 */
class WebviewFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return WebView(inflater.context).apply {
            // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
            // another app.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            loadUrl(extras?.getString(URL) ?: "")
        }
    }

    companion object {
        const val URL = "url"

        fun create(url: String): WebviewFragment =
            WebviewFragment().apply { arguments = Bundle().apply { putString(URL, url) } }
    }
}
