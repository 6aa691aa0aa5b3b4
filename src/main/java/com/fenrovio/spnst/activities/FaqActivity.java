/*
 * Shows the FAQ page bundled as faq.htm in the app's assets in a WebView, with an exit control
 * that closes the screen.
 */
package com.fenrovio.spnst.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrovio.spnst.R;

public class FaqActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/faq.htm");

        findViewById(R.id.txtExit).setOnClickListener(view -> {
            finish();
        });
    }
}
