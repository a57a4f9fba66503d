/*
 * Displays a web page under a navigation bar with a back arrow. Once the views are bound, it reads
 * "title" and "targetUrl" from the launching Intent, shows the title in the bar and loads the URL
 * into the WebView.
 */
package com.quarelio.yitubus.classes.common;

import android.webkit.WebView;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.classes.base.BaseActivity;

import lanvozo.cn.library.views.NavigationBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common_webview)
public class CommonWebViewActivity extends BaseActivity {
    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;
    @ViewById(R.id.webview)
    WebView webview;

    String title, url;

    @AfterViews
    void afterViews() {
        title = getIntent().getStringExtra("title");
        navigationBar.callback = this;
        navigationBar.setTitle(title);
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);

        // The URL comes only from the "targetUrl" extra. It is loaded once, when the views are
        // first bound.
        url=getIntent().getStringExtra("targetUrl");
        webview.loadUrl(url);
    }
}
