package com.fenrovio.spnst.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrovio.spnst.R;

/**
 * Shows the publications page bundled in the app's assets; the API serves no publications.
 */
public class PublicationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publications);

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/publications.htm");

        findViewById(R.id.txtExit).setOnClickListener(view -> finish());
    }
}
