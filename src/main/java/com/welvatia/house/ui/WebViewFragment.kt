/*
 * A fragment that shows one web page in a WebView with JavaScript enabled. newInstance stores the
 * address in the arguments under "url". initView finds and configures the WebView, and initData
 * loads the address into it. onDestroyView destroys the WebView and drops the reference, so a
 * recreated view gets a fresh one.
 */
package com.welvatia.house.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.bratevo.common.ui.base.BaseFragment
import com.welvatia.house.R

/**
 * 显示一个网页的页面，地址由 newInstance 放在 arguments 的 "url" 里
 */
class WebViewFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_web_view

    private var mWebView: WebView? = null

    companion object {
        /**
         * Create the fragment through this method so that initData finds the "url" argument. A
         * fragment created any other way loads nothing.
         */
        fun newInstance(url: String): Fragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View?) {
        // A null view leaves mWebView null, and the later calls on it become no-ops.
        mWebView = view?.findViewById(R.id.web_view)
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.webViewClient = WebViewClient()
    }

    override fun initData(mContext: Context?) {
        // Loads only when both the argument and the WebView exist. A missing url leaves the page
        // blank.
        arguments?.getString("url")?.let { mWebView?.loadUrl(it) }
    }

    override fun onDestroyView() {
        mWebView?.destroy()
        // Nulled after destroy so that nothing touches a destroyed WebView once the view is gone.
        mWebView = null
        super.onDestroyView()
    }
}
