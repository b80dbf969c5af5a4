/*
 * Renders one article paragraph by wrapping its HTML body in a styled page and loading it into a
 * WebView. The constructor sets up the WebView once. It also installs a client that catches every
 * link tap: URLs containing "rest" go to the supplied listener, and all others open in a Custom
 * Tab. onBind then queues the load of the wrapped body, and link taps never move the WebView to
 * another page.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder

import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

/**
 * listener receives tapped URLs that contain "rest"; the holder does not load those itself.
 */
class ArticleParagraphViewHolder(itemView: View, private val listener: (url: String) -> Unit) :
    BaseViewHolder(itemView) {

    /**
     * Custom getter, so the view is looked up under containerView on every access rather than
     * cached.
     */
    private val web_view: WebView
        get() = containerView.findViewById(R.id.web_view)

    init {
        web_view.isVerticalScrollBarEnabled = false
        web_view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        web_view.settings.javaScriptEnabled = true
        // Runs each time a holder is constructed; passing true also removes disk-cached files.
        web_view.clearCache(true)
        web_view.settings.domStorageEnabled = true
        web_view.settings.loadsImagesAutomatically = true
        // File access is switched off both for the page and for content loaded from file URLs.
        web_view.settings.allowFileAccess = false
        web_view.settings.allowFileAccessFromFileURLs = false
        web_view.settings.allowUniversalAccessFromFileURLs = false
        // mixedContentMode exists only from API 21; older devices keep the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        web_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // A null URL is ignored. The match is a plain substring test anywhere in the URL,
                // so a link ending in /rest/123 goes to listener.
                url?.let { url ->
                    if (url.contains("rest")) listener.invoke(url)
                    else {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        customTabsIntent.launchUrl(context, Uri.parse(url))
                    }
                }
                // Returning true for every URL, null included, means the WebView itself never
                // navigates away from the paragraph.
                return true
            }
        }
    }

    fun onBind(body: String) {
        // post queues the load to run later on the view's message queue instead of inside the bind
        // call.
        web_view.post {
            // The base and history URLs are null. The body is inserted unescaped into the template
            // from getHtml and declared as UTF-8 HTML.
            web_view.loadDataWithBaseURL(null, getHtml(body), "text/html", "UTF-8", null)
        }
    }

    // Wraps the paragraph body into a styled HTML page
    private fun getHtml(body: String) = """<html><head> 
  <meta charset=\"utf-8\"> 
  <title></title> 
  <style> 
    body, 
      body * { 
      !important; 
      !important; font-size: 12pt; 
      line-height: 15pt;
      letter-spacing: -0.41pt; 
      color: #000;
    } body {
    } h1, h2  
      { 
        font-weight: bold;
        font-size: 13pt; 
        line-height: 15pt; 
        letter-spacing: 0.45pt; 
        margin-bottom: 15px;    
    } 
    h3 {
      font-size: 15pt; 
      line-height: 15pt; 
      letter-spacing: 0.25pt;
      font-weight: bold;
    } 
    h4 {
      font-size: 15pt; 
      line-height: 29pt; 
      letter-spacing: 0.35pt;
      font-weight: bold;
    }
    img {
      max-width: 100%;
      height : auto;
    }
    .quote-avatar img {
      margin-top: 6pt;
      border-radius: 50%;
    }
    .quote-body .h4 {
      font-size: 15pt; 
      line-height: 19pt; 
      letter-spacing: 0.35pt;
      font-weight: bold;
      margin-top: 13pt;
      margin-bottom: 4pt;
    }
    .quote-body .h5 {
      font-size: 11pt; 
      line-height: 15pt;
      letter-spacing: -0.41pt;
      color: #b3b8ab;
      margin-bottom: 16pt;
    }
      a, a:visited, a:active {
        color: rgb(10, 53, 157); 
        text-decoration: none; 
      } ul {  
        margin-top: 15pt;  
        padding-left: 20pt; 
      } li { 
      background: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABoAAAAaCAYAAACpSkzOAAAAAXNSR0IArs4c6QAAAERlWElmTU0AKgAAAAgAAYdpAAQAAAABAAAAGgAAAAAAA6ABAAMAAAABAAEAAKACAAQAAAABAAAAGqADAAQAAAABAAAAGgAAAABMybYKAAABBUlEQVRIDWNgGAWjIUDvEGAkxcLQ0FDmV68+2TEw/Pnj6Gh7tKGh4R+x+om2yNfXl+vDhx9h////VwAZzsjIeIeZ+feaAwcO/CDGMmZiFDk4+Ip8+/YznoHhvySSeqH//5k0VFUV796/f/87kjhWJkGLHBw8FP79+xUH9AkvFhO4/v5l1FdR0Xh8//7tj1jk4UJMcBYOxt+/fx3+/WPgwCENEub4/fu3Ix55sBRBi5iYmB4SNIQYNYQM4eBguEgNNQR9tHPnzndAix7hsewRVA0eJQwMBC0C6WZkZL6AyxR8csh6iLKIh4fpKiMjwxtkjSA2SAwkhy4+yh8NgdEQGA0B4kIAADQ6Sx6PWkZWAAAAAElFTkSuQmCC) no-repeat -8px 4px;        padding: 0 0 0 20pt; 
      list-style: none; 
      margin: 0; 
    } p {  
    margin: 0; 
  } 
</style> 
<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">
  </head><body>$body</body></html>"""
}
