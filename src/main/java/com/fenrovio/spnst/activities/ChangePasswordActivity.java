/*
 * Sets a new password for the account whose email arrives in the "email" intent extra. On submit,
 * the two password fields must match. A JSON body holding the email and the new password then goes
 * to ServerRepository.changePassword, and its LiveData result is observed. A "message" of
 * "Success" opens AlertActivity in password mode and clears the task; any other message shows a
 * retry toast.
 */
package com.fenrovio.spnst.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.service.repository.ServerRepository;

public class ChangePasswordActivity extends AppCompatActivity {

    String strEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        strEmail = getIntent().getStringExtra("email");

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    private void submitPassword() {
        String strPassword = ((AppCompatEditText) findViewById(R.id.edtPassword)).getText().toString();
        String strRetype = ((AppCompatEditText) findViewById(R.id.edtRetypePassword)).getText().toString();

        // The comparison is exact and case-sensitive; two empty fields count as a match and are
        // still sent.
        if(!strPassword.equals(strRetype)){
            Toast.makeText(ChangePasswordActivity.this,"Passwords do not match",Toast.LENGTH_SHORT).show();
            return;
        }

        ServerRepository repository=new ServerRepository(this);
        // Observing with this activity as lifecycle owner delivers the reply only while the
        // activity is active and drops the observer when it is destroyed.
        repository.changePassword(getRequest(strPassword)).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject jsonObject) {
                // A null reply gives no feedback; only a non-null body has its "message" checked.
                if(jsonObject!=null){
                    if("Success".equals(jsonObject.get("message").getAsString())){
                        Intent intent = new Intent(ChangePasswordActivity.this,AlertActivity.class);
                        intent.putExtra("alerttype","password");
                        startActivity(intent);
                        finishAffinity();

                    }
                    else{
                        Toast.makeText(ChangePasswordActivity.this,"Failed to change your password; Please try again.",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Builds the request body {"email": ..., "newpassword": ...} from the stored intent email and
     * the typed password.
     */
    private JsonObject getRequest(String strPassword) {
        JsonObject object = new JsonObject();

        object.addProperty("email",strEmail);
        object.addProperty("newpassword",strPassword);

        return object;
    }
}
