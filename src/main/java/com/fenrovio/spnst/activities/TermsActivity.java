/*
 * Shows the terms page bundled in the app's assets folder in a WebView and closes the screen when
 * the exit text is tapped.
 */
package com.fenrovio.spnst.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrovio.spnst.R;

public class TermsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        WebView wv = findViewById(R.id.webView);
        wv.loadUrl("file:///android_asset/terms.htm");
        findViewById(R.id.txtExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
