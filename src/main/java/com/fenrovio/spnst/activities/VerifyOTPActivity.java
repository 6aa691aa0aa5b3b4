/*
 * Final step of registration: reads the user id, phone, email and country code passed by the
 * sign-up screen, tells the user where the code was sent, and posts the entered four-character
 * code with the user id to the server. A success reply opens AlertActivity with alert type
 * "registration" and closes every activity of the task. A resend asks the server for a new code
 * for the same user id. Back leads to the login screen instead of the previous one.
 */
package com.fenrovio.spnst.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.hololo.library.otpview.OTPView;

public class VerifyOTPActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Defaults to 0 when the extra is missing; sent as "id" when verifying and passed to
     * resendOTP.
     */
    int userId = 0;
    OTPView otpView;
    /**
     * One repository instance serves both the verify and resend requests.
     */
    ServerRepository repository;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        userId = getIntent().getIntExtra("userId", 0);
        repository = new ServerRepository(this);
        // Uses only intent extras, so it can run before otpView is looked up.
        setOTPDescription();
        otpView = findViewById(R.id.otp_layout);
        findViewById(R.id.txtResendOTP).setOnClickListener(this);
        findViewById(R.id.btnVerifyOTP).setOnClickListener(this);
    }

    private void setOTPDescription(){
        TextView txtDescription = findViewById(R.id.txtOTPDescription);
        // Country code "91" gets the mobile message; any other code gets the email message.
        if(!getIntent().getStringExtra("countrycode").equals("91")){
            txtDescription.setText("One Time Password(OTP) has been sent to your email " + getIntent().getStringExtra("email") + ". Please enter the same here to complete the registration.");
        } else{
            String phone = getIntent().getStringExtra("phone");
            // Masks all but the last four digits, e.g. "9876543210" shows "xxxxxx3210".
            txtDescription.setText("One Time Password(OTP) has been sent to your mobile xxxxxx" +
                    phone.substring(phone.length() - 4) + ". Please enter the same here to complete the registration.");
        }
    }

    private void verifyOTP(){
        String otp = otpView.getOtp();
        // Logs only the length, not the code itself.
        Log.v("devlog", "OTP Entered, length: " + otp.length());
        // Exactly four characters are required before a request is sent.
        if(otp.length() != 4){
            Toast.makeText(this, "Please enter a valid OTP", Toast.LENGTH_LONG).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", userId);
        jsonObject.addProperty("otp", otp);
        repository.verifyOTP(jsonObject).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(@Nullable JsonObject jsonObject) {
                if(jsonObject != null){
                    Log.v("devlog", "jsonObject: " + jsonObject.toString());
                    // Success means a "message" field equal to "Success"; anything else shows the
                    // retry toast.
                    if("Success".equals(jsonObject.get("message").getAsString())){
                        Intent intent = new Intent(VerifyOTPActivity.this, AlertActivity.class);
                        intent.putExtra("alerttype", "registration");
                        startActivity(intent);
                        // finishAffinity closes this and the activities below it in the task, so
                        // back from the alert screen cannot return here.
                        finishAffinity();
                    } else{
                        Toast.makeText(VerifyOTPActivity.this, "Failed to verify OTP; Please enter the correct OTP and retry.", Toast.LENGTH_LONG).show();
                    }
                } else{
                    // A null reply gets the same message as a rejected code.
                    Toast.makeText(VerifyOTPActivity.this, "Failed to verify OTP; Please enter the correct OTP and retry.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void resendOTP(){
        repository.resendOTP(userId).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(@Nullable JsonObject jsonObject) {
                // A null reply or any non-"Success" message both fall to the failure toast.
                if(jsonObject != null && "Success".equals(jsonObject.get("message").getAsString())){
                    Toast.makeText(VerifyOTPActivity.this, "Please enter the new OTP for verification.", Toast.LENGTH_LONG).show();
                } else{
                    Toast.makeText(VerifyOTPActivity.this, "Failed to verify OTP; Please enter the correct OTP and retry.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnVerifyOTP){
            verifyOTP();
        } else if(v.getId() == R.id.txtResendOTP){
            resendOTP();
        }
    }

    @Override
    public void onBackPressed() {
        // Starts LoginActivity explicitly because the sign-up screen has already finished and is
        // not on the back stack.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
