/*
 * Shows a web page in a WebView, with JavaScript on, under a title bar that shows the "Title"
 * extra. The page address comes from the "Url" extra.
 */
package im.lepu.lepucirclelib.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import im.lepu.lepucirclelib.R;

/**
 * 打开链接："Url"为地址，"Title"为标题
 */
public class WebViewActivity extends BaseActivity {
    TextView actionTitle;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        actionTitle = (TextView) findViewById(R.id.actionTitle);
        webView = (WebView) findViewById(R.id.webView);

        // Both extras are read once, in onCreate. Changing them afterwards has no effect on this
        // screen.
        actionTitle.setText(getIntent().getStringExtra("Title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接内的跳转留在本页打开
        webView.setWebViewClient(new WebViewClient());
        // A tap on a link row in the feed passes the post's link in "Url", as CircleRowActionsTest
        // checks.
        webView.loadUrl(getIntent().getStringExtra("Url"));
    }
}
