/*
 * Full-screen web page that shows the "title" extra in a header and loads the "url" extra.
 * JavaScript is enabled. The back button and the system back key both step back through the page
 * history before closing the screen. The WebView is destroyed together with the Activity.
 */
package com.welvatia.house.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.bratevo.common.ui.base.BaseActivity
import com.welvatia.house.R

/**
 * 网页：extras "url" 和 "title"。
 * 以请求码1启动（与选地址同码），所以返回时不设RESULT_OK，调用方的结果处理不会被触发。
 */
class WebViewActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_web_view

    private var mWebView: WebView? = null

    override fun initView() {
        // Routes the header's back button through onBackPressed so that it also walks the page
        // history first.
        findViewById<TextView>(R.id.tv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        mWebView = findViewById(R.id.web_view)
        mWebView?.settings?.javaScriptEnabled = true
        // 页面内的链接继续在本页打开
        mWebView?.webViewClient = WebViewClient()
        // Without a url extra nothing is loaded and the page stays blank.
        intent.getStringExtra("url")?.let { mWebView?.loadUrl(it) }
    }

    /**
     * For example, after following two links inside the page, the first two back presses return to
     * earlier pages and the third closes the screen.
     */
    override fun onBackPressed() {
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy so that the WebView releases its resources while the
        // Activity still exists.
        mWebView?.destroy()
        super.onDestroy()
    }
}
