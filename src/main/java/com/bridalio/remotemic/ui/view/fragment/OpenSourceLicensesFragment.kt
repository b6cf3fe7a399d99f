/*
 * Shows the app's open source licenses as one generated HTML page in the inherited WebView. On
 * view creation it swaps in a link handler and starts an RxJava Single. The Single reads a JSON
 * library list and each license text from assets on an IO thread, and the resulting HTML is loaded
 * on the main thread. The subscription is kept in a field so onDestroyView can dispose it before
 * the WebView is torn down.
 */
package com.bridalio.remotemic.ui.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.utils.ViewUtils
import com.bridalio.remotemic.ui.view.widget.ProgressImageView

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.InputStreamReader

import org.json.JSONArray

import timber.log.Timber

class OpenSourceLicensesFragment : WebViewFragment() {

    /**
     * Set in onViewCreated and disposed in onDestroyView; null until the view is first created.
     */
    private var licencesSubscription: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The superclass call enables JavaScript and installs its own clients. newInstance passes
        // no arguments, so the base class loads no URL here.
        super.onViewCreated(view, savedInstanceState)

        val webView = requireView().findViewById<WebView>(R.id.webView)

        val webSettings = webView.settings
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.setSupportZoom(true)
        // Replaces the base class client, so page start and finish no longer drive the progress
        // view; the Rx chain below does that instead.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request != null) {
                    val url = request.url
                    if (url != null && url.toString() != null) {
                        replaceFragment(
                            WebViewFragment.newInstance(url.toString()),
                            R.id.fullScreenContainer
                        )
                    }
                }
                // Returning true keeps this WebView on the license page; a tapped link opens in a
                // new WebViewFragment in the full screen container instead.
                return true
            }
        }

        webView.isVerticalScrollBarEnabled = true
        // Reading runs on an IO thread and the result arrives on the main thread. The progress
        // view is shown on subscribe and hidden after either success or error.
        licencesSubscription = loadLicences()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { ViewUtils.show(requireView().findViewById<ProgressImageView>(R.id.progressView)) }
            .doAfterTerminate { ViewUtils.hide(requireView().findViewById<ProgressImageView>(R.id.progressView)) }
            .subscribe(
                Consumer { html -> requireView().findViewById<WebView>(R.id.webView).loadData(html, "text/html", "utf-8")},
                Consumer { throwable ->
                    requireView().findViewById<WebView>(R.id.webView).loadData("", "text/html", "utf-8")
                    // Any failure lands here and leaves a blank page, such as a missing asset or
                    // malformed JSON thrown inside Single.create.
                    Timber.e(throwable)
            })
    }

    override fun onDestroyView() {
        // Disposed before super.onDestroyView, which destroys the WebView, so a late result is not
        // delivered to it.
        licencesSubscription?.dispose()
        super.onDestroyView()
    }

    // Builds one HTML page from the bundled library list and license texts
    private fun loadLicences(): Single<String> {
        return Single.create(
            SingleOnSubscribe<String> {emitter ->
                val allText = StringBuilder()
                val reader: BufferedReader
                reader = BufferedReader(
                    InputStreamReader(context!!.assets.open(ASSETS_PREFIX + "oss_libs.json"), "utf-8")
                )
                reader.use {
                    // Lines are joined without newlines, which the JSON parser does not need.
                    var mLine = it.readLine()
                    while (mLine != null) {
                        allText.append(mLine)
                        mLine = it.readLine()
                    }
                }

                allText.run {
                    val html = StringBuilder()
                    html.append(HTML_HEADER)
                    // Expects an array of objects, each with the name, link and license keys;
                    // getString throws if a key is absent.
                    val jArray = JSONArray(allText.toString())
                    val length = jArray.length()
                    for (i in 0 until length) {
                        val jObject = jArray.getJSONObject(i)

                        val name = jObject.getString(KEY_NAME)
                        val link = jObject.getString(KEY_LINK)
                        val licenseName = jObject.getString(KEY_LICENSE_FILE)

                        html.append("<p class='link'>")
                        // An empty link gives a plain name: name X with link "" becomes <p
                        // class='link'>X</p>. Otherwise the name is wrapped in an anchor to the
                        // link.
                        if (TextUtils.isEmpty(link))
                            html.append(name)
                        else html.append("<a href='")
                            .append(link)
                            .append("'>")
                            .append(name)
                            .append("</a>")
                        html.append("</p>")
                        html.append("<div class='license'>")

                        val reader2: BufferedReader
                        // The license key names a text file under the license/ asset folder;
                        // apache opens license/apache.txt.
                        reader2 = BufferedReader(
                            InputStreamReader(context!!.assets.open(ASSETS_PREFIX + licenseName + ".txt"), "utf-8")
                        )
                        reader2.use {
                            val licenseContent = StringBuilder()

                            it.forEachLine {
                                // Each non-empty line gets a trailing space and each blank line
                                // becomes a break. Lines A, B, blank, C render as "A B <br/>C ",
                                // which keeps paragraph gaps but drops the source wrapping.
                                if (it.isNotEmpty()) {
                                    licenseContent.append(it)
                                    licenseContent.append(" ")
                                } else {
                                    licenseContent.append("<br/>")
                                }
                            }

                            html.append(licenseContent.toString())
                        }

                        html.append("</div>")
                    }

                    html.append("</body></html>")

                    // Succeeds once, with the whole page, after every entry is appended; an
                    // exception anywhere above goes to the error consumer instead.
                    emitter.onSuccess(html.toString())
                }
            }
        )
    }

    companion object {
        fun newInstance(): OpenSourceLicensesFragment {
            return OpenSourceLicensesFragment()
        }

        /**
         * Holds the doctype, viewport and the styles for the p.link name rows and div.license text
         * blocks. It opens body, which loadLicences closes.
         */
        private const val HTML_HEADER = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\"><html><head><meta name = \"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><title></title><style>    p.link {       font: normal 12px 'HelveticaNeue';       margin: 10px;    }\n" +
                "    body {       margin: 0px;    }\n" +
                "    div.license {       font: normal 10px 'Courier';       padding: 6px;       margin: 0px;" +
                "text-align: left;" +
                "    }    </style></head><body>"

        private const val ASSETS_PREFIX = "license/"

        private const val KEY_NAME = "name"
        private const val KEY_LINK = "link"
        private const val KEY_LICENSE_FILE = "license"
     }
}
