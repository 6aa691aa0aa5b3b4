/*
 * Collects registration details from a form, checks them on the device, sends them to the server
 * through ServerRepository.register, and on a success reply opens the OTP verification screen.
 * Every click is routed through onClick by view id: the date field opens a date picker, the
 * star-sign field opens a list dialog, sign-up runs processData, and sign-in closes the screen.
 * processData runs its checks in a fixed order and stops at the first failure with a toast. Only
 * when all checks pass does doSignUp show a loading dialog and observe the server reply; the
 * dialog is closed when the observer fires.
 */
package com.fenrovio.spnst.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.fragments.DatePickerFragment;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.Constants;
import com.hbb20.CountryCodePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        initializeViews();
    }

    /**
     * Registers this activity as the listener for the date field, star-sign field and both
     * buttons; onClick tells them apart by id, so a new clickable view needs a line here and a
     * branch there.
     */
    void initializeViews(){
        findViewById(R.id.edtDOB).setOnClickListener(this);
        findViewById(R.id.edtStarSign).setOnClickListener(this);
        findViewById(R.id.btnSignUp).setOnClickListener(this);
        findViewById(R.id.btnSignIn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The date field shows and stores different formats: the visible text uses the default
        // locale, e.g. "Mar 05, 1990", while the tag holds "1990-03-05" in US locale, and
        // processData sends only the tag.
        if(v.getId() == R.id.edtDOB){
            new DatePickerFragment(new DatePickerFragment.DateSelectedDialogListener() {
                @Override
                public void onDateSelect(Date date) {
                    ((EditText) v).setText(new SimpleDateFormat("MMM dd, yyyy").format(date));
                    ((EditText) v).setTag(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
                }
            }, true).show(getSupportFragmentManager(), "datePicker");
        } else if(v.getId() == R.id.edtStarSign){
            // Star sign is chosen from a fixed list rather than typed, via showStarSignDialog.
            showStarSignDialog(v);
        } else if(v.getId() == R.id.btnSignUp){
            processData();
        } else if(v.getId() == R.id.btnSignIn){
            // Sign-in just closes this screen.
            finish();
        }
    }

    private void processData(){
        // Dismisses the soft keyboard before any toast or loading dialog can appear.
        hideKeyboard(this);
        String firstName = ((AppCompatEditText)findViewById(R.id.edtFirstName)).getText().toString();
        String lastName = ((AppCompatEditText)findViewById(R.id.edtLastName)).getText().toString();
        String email = ((AppCompatEditText)findViewById(R.id.edtEmail)).getText().toString();
        String phone = ((AppCompatEditText)findViewById(R.id.edtPhoneNumber)).getText().toString();
        String starSign = ((AppCompatEditText)findViewById(R.id.edtStarSign)).getText().toString();
        String password = ((AppCompatEditText)findViewById(R.id.edtPassword)).getText().toString();
        String confirmPassword = ((AppCompatEditText)findViewById(R.id.edtPasswordConfirm)).getText().toString();
        String countryCode = ((CountryCodePicker)findViewById(R.id.countryCodePicker)).getSelectedCountryCode();
        // Date of birth comes from the tag set by the picker, not the visible text; before a date
        // is picked the tag is null, giving "" and failing the check below.
        String dob = (findViewById(R.id.edtDOB).getTag() != null) ? findViewById(R.id.edtDOB).getTag().toString() : "";

        // Every field except countryCode must be non-empty; nothing is trimmed, so a field holding
        // only spaces passes this check.
        if(!firstName.isEmpty() && !lastName.isEmpty() && !email.isEmpty() && !phone.isEmpty() && !starSign.isEmpty() && !password.isEmpty() && !dob.isEmpty() && !confirmPassword.isEmpty()){
            // From here the first failing check shows its toast and returns, so no request is
            // sent.
            if(!isValidateEmail(email)){
                Toast.makeText(this, "Please enter a valid email address", Toast.LENGTH_LONG).show();
                return;
            }
            // The phone check only requires at least 10 characters after trimming.
            if(!isValidatePhoneNumber(phone)){
                Toast.makeText(this, "Please enter a valid mobile number", Toast.LENGTH_LONG).show();
                return;
            }
            // On mismatch both password fields are cleared and focus moves to the first one so the
            // user retypes both.
            if(!password.equals(confirmPassword)){
                Toast.makeText(this, "Passwords do not match; Please retry.", Toast.LENGTH_LONG).show();
                ((AppCompatEditText)findViewById(R.id.edtPassword)).setText("");
                ((AppCompatEditText)findViewById(R.id.edtPasswordConfirm)).setText("");
                findViewById(R.id.edtPassword).requestFocus();
                return;
            }
            // The length check runs after the match check: "abc"/"abc" gets this message, while
            // "abc"/"abcd" gets the mismatch message.
            if(password.length() < 4){
                Toast.makeText(this, "Password should be at least 4 characters long.", Toast.LENGTH_LONG).show();
                return;
            }

            // Request body for register; roles is always "ROLE_USER" and countryCode comes from
            // the picker, not from the form fields.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("email", email);
            jsonObject.addProperty("firstName", firstName);
            jsonObject.addProperty("lastName", lastName);
            jsonObject.addProperty("starSign", starSign);
            jsonObject.addProperty("dateOfBirth", dob);
            jsonObject.addProperty("phoneNumber", phone);
            jsonObject.addProperty("password", password);
            jsonObject.addProperty("roles", "ROLE_USER");
            jsonObject.addProperty("countryCode", countryCode);
            // Keep the password out of the log
            JsonObject loggedRequest = jsonObject.deepCopy();
            // Only the copy loses the password; the original sent to the server keeps it.
            loggedRequest.remove("password");
            Log.v("devlog", "Register request: " + loggedRequest.toString());
            doSignUp(jsonObject);
        } else{
            Toast.makeText(this, "All fields are mandatory; Please fill all the fields.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the loading dialog, then observes the LiveData returned by register, tied to this
     * activity's lifecycle.
     */
    private void doSignUp(JsonObject object){
        showDialog();
        new ServerRepository(this).register(object).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(@Nullable JsonObject jsonObject) {
                // A null reply gives no toast; only the dialog is closed.
                if(jsonObject != null){
                    Log.v("devlog", "Register response: " + jsonObject.toString());
                    // Success is judged by the "message" field equal to "Success"; only then is
                    // "userId" read as an int and passed on.
                    if("Success".equals(jsonObject.get("message").getAsString())){
                        int userId = jsonObject.get("userId").getAsInt();
                        Toast.makeText(SignUpActivity.this, "Account is created successfully.", Toast.LENGTH_LONG).show();
                        navigateToOTPVerify(userId);
                    } else{
                        Toast.makeText(SignUpActivity.this, "Failed to create an Account; There may be an existing account with this email.", Toast.LENGTH_LONG).show();
                    }
                }
                // Runs on every reply, so the non-cancelable loading dialog is always released.
                closeDialog();
            }
        });
    }

    /**
     * Extras keys must match what VerifyOTPActivity reads: "userId", "phone", "email" and
     * "countrycode".
     */
    private void navigateToOTPVerify(int userId){
        Intent intent = new Intent(this, VerifyOTPActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("phone", ((AppCompatEditText)findViewById(R.id.edtPhoneNumber)).getText().toString());
        intent.putExtra("email", ((AppCompatEditText)findViewById(R.id.edtEmail)).getText().toString());
        intent.putExtra("countrycode", ((CountryCodePicker)findViewById(R.id.countryCodePicker)).getSelectedCountryCode());
        startActivity(intent);
        // Finishing removes the form from the back stack once the account exists.
        finish();
    }

    private void showStarSignDialog(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("Select Star Sign");
        final List<String> stringList = Constants.listStarSigns;
        // The adapter and the click handler share stringList, so the clicked index maps straight
        // to the shown item.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_starsign, stringList);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((EditText) v).setText(stringList.get(which));
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private boolean isValidateEmail(String email){
        String emailRegex = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
        return email.matches(emailRegex);
    }

    /**
     * Only length is checked; any 10 or more characters pass, digits or not.
     */
    private boolean isValidatePhoneNumber(String phone){
        if(phone.trim().length() >= 10)
            return true;
        else
            return false;
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Created once on first use and reused for later requests.
     */
    Dialog dialogLoading;
    private void showDialog(){
        if(dialogLoading == null){
            dialogLoading = new Dialog(this);
            dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogLoading.setContentView(R.layout.dialog_loading);
            // Not cancelable, so the user cannot dismiss it; only closeDialog does.
            dialogLoading.setCancelable(false);
            dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogLoading.show();
    }

    private void closeDialog(){
        // Guards against a dialog never created or already dismissed.
        if(dialogLoading != null && dialogLoading.isShowing())
            dialogLoading.dismiss();
    }
}
