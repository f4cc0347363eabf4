/*
 * A Groupie list row that renders HTML text from a cell in an embedded WebView. Each bind
 * configures the row's WebView and loads the content again, so a recycled row shows the new cell.
 * The configuration is an extension on WebSettings, which lets settings properties be set directly
 * while the WebView is passed in for its clients, scale and loading.
 */
package org.vp.android.apps.search.ui.connect.agent_about_me

import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class UIVPHTMLViewTableViewItem(private val cell: CELLS): Item<GroupieViewHolder>() {
    override fun getLayout(): Int = R.layout.vp_html_view_table_view_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<WebView>(R.id.webView).apply {
            // Although it is named as a URL, this string is later given to loadDataWithBaseURL as
            // the page markup itself.
            val imageUrl = cell.l.toString()
            val webView = this
            with(settings) {
                requireWebView(imageUrl, webView)
            }
        }

    }

    private fun WebSettings.requireWebView(imageUrl: String, webView: WebView) {
        // The smallest initial scale, together with overview mode and wide viewport below, makes
        // the page start zoomed out to fit the row's width.
        webView.setInitialScale(1)
        webView.webChromeClient = WebChromeClient()
        allowFileAccess = false
        allowContentAccess = false
        pluginState = WebSettings.PluginState.ON
        pluginState = WebSettings.PluginState.ON_DEMAND
        // With a WebViewClient set, link navigation stays inside this WebView instead of opening
        // an external app.
        webView.webViewClient = WebViewClient()
        javaScriptEnabled = true
        loadWithOverviewMode = true
        useWideViewPort = true
        val mime = "text/html"
        val encoding = "UTF-8"
        // The markup is loaded against a fixed base URL, so relative references in it resolve
        // against that host. A null history URL is used.
        webView.loadDataWithBaseURL("http://vimeo.com", imageUrl, mime, encoding, null)
    }
}
