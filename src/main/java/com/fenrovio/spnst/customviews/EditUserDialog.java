/*
 * Shows a full-width profile-editing dialog filled from a JSON user record and, on save, hands an
 * edited JSON object back to the caller. The date of birth, star sign and ID type are chosen
 * through secondary pickers. Saving checks that every field is filled before building the result.
 * showDialog must run first, because it creates the dialog and binds the views and listener that
 * the other methods read. The date-of-birth field keeps two forms: its text is for display, and
 * its tag holds the value that is actually sent.
 */
package com.fenrovio.spnst.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.fragments.DatePickerFragment;
import com.fenrovio.spnst.interfaces.ClickEventListener;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.fenrovio.spnst.utilities.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditUserDialog {
    Dialog dialog;
    Context context;
    AppCompatEditText edtFirstName, edtLastName,
            edtStarSign, edtIdNumber, edtIdType, edtDOB;
    TextView btnSave;
    ImageView imgClose;
    /**
     * Taken from userData and shown in no field, so it is sent back unchanged on save.
     */
    String phoneNumber = "";
    ClickEventListener listener;

    /**
     * The context must be an AppCompatActivity, since the date picker casts it to one.
     * phoneNumber, firstName, lastName, starSign and dateOfBirth must be present and non-null, or
     * Gson's get and getAsString fail before the dialog is shown.
     */
    public void showDialog(Context context, JsonObject userData, ClickEventListener listener) {
        this.context = context;
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_user);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        edtFirstName = dialog.findViewById(R.id.edtFirstName);
        edtLastName = dialog.findViewById(R.id.edtLastName);
        edtDOB = dialog.findViewById(R.id.edtDOB);
        edtStarSign = dialog.findViewById(R.id.edtStarSign);
        edtIdNumber = dialog.findViewById(R.id.edtIdNumber);
        edtIdType = dialog.findViewById(R.id.edtIdType);

        btnSave = dialog.findViewById(R.id.btnSave);
        imgClose = dialog.findViewById(R.id.imgClose);

        phoneNumber = userData.get("phoneNumber").getAsString();
        edtFirstName.setText(userData.get("firstName").getAsString());
        edtLastName.setText(userData.get("lastName").getAsString());
        edtStarSign.setText(userData.get("starSign").getAsString());
        edtDOB.setText(Utility.formateDateFromstring(userData.get("dateOfBirth").getAsString()));
        // The tag keeps the raw dateOfBirth string, so if the user never opens the picker,
        // processData sends the date back exactly as it was received.
        edtDOB.setTag(userData.get("dateOfBirth").getAsString());

        // If the record has no ID type, or it is JSON null, the value stored in shared preferences
        // under "idType" is used instead. The ID number below uses "idNumber" in the same way.
        if (userData.has("idProof_type") && !userData.get("idProof_type").isJsonNull()) {
            edtIdType.setText(userData.get("idProof_type").getAsString());
        } else {
            edtIdType.setText(AppPreferences.getValueFromSharedPreference(context, "idType"));
        }

        if (userData.has("idProof_no") && !userData.get("idProof_no").isJsonNull()) {
            edtIdNumber.setText(userData.get("idProof_no").getAsString());
        } else {
            edtIdNumber.setText(AppPreferences.getValueFromSharedPreference(context, "idNumber"));
        }

        edtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A chosen date is written twice: as text in the default locale, such as "Mar 05,
                // 1990", and as a tag in the US locale, "1990-03-05", which is what gets saved.
                DatePickerFragment newFragment = new DatePickerFragment(new DatePickerFragment.DateSelectedDialogListener() {
                    @Override
                    public void onDateSelect(Date date) {
                        ((EditText)view).setText(new SimpleDateFormat("MMM dd, yyyy").format(date));
                        ((EditText)view).setTag(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
                    }
                }, true);
                // This cast throws ClassCastException if the context passed to showDialog was not
                // an AppCompatActivity.
                newFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "datePicker");
            }
        });

        // Clicking the star sign or ID type field opens a list picker that overwrites the field's
        // text with the chosen entry.
        edtStarSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStarSignDialog(view);
            }
        });

        edtIdType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIdTypes(view);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processData();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads the current field values and turns them into the JSON payload. The dialog closes only
     * after a payload has been delivered.
     */
    private void processData(){
        String fName = edtFirstName.getText().toString();
        String lName = edtLastName.getText().toString();
        String starSign = edtStarSign.getText().toString();
        String idType = edtIdType.getText().toString();
        String idNumber = edtIdNumber.getText().toString();
        String dob = "";

        // The date comes from the tag, not the text, because the text uses a display format that
        // differs from the yyyy-MM-dd form in the tag.
        if (edtDOB.getTag() != null) {
            dob = edtDOB.getTag().toString();
        }

        // Only empty strings are rejected; no trimming is done, so a field holding just spaces
        // passes. On failure the toast is shown and the dialog stays open.
        if (fName.isEmpty()
                || lName.isEmpty()
                || starSign.isEmpty()
                || dob.isEmpty()
                || idType.isEmpty()
                || idNumber.isEmpty()) {
            Toast.makeText(context, "All fields are mandatory; Please fill all the fields.", Toast.LENGTH_LONG).show();
            return;
        }

        // The id comes from shared preferences under Constants.KEY_USER_ID, not from the userData
        // passed in.
        int userId = AppPreferences.getIntValueFromSharedPreference(context, Constants.KEY_USER_ID);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", userId);
        jsonObject.addProperty("firstName", fName);
        jsonObject.addProperty("lastName", lName);
        jsonObject.addProperty("starSign", starSign);
        jsonObject.addProperty("dateOfBirth", dob);
        jsonObject.addProperty("phoneNumber", phoneNumber);
        jsonObject.addProperty("idProof_type", idType);
        jsonObject.addProperty("idProof_no", idNumber);

        Log.v("devtag", "Reg request: "+jsonObject.toString());
        // The listener is the only way the edits leave this class. If it is null, the input is
        // checked and then discarded.
        if (listener != null) {
            listener.onClickedDialog(jsonObject);
        }
        dialog.dismiss();
    }


    /**
     * The picker is built over Constants.listStarSigns, so the click index which points into that
     * same list, and the matching string is copied into the field.
     */
    private void showStarSignDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext(), R.style.AlertDialogStyle);
        builder.setTitle("Select Star Sign");

        final List<String> listStarSigns = Constants.listStarSigns;
        ArrayAdapter<String> starSignAdapter = new ArrayAdapter<>(dialog.getContext(), R.layout.item_starsign, listStarSigns);

        builder.setAdapter(starSignAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((EditText) view).setText(listStarSigns.get(which));
                // This dialog is the callback parameter, which hides the field of the same name,
                // so only the picker closes and the edit dialog stays open.
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Works like showStarSignDialog, but over Constants.listId_Types, and reuses the item_starsign
     * row layout.
     */
    private void showIdTypes(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext(), R.style.AlertDialogStyle);
        builder.setTitle("Select ID Type");

        final List<String> listIdTypes = Constants.listId_Types;
        ArrayAdapter<String> idTypeAdapter = new ArrayAdapter<>(dialog.getContext(), R.layout.item_starsign, listIdTypes);

        builder.setAdapter(idTypeAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((EditText) view).setText(listIdTypes.get(which));
                // Closes only the ID type picker, because the parameter hides the edit dialog
                // field.
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
