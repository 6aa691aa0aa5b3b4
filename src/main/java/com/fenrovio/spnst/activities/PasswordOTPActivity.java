/*
 * Lets the user confirm a one-time code sent to their phone before changing a password. The phone
 * number, email and user id come from the launching intent. The verify button sends the user id
 * and a four-character code to the server through ServerRepository and, on a "Success" message,
 * opens ChangePasswordActivity with the email. The resend link asks the server for a fresh code
 * for the same user id, and back always returns to the login screen.
 */
package com.fenrovio.spnst.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.hololo.library.otpview.OTPView;

public class PasswordOTPActivity extends AppCompatActivity implements View.OnClickListener {

    OTPView otpView;
    String strPhonenumber;
    String strEmail;
    ServerRepository repository;
    /**
     * User id from the "userid" extra, defaulting to 0 when absent; it is sent with both the
     * verify and the resend requests.
     */
    int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        strPhonenumber = getIntent().getStringExtra("phonenumber");
        strEmail = getIntent().getStringExtra("email");
        userId = getIntent().getIntExtra("userid", 0);
        repository = new ServerRepository(this);

        setOTPDescription();
        otpView = findViewById(R.id.otp_layout);
        findViewById(R.id.txtResendOTP).setOnClickListener(this);
        findViewById(R.id.btnVerifyOTP).setOnClickListener(this);
    }

    private void setOTPDescription() {
        TextView txtOTPDescription = findViewById(R.id.txtOTPDescription);
        // Shows only the last four characters of the number, so strPhonenumber must be non-null
        // and at least four characters long; a number ending 4321 shows as "xxxxxx4321".
        txtOTPDescription.setText("One Time Password(OTP) has been sent to your mobile xxxxxx" +
                strPhonenumber.substring(strPhonenumber.length() - 4) + ". Please enter the same here to complete the registration.");
    }

    private void verifyOTP() {
        String otp = otpView.getOtp();
        // Only codes of exactly four characters reach the server; anything else stops here with a
        // toast.
        if (otp.length() != 4) {
            Toast.makeText(this, "Please enter a valid OTP", Toast.LENGTH_LONG).show();
            return;
        }

        // The server checks the OTP; the app never holds it.
        JsonObject request = new JsonObject();
        request.addProperty("id", userId);
        request.addProperty("otp", otp);
        // The activity is the lifecycle owner, so the result is delivered only while this screen
        // is started and is dropped once it is destroyed.
        repository.verifyOTP(request).observe(this, jsonObject -> {
            // A null response, or any message other than exactly "Success", is treated as a wrong
            // code.
            if (jsonObject != null && "Success".equals(jsonObject.get("message").getAsString())) {
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                // Only the email is carried on to the password change screen.
                intent.putExtra("email", strEmail);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "Failed to verify OTP; Please enter the correct OTP and retry.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void resendOTP() {
        // Both a null response and a non-"Success" message show the same failure toast, and the
        // code already typed is left as it is.
        repository.resendOTP(userId).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject jsonObject) {
                if (jsonObject != null) {
                    if ("Success".equals(jsonObject.get("message").getAsString())) {
                        Toast.makeText(PasswordOTPActivity.this, "Please enter the new OTP for verification.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PasswordOTPActivity.this, "Failed to resend the request for new otp. Please try later", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PasswordOTPActivity.this, "Failed to resend the request for new otp. Please try later", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnVerifyOTP) {
            verifyOTP();
        } else if (view.getId() == R.id.txtResendOTP) {
            resendOTP();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens a new login screen instead of returning to the previous one, and finish()
        // removes this screen from the back stack.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
