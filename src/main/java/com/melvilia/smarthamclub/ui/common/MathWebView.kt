package com.melvilia.smarthamclub.ui.common

import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Shows an explanation's HTML page in an Android WebView, its body text at baseFontSize (the
 * settings' web font size).
 */
@Composable
fun MathWebView(html: String, baseFontSize: Int, modifier: Modifier = Modifier) {
    AndroidView(
        factory = { context -> WebView(context) },
        update = { webView ->
            webView.settings.defaultFontSize = baseFontSize
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        },
        modifier = modifier,
    )
}
