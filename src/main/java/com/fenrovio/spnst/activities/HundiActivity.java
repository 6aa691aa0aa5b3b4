/*
 * Builds one donation cart entry. The screen loads the signed-in user's devotees from the server
 * and lets the user pick a devotee, an occasion from a fixed list and an address. addToBasket then
 * checks the gender and the amount, appends a Cart to the static CartData.cartList and reopens
 * MainActivity on its cart tab. devoteeList and devoteeNamesList are kept index-aligned, so a row
 * chosen in the devotee dialog maps back to its JSON object. selectedDevotee and strOccasion carry
 * the dialog picks into addToBasket, and the address dialog reads and writes the address as JSON
 * in shared preferences.
 */
package com.fenrovio.spnst.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.customviews.AddDevoteeDialog;
import com.fenrovio.spnst.interfaces.ClickEventListener;
import com.fenrovio.spnst.service.model.Cart;
import com.fenrovio.spnst.service.model.CartData;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

public class HundiActivity extends AppCompatActivity {
    TextView txtAddress, txtAmount;
    /**
     * Stays null until a load returns at least one devotee or the user picks a row, and
     * addToBasket refuses to continue while it is null.
     */
    JsonObject selectedDevotee;
    /**
     * Raw server array whose element i matches devoteeNamesList entry i, because getDevotees
     * appends one name per element in order.
     */
    JsonArray devoteeList;
    List<String> devoteeNamesList;
    /**
     * An empty string means no occasion has been picked yet, and only showOccasionListDialog ever
     * assigns it.
     */
    String strOccasion = "";
    RadioGroup rdGroupGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hundi);
        txtAddress = findViewById(R.id.txtAddress);
        txtAmount = findViewById(R.id.txtAmount);
        rdGroupGender = findViewById(R.id.rdGroupGender);
        // Each picker dialog receives the tapped TextView so it can write the chosen label back
        // into that same view.
        findViewById(R.id.txtDevoteeName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDevoteeListDialog(v);
            }
        });
        findViewById(R.id.txtOccasion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOccasionListDialog(v);
            }
        });

        findViewById(R.id.btnAddDevotee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewDevotee();
            }
        });

        findViewById(R.id.layoutBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.txtAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressDialog(HundiActivity.this);
            }
        });

        findViewById(R.id.btnAddBasket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToBasket();
            }
        });
        // The list must exist before getDevotees clears it and before the devotee dialog's adapter
        // wraps it.
        devoteeNamesList = new ArrayList<>();
        getDevotees();
    }

    /**
     * Checks run in the order devotee, gender, occasion, amount, and each one stops with a single
     * toast. The empty-amount error is set first, so the field is flagged even when an earlier
     * check returns.
     */
    private void addToBasket() {
        if (txtAmount.getText().toString().isEmpty()) {
            txtAmount.setError("Enter Amount");
        }
        if (selectedDevotee == null) {
            Toast.makeText(this, "Select any devotee to continue..", Toast.LENGTH_SHORT).show();
            return;
        }
        if (rdGroupGender.getCheckedRadioButtonId() == -1) {
            // no radio buttons are checked
            Toast.makeText(this, "Please select devotee gender", Toast.LENGTH_SHORT).show();
            return;
        }
        if (strOccasion.isEmpty()) {
            Toast.makeText(this, "Select any occasion", Toast.LENGTH_SHORT).show();
            return;
        }
        if (txtAmount.getText().toString().isEmpty()) {
            return;
        }
        // The field takes digits and a point; a lone "." is no number and counts as 0.
        Float amount = 0f;
        try {
            amount = Float.parseFloat(txtAmount.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Any text that fails to parse stays 0 and is rejected here; at the boundary, 10 passes
        // and 9.99 is rejected.
        if (amount < 10) {
            Toast.makeText(this, "Minimum acceptable amount is Rs 10", Toast.LENGTH_SHORT).show();
            return;
        }
        // The checked id cannot be -1 at this point because that case returned above; the button's
        // label, lower-cased, becomes the gender value.
        String gender = ((RadioButton)findViewById(rdGroupGender.getCheckedRadioButtonId())).getText().toString();
        // The request body is stored on the cart entry through setHundiObject. devoId is the
        // devotee's numeric id, and address is whatever txtAddress shows at this moment.
        JsonObject obj = new JsonObject();
        obj.addProperty("devoId", selectedDevotee.get("id").getAsInt());
        obj.addProperty("gender", gender.toLowerCase());
        obj.addProperty("address", txtAddress.getText().toString());
        obj.addProperty("amount", amount);
        obj.addProperty("occassion", strOccasion);
        Log.v("devtrace", "Hundi req: " + obj.toString());
        Cart cart = new Cart();
        cart.setHundi(true);
        cart.setHundiObject(obj);
        cart.setHundiAmount(amount);
        cart.setHundiDevotee(selectedDevotee.get("devoName").getAsString());
        cart.setHundiOccasion(strOccasion);
        // The integer cart amount truncates the float, so 150.75 becomes 150 while setHundiAmount
        // keeps 150.75.
        cart.setAmount(amount.intValue());
        // cartList is static state shared across screens, and this appends without looking for an
        // earlier hundi entry, so every accepted tap adds another entry.
        CartData.cartList.add(cart);
        Toast.makeText(this, "Items are added to cart", Toast.LENGTH_LONG).show();
        // Navigate to main activity
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity reads showCart to select its cart tab. finishAffinity then closes this
        // screen and the activities below it in the task, so back cannot return here.
        intent.putExtra("showCart", true);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Clears the names before fetching devotees for the stored user id. The observer builds each
     * name as "devoName - devoUserRelation (devoStar)" and preselects the first devotee. A null
     * reply, or one without userDevotees, adds no names and leaves selectedDevotee unchanged.
     */
    private void getDevotees() {
        devoteeNamesList.clear();
        int userId = AppPreferences.getIntValueFromSharedPreference(this, Constants.KEY_USER_ID);
        new ServerRepository(this).getDevoteeList(userId).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.has("userDevotees")) {
                        devoteeList = jsonObject.getAsJsonArray("userDevotees");
                        for (int i = 0; i < devoteeList.size(); i++) {
                            JsonObject object = devoteeList.get(i).getAsJsonObject();
                            String name = object.get("devoName").getAsString() + " - " + object.get("devoUserRelation").getAsString() + " (" + object.get("devoStar").getAsString() + ")";
                            devoteeNamesList.add(name);
                        }
                        if (devoteeNamesList.size() > 0) {
                            ((TextView) findViewById(R.id.txtDevoteeName)).setText(devoteeNamesList.get(0));
                            selectedDevotee = devoteeList.get(0).getAsJsonObject();
                        }
                    }
                }
            }
        });
    }

    /**
     * The dialog hands back the new devotee's JSON, which is posted to the server. A non-null
     * reply calls getDevotees, which rebuilds the names and resets the selection to the first
     * devotee.
     */
    private void addNewDevotee() {
        AddDevoteeDialog addDevoteeDialog = new AddDevoteeDialog();
        addDevoteeDialog.showDialog(this, new ClickEventListener() {
            @Override
            public void onClickedDialog(JsonObject object) {
                new ServerRepository(HundiActivity.this).addDevotee(object).observe(HundiActivity.this, new Observer<JsonObject>() {
                    @Override
                    public void onChanged(JsonObject jsonObject) {
                        if (jsonObject != null) {
                            Toast.makeText(HundiActivity.this, "New devotee is added succesfully..", Toast.LENGTH_LONG).show();
                            getDevotees();
                        } else {
                            Toast.makeText(HundiActivity.this, "Failed to add new devotee.. Please retry.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * The adapter wraps devoteeNamesList itself, so the rows show the latest load, and the tapped
     * index is used on both lists.
     */
    private void showDevoteeListDialog(View view) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builderSingle.setTitle("Select Any Devotee");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_starsign, devoteeNamesList);
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) view).setText(devoteeNamesList.get(which));
                // Names are only added while looping over devoteeList, so a row can only be tapped
                // once devoteeList has been set.
                selectedDevotee = devoteeList.get(which).getAsJsonObject();
                dialog.dismiss();
            }
        });
        builderSingle.create().show();
    }

    /**
     * Offers the fixed Constants.listOccasion_data entries, and the picked text becomes both the
     * label and strOccasion.
     */
    private void showOccasionListDialog(View view) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builderSingle.setTitle("Select Any Occasion");
        List<String> data = Constants.listOccasion_data;
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_starsign, data);
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) view).setText(data.get(which));
                strOccasion = data.get(which);
                dialog.dismiss();
            }
        });
        builderSingle.create().show();
    }

    /**
     * Prefills the fields from the saved address JSON. A missing key or unparsable text throws,
     * the exception is caught and logged, and the fields from that key onward stay blank.
     */
    private void showAddressDialog(Context context) {
        String strAddress = AppPreferences.getValueFromSharedPreference(this, Constants.KEY_ADDRESS);
        View dialogView = ((HundiActivity) context).getLayoutInflater().inflate(R.layout.layout_address, null);
        Button btnSave = dialogView.findViewById(R.id.btnSave);
        AppCompatEditText edtHouseNo = dialogView.findViewById(R.id.edtHouseNo);
        AppCompatEditText edtLine1 = dialogView.findViewById(R.id.edtLine1);
        AppCompatEditText edtLine2 = dialogView.findViewById(R.id.edtLine2);
        AppCompatEditText edtCity = dialogView.findViewById(R.id.edtCity);
        AppCompatEditText edtState = dialogView.findViewById(R.id.edtState);
        AppCompatEditText edtCountry = dialogView.findViewById(R.id.edtCountry);
        AppCompatEditText edtLandmark = dialogView.findViewById(R.id.edtLandmark);
        AppCompatEditText edtPincode = dialogView.findViewById(R.id.edtPincode);
        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
        txtTitle.setText("Enter Address");

        try {
            if (!strAddress.isEmpty()) {
                JsonObject addressObject = new JsonParser().parse(strAddress).getAsJsonObject();
                edtHouseNo.setText(addressObject.get("house").getAsString());
                edtLine1.setText(addressObject.get("line1").getAsString());
                edtLine2.setText(addressObject.get("line2").getAsString());
                edtCity.setText(addressObject.get("city").getAsString());
                edtState.setText(addressObject.get("state").getAsString());
                edtCountry.setText(addressObject.get("country").getAsString());
                edtLandmark.setText(addressObject.get("landmark").getAsString());
                edtPincode.setText(addressObject.get("pincode").getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The dialog is created before the save listener is attached so that the listener can
        // dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtHouseNo.getText().toString().isEmpty() || edtLine1.getText().toString().isEmpty()
                        || edtCity.getText().toString().isEmpty() || edtState.getText().toString().isEmpty()
                        || edtPincode.getText().toString().isEmpty()) {
                    Toast.makeText(HundiActivity.this, "Enter required address fields", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: house "12", line1 "Main Rd", an empty line2 and city "Pune" first join
                // as "12,\nMain Rd,\n,\nPune".
                String address = edtHouseNo.getText().toString() +
                        ",\n" + edtLine1.getText().toString() +
                        ",\n" + edtLine2.getText().toString() +
                        ",\n" + edtCity.getText().toString() +
                        ", " + edtState.getText().toString() +
                        ",\n" + edtCountry.getText().toString() +
                        " - " + edtPincode.getText().toString() +
                        ",\nLandmark: " + edtLandmark.getText().toString();
                // Collapses the gap left by an empty optional line, so the example above becomes
                // "12,\nMain Rd,\nPune".
                address = address.replaceAll(",\n,", ",");
                txtAddress.setText(address);
                txtAddress.setError(null);
                JsonObject object = new JsonObject();
                object.addProperty("house", edtHouseNo.getText().toString());
                object.addProperty("line1", edtLine1.getText().toString());
                object.addProperty("line2", edtLine2.getText().toString());
                object.addProperty("city", edtCity.getText().toString());
                object.addProperty("state", edtState.getText().toString());
                object.addProperty("country", edtCountry.getText().toString());
                object.addProperty("landmark", edtLandmark.getText().toString());
                object.addProperty("pincode", edtPincode.getText().toString());
                // Saved under the same keys that the prefill reads, so reopening the dialog
                // restores every field.
                AppPreferences.setValueInSharedPreference(HundiActivity.this, Constants.KEY_ADDRESS, object.toString());
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
