/*
 * Shows a one-button alert screen whose title and description switch to a password-change success
 * message when the launching intent's "alerttype" extra is "password". Its button opens
 * LoginActivity and clears the rest of the task.
 */
package com.fenrovio.spnst.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrovio.spnst.R;

public class AlertActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        // Any other value, or no extra at all, leaves the layout's default title and description
        // in place.
        String type = getIntent().getStringExtra("alerttype");
        if ("password".equals(type)) {
            ((TextView) findViewById(R.id.txtAlertTitle)).setText("Success");
            ((TextView) findViewById(R.id.txtAlertDescription)).setText("Your password is changed succesfully. Click Login to access your account.");
        }

        findViewById(R.id.btnAlertClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AlertActivity.this, LoginActivity.class));
                // finishAffinity closes this activity and those below it in the task, so Back
                // cannot return here after login opens.
                finishAffinity();
            }
        });

    }
}
