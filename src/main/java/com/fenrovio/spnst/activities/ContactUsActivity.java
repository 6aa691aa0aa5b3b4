/*
 * Displays an HTML contact page bundled with the app in a WebView, with an exit link that closes
 * the screen.
 */
package com.fenrovio.spnst.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrovio.spnst.R;

public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/contactus.htm");

        findViewById(R.id.txtExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
