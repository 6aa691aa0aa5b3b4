/*
 * Shows a full-width dialog form for adding a devotee, with name, phone, country code and address
 * fields plus two spinners for star sign and relation filled from Constants. Pressing the add
 * button builds a JSON request from the fields. If required fields are missing it shows a toast
 * and keeps the dialog open; otherwise it hands the JSON to the caller's ClickEventListener and
 * closes. The dialog field is set only by showDialog, so isShowing and dismiss depend on
 * showDialog having run first.
 */
package com.fenrovio.spnst.customviews;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.adapter.CustomArrayAdapter;
import com.fenrovio.spnst.interfaces.ClickEventListener;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddDevoteeDialog {

    Dialog dialog;
    private EditText name;
    private EditText phone;
    private EditText address;
    private ImageView btnClose;

    Spinner relation;
    Spinner star_sign;
    TextView add_devotee;

    CountryCodePicker ccp;
    Calendar myCalendar;
    List<String> star_sign_data = new ArrayList<>();
    List<String> relation_data = new ArrayList<>();

    CustomArrayAdapter star_sign_adapter;
    CustomArrayAdapter relation_adapter;


    /**
     * Each call builds a new Dialog and replaces the old reference. The spinner lists are filled
     * anew.
     */
    public void showDialog(final Context context, final ClickEventListener listener) {
        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_new_devotee);
        // Stretches the window to the parent's full width while its height follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ccp = dialog.findViewById(R.id.country_code_layout);

        name = dialog.findViewById(R.id.devotee_name);
        phone = dialog.findViewById(R.id.devotee_phone);
        address = dialog.findViewById(R.id.edtAddress);
        btnClose = dialog.findViewById(R.id.btnClose);
        star_sign = dialog.findViewById(R.id.devotee_star_sign);
        relation = dialog.findViewById(R.id.devotee_relationship);
        // The lists live as long as the object, so they are emptied first; a second showDialog
        // call on the same instance lists every star sign and relation once.
        star_sign_data.clear();
        relation_data.clear();
        star_sign_data.addAll(Constants.listStarSigns);
        relation_data.addAll(Constants.listRelation_data);
        // Each spinner gets a prompt entry at index 0, so it starts on "Select Star Sign" or
        // "Select Relation". getRequest relies on these entries starting with "Select" to detect
        // that no choice was made.
        star_sign_data.add(0,"Select Star Sign");
        relation_data.add(0,"Select Relation");
        star_sign_adapter = new CustomArrayAdapter(dialog.getContext(), R.layout.spinner_item_layout, star_sign_data);
        star_sign.setAdapter(star_sign_adapter);
        relation_adapter = new CustomArrayAdapter(dialog.getContext(),R.layout.spinner_item_layout,relation_data);
        relation.setAdapter(relation_adapter);

        add_devotee = dialog.findViewById(R.id.btn_add_devotee);
        add_devotee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = getRequest();
                if (jsonObject != null) {
                    // The listener receives the request before the dialog is dismissed. Nothing is
                    // sent to a server here, so saving the devotee is left to the caller.
                    listener.onClickedDialog(jsonObject);
                    dismiss();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads the form and returns null when the name or phone is empty or either spinner still
     * shows its prompt; the address is not checked and may be sent as "". Example: name filled and
     * phone blank gives the toast "Please fill the fields." and a null result, so the dialog stays
     * open.
     */
    private JsonObject getRequest() {
        String devoname = name.getText().toString();
        String devoPhone = phone.getText().toString();
        String devoContryCode = ccp.getSelectedCountryCode();
        String devoStar = star_sign.getSelectedItem().toString();
        String devoRelation = relation.getSelectedItem().toString();
        // The user id is read from shared preferences under Constants.KEY_USER_ID rather than from
        // the form.
        int userId = AppPreferences.getIntValueFromSharedPreference(dialog.getContext(), Constants.KEY_USER_ID);

        if (devoname.isEmpty() || devoPhone.isEmpty() || devoStar.startsWith("Select") || devoRelation.startsWith("Select")) {
            Toast.makeText(dialog.getContext(), "Please fill the fields.", Toast.LENGTH_LONG).show();
            return null;
        }

        JsonObject details = new JsonObject();
        details.addProperty("devoName", devoname);
        details.addProperty("devoContryCode", devoContryCode);
        details.addProperty("devoStar", devoStar);
        details.addProperty("devoPhoneNumber", devoPhone);
        details.addProperty("userId", userId);
        details.addProperty("devoUserRelation", devoRelation);
        details.addProperty("devoAddress", address.getText().toString());

        return details;

    }

    /**
     * Throws a NullPointerException if called before showDialog, since dialog is still null at
     * that point; dismiss has the same precondition.
     */
    public boolean isShowing() {
        if (dialog.isShowing())
            return true;
        else
            return false;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
