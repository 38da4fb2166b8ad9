/*
 * Opens the help page in an in-app WebView under the screen title.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldemex.general.terminal.R;

public class WebActivity extends BaseActivity {


    private WebView mWebView;


    /**
     * Fixed address of the game rules and help page.
     */
    private String mURL = "http://help.example:35003/nsl_app/game_help.html";//游戏规则，帮助


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        setTitleText(getStringFromResources(R.string.help));

        initWebView();
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.activity_web_content);
        mWebView.loadUrl(mURL);
        // JavaScript is enabled so the help page's scripts can run.
        mWebView.getSettings().setJavaScriptEnabled(true);//支持js
        // Links are loaded in this same WebView by reloading the requested address, so navigation
        // stays inside the app.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.i("ACtivityWebView", "shouldOverrideUrlLoading");
                view.loadUrl(request.getUrl().toString());
                return false;
            }
        });
    }
}
