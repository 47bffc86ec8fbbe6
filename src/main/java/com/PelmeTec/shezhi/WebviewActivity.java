/*
 * Hosts a web page. onCreate finds the WebView, enables scripts, zoom and cache-first loading,
 * loads a fixed page and exposes JsBridge to it. The back key walks the page history before
 * leaving, and onDestroy tears the WebView down.
 */
package com.PelmeTec.shezhi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

public class WebviewActivity extends jichuActivity {
    private WebView webView;


    /**
     * 初始化组件
     */
    private void initViews() {
        webView = findViewById(R.id.rotate_header_web_view);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        WebSettings settings = webView.getSettings();
        // Needed for the page to call JsBridge; the SuppressLint on this method silences the lint
        // warning about it.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSupportZoom(true); //支持缩放
        settings.setBuiltInZoomControls(true);//设置是否显示缩放按钮
        settings.setDisplayZoomControls(false);//设置是否显示放大缩小控制器
        // Uses any cached copy, even an expired one, and goes to the network only when nothing is
        // cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
        settings.setAllowFileAccess(true);//设置是否允许文件访问
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js是否可以自动打开窗口
        settings.setLoadsImagesAutomatically(true);//设置是否自动加载图片
        settings.setDefaultTextEncodingName("utf-8");//设置默认编码方式
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        WebViewClient  client = new WebViewClient();
        webView.setWebViewClient(client);

        String url = "https://share.example/s/showcase";
        webView.loadUrl(url);
        // Only the two methods marked JavascriptInterface can be called from page scripts, under
        // the global name demo.
        webView.addJavascriptInterface(new JsBridge(), "demo");
    }


    final class JsBridge {

        @android.webkit.JavascriptInterface
        public boolean needLogin() {
            return false;
        }

        @android.webkit.JavascriptInterface
        public String getUserinfo() {
            return "安卓端传过去的数据";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_shezhi);
        initViews();
        setupWebView();
        initExtras();
    }

    private void initExtras() {
    }

    @Override
    protected void onDestroy() {
        // Stops loading and detaches child views before destroy; the WebView must not be used
        // after destroy.
        super.onDestroy();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is one; only on the first page does it close
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
