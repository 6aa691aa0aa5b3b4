/*
 * Asks the server for a password-reset OTP for the email shown, prefilled from the "email" extra.
 * On a "Success" message it passes the returned phone number, user id and email to
 * PasswordOTPActivity. A shared loading dialog stays open until the response arrives, and any
 * other outcome shows a retry toast.
 */
package com.fenrovio.spnst.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrovio.spnst.R;
import com.fenrovio.spnst.service.repository.ServerRepository;

public class ForgotPasswordActivity extends AppCompatActivity {

    EditText edtEmail;
    Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // If there is no "email" extra, strMail is null and the field starts empty.
        String strMail = getIntent().getStringExtra("email");
        edtEmail = findViewById(R.id.edtEmail);
        edtEmail.setText(strMail);

        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            submitEmail();
        });
    }

    /**
     * The email is sent as typed; no format or empty check runs before the request.
     */
    private void submitEmail() {

        String strMail = edtEmail.getText().toString();

        showDialog();
        ServerRepository repository = new ServerRepository(this);
        repository.getOTPforForgotPassword(strMail).observe(this, object -> {
            if (object != null) {

                // Only the exact message "Success" moves on, and in that case the response must
                // also carry "userPhoneNumber".
                if ("Success".equals(object.get("message").getAsString())) {

                    String phone = object.get("userPhoneNumber").getAsString();
                    // The user id defaults to 0 when the response omits it, so PasswordOTPActivity
                    // always gets an int extra.
                    int userId = 0;
                    if (object.has("userId"))
                        userId = object.get("userId").getAsInt();

                    Intent intent = new Intent(ForgotPasswordActivity.this, PasswordOTPActivity.class);
                    intent.putExtra("phonenumber", phone);
                    intent.putExtra("userid", userId);
                    intent.putExtra("email", edtEmail.getText().toString());
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "Error in sending forgot password request; Please retry", Toast.LENGTH_LONG).show();
                }
            }

            // The loading dialog is closed for every response, including null, before the null
            // case shows its error toast.
            closeDialog();
            if (object == null)
                Toast.makeText(this, "Error in sending forgot password request; Please retry", Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Creates the loading dialog once and reuses it. It cannot be cancelled, so the user has to
     * wait for the response, which closes it through closeDialog.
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
        // The null and isShowing checks let this be called even if showDialog never ran or the
        // dialog is already closed.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }
}
