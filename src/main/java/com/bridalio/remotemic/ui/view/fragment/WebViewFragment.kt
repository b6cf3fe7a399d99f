/*
 * Hosts a WebView that loads the URL passed to newInstance, with JavaScript and DOM storage on and
 * a progress view shown while each page loads. Subclasses reuse this layout and setup and may
 * replace the WebViewClient after calling super.onViewCreated. The WebView is destroyed in
 * onDestroyView.
 */
package com.bridalio.remotemic.ui.view.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.utils.ViewUtils
import com.bridalio.remotemic.ui.view.widget.ProgressImageView

open class WebViewFragment : BaseFragment() {
    override fun getLayoutRes(): Int {
        return R.layout.fr_web_view
    }

    override fun onDestroyView() {
        // The WebView is hidden and destroyed before super.onDestroyView, while it can still be
        // found through requireView.
        ViewUtils.hide(requireView().findViewById<WebView>(R.id.webView))
        requireView().findViewById<WebView>(R.id.webView).destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webView = requireView().findViewById<WebView>(R.id.webView)
        val webSettings: WebSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)

        webView.setWebChromeClient(WebChromeClient())
        webView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Returning false lets the WebView follow links itself, so navigation stays inside
                // this fragment.
                return false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                ViewUtils.show(requireView().findViewById<ProgressImageView>(R.id.progressView))
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                ViewUtils.hide(requireView().findViewById<ProgressImageView>(R.id.progressView))
            }
        })

        val url: String? = arguments?.getString(KEY_URL)
        // TextUtils.isEmpty is true for null, so a fragment made without a URL argument stays
        // blank.
        if (!TextUtils.isEmpty(url))
            requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    companion object {
        private const val KEY_URL = "url"

        fun newInstance(url: String): WebViewFragment {
            val fr = WebViewFragment()
            val args = Bundle()
            args.putString(KEY_URL, url)
            fr.setArguments(args)
            return fr
        }
    }
}
