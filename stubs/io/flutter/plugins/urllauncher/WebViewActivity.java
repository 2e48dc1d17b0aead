// Stand-in for the url_launcher plug-in's WebViewActivity, which can't be had here: it shows a
// WebView loading the intent's "url" and finishes on the "close action" broadcast.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import usb.UsbAccessoryReceiver;

public class WebViewActivity extends Activity {
    private final UsbAccessoryReceiver closeReceiver = new UsbAccessoryReceiver(this, 2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Reads only "url"; the plug-in also applies JavaScript, DOM-storage and header extras.
        webView.loadUrl(getIntent().getStringExtra("url"));
        registerReceiver(closeReceiver, new IntentFilter("close action"), RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
