/*
 * Signs a user in by sending the username and password to the server. On a "Success" message, the
 * returned user id and token are stored in shared preferences and the device token is sent, after
 * which MainActivity replaces the task. The username is stored before each request and prefilled
 * on the next launch. One non-cancelable loading dialog covers the sign-in request. The sign-up
 * and forgot-password buttons open their own activities, and forgot-password carries the current
 * username as email.
 */
package com.fenrovio.spnst.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created lazily by the first showDialog call and reused after that.
     */
    Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btnSignIn).setOnClickListener(this);
        findViewById(R.id.btnSignUp).setOnClickListener(this);
        findViewById(R.id.btnForgotPassword).setOnClickListener(this);
        ((AppCompatEditText) findViewById(R.id.edtUsername)).setText(AppPreferences.getValueFromSharedPreference(this, Constants.KEY_EMAIL));
    }

    private void doSignIn() {
        String username = ((AppCompatEditText) findViewById(R.id.edtUsername)).getText().toString();
        String password = ((AppCompatEditText) findViewById(R.id.edtPassword)).getText().toString();
        // If either field is empty, a toast is shown and no request is made.
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter username and password for login to account", Toast.LENGTH_LONG).show();
        } else {
            // Stored before the result is known, so the username from a failed attempt is still
            // prefilled next time.
            AppPreferences.setValueInSharedPreference(LoginActivity.this, Constants.KEY_EMAIL, username);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("email", username);
            jsonObject.addProperty("password", password);
            Log.v("devtrace", "Login request: " + username);
            showDialog();
            new ServerRepository(LoginActivity.this).authenticate(jsonObject).observe(LoginActivity.this, new Observer<JsonObject>() {
                @Override
                public void onChanged(JsonObject jsonObject) {
                    if (jsonObject != null) {
                        // Only the exact text "Success" counts. The id and token are saved first
                        // because updateDeviceToken reads the user id back from preferences.
                        if ("Success".equals(jsonObject.get("message").getAsString())) {
                            int userId = jsonObject.get("userId").getAsInt();
                            String token = jsonObject.get("token").getAsString();
                            AppPreferences.setIntValueInSharedPreference(LoginActivity.this, Constants.KEY_USER_ID, userId);
                            AppPreferences.setValueInSharedPreference(LoginActivity.this, Constants.KEY_AC_TK, token);
                            updateDeviceToken();
                        } else {
                            Toast.makeText(LoginActivity.this, "Invalid username or password; Please retry", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "Please retry", Toast.LENGTH_LONG).show();
                    }
                    // Runs for every outcome; after a success, the dialog closes while the
                    // device-token call is still pending.
                    closeDialog();
                }
            });
        }
    }

    /**
     * Sends the stored user id and device id. The observer ignores the reply's content and always
     * navigates, so sign-in completes whatever this update returns.
     */
    private void updateDeviceToken() {
        JsonObject object = new JsonObject();
        object.addProperty("userId", AppPreferences.getIntValueFromSharedPreference(this, Constants.KEY_USER_ID));
        object.addProperty("deviceToken", AppPreferences.getValueFromSharedPreference(this, Constants.KEY_DEVICE_ID));
        new ServerRepository(this).updateDeviceToken(object).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject jsonObject) {
                // finishAffinity drops the login screen and the activities below it, so back does
                // not lead here.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finishAffinity();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view, because this activity is the listener for all
        // three buttons.
        if (v.getId() == R.id.btnSignIn) {
            doSignIn();
        } else if (v.getId() == R.id.btnSignUp) {
            startActivity(new Intent(this, SignUpActivity.class));
        } else if (v.getId() == R.id.btnForgotPassword) {
            Intent i = new Intent(this, ForgotPasswordActivity.class);
            i.putExtra("email", ((AppCompatEditText) findViewById(R.id.edtUsername)).getText().toString());
            startActivity(i);
        }
    }

    /**
     * Reuses a single transparent, untitled dialog that the user cannot dismiss; only closeDialog
     * hides it.
     */
    private void showDialog() {
        if (dialogLoading == null) {
            dialogLoading = new Dialog(this);
            dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.setCancelable(false);
            dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogLoading.show();
    }

    private void closeDialog() {
        if (dialogLoading != null) {
            if (dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
        }
    }

}
