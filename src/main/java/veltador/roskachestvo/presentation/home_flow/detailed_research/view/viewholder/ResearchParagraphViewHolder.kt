/*
 * Shows one HTML paragraph block in a WebView. The init block configures the WebView once per
 * holder and installs a client that intercepts every link tap. onBind wraps the body in a fixed
 * styled page from getHtml and loads it through a posted runnable. Intercepted links whose URL
 * contains "rest" go to the listener the adapter supplied, and all others open in a Custom Tab.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.view.viewholder

import android.graphics.Color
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
 * The listener receives the full URL string of each matching link.
 */
class ResearchParagraphViewHolder(itemView: View, private val listener: (String) -> Unit): BaseViewHolder(itemView) {

    init {
        // Setup runs once in init rather than on every bind, so a reused holder keeps its
        // configured WebView and client.
        containerView.findViewById<WebView>(R.id.web_view).apply {
            isVerticalScrollBarEnabled = false
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            settings.javaScriptEnabled = true
            // Passing true also deletes the cache files on disk, not only the in-memory cache.
            clearCache(true)
            settings.domStorageEnabled = true
            settings.loadsImagesAutomatically = true
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            setBackgroundColor(Color.TRANSPARENT)
            // mixedContentMode exists only from API 21, so older devices skip this line.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            webViewClient = object: WebViewClient() {
                // Returning true for every call, including a null URL, means the WebView never
                // navigates itself and stays on the paragraph.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    url?.let {
                        // contains matches the substring anywhere in the URL, not only as a whole
                        // path segment.
                        if (url.contains("rest")) {
                            listener.invoke(url)
                        } else {
                            // The tab opens with the holder's context and the URL parsed as given.
                            CustomTabsIntent.Builder().build().launchUrl(this@ResearchParagraphViewHolder.context, Uri.parse(url))
                        }
                    }
                    return true
                }
            }
        }
    }

    /**
     * Deferring the load with post runs it on the WebView's queue after the current bind returns.
     * The null base and history URLs leave the page with no origin of its own.
     */
    fun onBind(body: String) {
        containerView.findViewById<WebView>(R.id.web_view).post {
            containerView.findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(
                null,
                getHtml(body),
                "text/html",
                "UTF-8",
                null
            )
        }
    }

    /**
     * The body is inserted unchanged between the body tags, so any markup in it is rendered as
     * HTML. The styles cap images at full width, recolor links and undecorate them, and draw list
     * markers from an inline data URI instead of the default bullet, so no request is made for the
     * marker.
     */
    private fun getHtml(body: String): String {
        return "<html><head> \n" +
            "  <meta charset=\\\"utf-8\\\"> \n" +
            "  <title></title> \n" +
            "  <style> \n" +
            "    body, \n" +
            "      body * { \n" +
            "      !important; \n" +
            "      !important; font-size: 12pt; \n" +
            "      line-height: 15pt;\n" +
            "      letter-spacing: -0.41pt; \n" +
            "    } body {\n" +
            "    } h1, h2  \n" +
            "      { \n" +
            "        font-weight: bold;\n" +
            "        font-size: 13pt; \n" +
            "        line-height: 15pt; \n" +
            "        letter-spacing: 0.45pt; \n" +
            "        margin-bottom: 15px;    \n" +
            "    } \n" +
            "    h3 {\n" +
            "      font-size: 15pt; \n" +
            "      line-height: 15pt; \n" +
            "      letter-spacing: 0.25pt;\n" +
            "      font-weight: bold;\n" +
            "    } \n" +
            "    h4 {\n" +
            "      font-size: 15pt; \n" +
            "      line-height: 29pt; \n" +
            "      letter-spacing: 0.35pt;\n" +
            "      font-weight: bold;\n" +
            "    }\n" +
            "    img {\n" +
            "      max-width: 100%;\n" +
            "      height : auto;\n" +
            "    }\n" +
            "    .quote-avatar img {\n" +
            "      margin-top: 6pt;\n" +
            "      border-radius: 50%;\n" +
            "    }\n" +
            "    .quote-body .h4 {\n" +
            "      font-size: 15pt; \n" +
            "      line-height: 19pt; \n" +
            "      letter-spacing: 0.35pt;\n" +
            "      font-weight: bold;\n" +
            "      margin-top: 13pt;\n" +
            "      margin-bottom: 4pt;\n" +
            "    }\n" +
            "    .quote-body .h5 {\n" +
            "      font-size: 11pt; \n" +
            "      line-height: 15pt;\n" +
            "      letter-spacing: -0.41pt;\n" +
            "      color: #b3b8ab;\n" +
            "      margin-bottom: 16pt;\n" +
            "    }\n" +
            "      a, a:visited, a:active {\n" +
            "        color: rgb(10, 53, 157); \n" +
            "        text-decoration: none; \n" +
            "      } ul {  \n" +
            "        margin-top: 15pt;  \n" +
            "        padding-left: 20pt; \n" +
            "      } li { \n" +
            "      background: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABoAAAAaCAYAAACpSkzOAAAAAXNSR0IArs4c6QAAAERlWElmTU0AKgAAAAgAAYdpAAQAAAABAAAAGgAAAAAAA6ABAAMAAAABAAEAAKACAAQAAAABAAAAGqADAAQAAAABAAAAGgAAAABMybYKAAABBUlEQVRIDWNgGAWjIUDvEGAkxcLQ0FDmV68+2TEw/Pnj6Gh7tKGh4R+x+order8qN0dH2yMNDwz9i9RNtka+vL9eHDz/C/v///wAZzsjIeIeZ+feaAwcO/CDGMmZiFDk4+Ip8+/YznoHhvySSeqH//5k0VFUV796/f/87kjhWJkGLHBw8FP79+xUH9AkvFhO4/v5l1FdR0Xh8//7tj1jk4UJMcBYOxt+/fx3+/WPgwCENEub4/fu3Ix55sBRBi5iYmB4SNIQYNYQM4eBguEgNNQR9tHPnzndAix7hsewRVA0eJQwMBC0C6WZkZL6AyxR8csh6iLKIh4fpKiMjwxtkjSA2SAwkhy4+yh8NgdEQGA0B4kIAADQ6Sx6PWkZWAAAAAElFTkSuQmCC) no-repeat -8px 4px;" +
            "        padding: 0 0 0 20pt; \n" +
            "      list-style: none; \n" +
            "      margin: 0; \n" +
            "    } p {  \n" +
            "    margin: 0; \n" +
            "  } \n" +
            "</style> \n" +
            "<meta name=\\\"viewport\\\" content=\\\"width=device-width, initial-scale=1\\\">\n" +
            "  </head><body>" + body + "</body></html>"
    }

}
