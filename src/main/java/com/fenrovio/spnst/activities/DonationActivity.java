/*
 * Collects a donation (devotee, gender, address, type and amount) and adds it to the shared cart,
 * then opens the main screen with the cart shown. onCreate wires the pickers, and getDevotees
 * fills devoteeList and devoteeNamesList in matching order so a list position picks the same
 * devotee in both. The type picker sets strDonation and toggles the package and benefits panels,
 * and the address dialog fills txtAddress and stores the address as JSON in preferences.
 * addToBasket reads all of this state at submit time to build a Cart entry carrying a request
 * JsonObject.
 */
package com.fenrovio.spnst.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

public class DonationActivity extends AppCompatActivity {

    /**
     * Raw devotee objects from the server; it stays null until the first response arrives, and its
     * order matches devoteeNamesList.
     */
    JsonArray devoteeList;
    EditText txtAddress, txtAmount;
    RadioGroup rdGroupGender;
    /**
     * Chosen donation type text; empty means no type has been picked yet, which addToBasket
     * rejects.
     */
    String strDonation = "";
    CheckBox chkPackage;
    List<String> devoteeNamesList;
    /**
     * Devotee used for the cart entry; getDevotees sets it to the first devotee, and the list
     * dialog replaces it.
     */
    JsonObject selectedDevotee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);

        txtAddress = findViewById(R.id.txtAddress);
        txtAmount = findViewById(R.id.txtAmount);
        rdGroupGender = findViewById(R.id.rdGroupGender);
        chkPackage = findViewById(R.id.chkPackage);

        findViewById(R.id.txtDonationType).setOnClickListener(v -> showOccasionListDialog(v));
        findViewById(R.id.btnAddDevotee).setOnClickListener(v -> addNewDevotee());
        findViewById(R.id.txtDevoteeName).setOnClickListener(v -> showDevoteeListDialog(v));
        findViewById(R.id.layoutBack).setOnClickListener(v -> finish());
        findViewById(R.id.txtAddress).setOnClickListener(v -> {
            showAddressDialog(this);
        });
        findViewById(R.id.btnAddBasket).setOnClickListener(v -> {
            addToBasket();
        });
        // Checking the package box locks the amount field and greys it, because addToBasket then
        // uses a fixed amount instead of the typed one.
        chkPackage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                txtAmount.setEnabled(false);
                txtAmount.setBackgroundResource(R.drawable.square_layout_grey);
            } else {
                txtAmount.setEnabled(true);
                txtAmount.setBackgroundResource(R.drawable.square_layout_accent);
            }
        });

        devoteeNamesList = new ArrayList<>();

        // Loads devotees right away so that a devotee is preselected before the user opens the
        // picker.
        getDevotees();
    }

    /**
     * Validates the form and, if it passes, appends a donation Cart to CartData.cartList and
     * leaves for MainActivity; each failed check returns early with a toast.
     */
    private void addToBasket() {

        boolean isAnnadanam = false;
        // The package only counts for the "Annadaanam" type; a box left checked after switching to
        // another type is ignored here.
        if ("Annadaanam".equals(strDonation)) {
            if (chkPackage.isChecked()) {
                isAnnadanam = true;
            }
        }

        // These two checks only mark the fields with an error and do not stop the method; the
        // outer ifs further down are what skip adding when amount or address is empty.
        if (txtAmount.getText().toString().isEmpty() && !isAnnadanam)
            txtAmount.setError("Enter Amount");
        if (txtAddress.getText().toString().isEmpty())
            txtAddress.setError("Enter Address");
        if (selectedDevotee == null) {
            Toast.makeText(this, "Select any devotee to continue..", Toast.LENGTH_SHORT).show();
            return;
        }
        if (rdGroupGender.getCheckedRadioButtonId() == -1) {
            Toast.makeText(this, "Please select devotee gender", Toast.LENGTH_SHORT).show();
            return;
        }
        if (strDonation.isEmpty()) {
            Toast.makeText(this, "Select any E-kanike type", Toast.LENGTH_SHORT).show();
            return;
        }

        // When amount or address is empty, the method ends here without a toast, leaving only the
        // field errors set above.
        if (!txtAmount.getText().toString().isEmpty() || isAnnadanam) {
            if (!txtAddress.getText().toString().isEmpty()) {

                float amount = 0.0f;
                if (!txtAmount.getText().toString().isEmpty()) {
                    // The field takes digits and a point; a lone "." is no number and counts as 0.
                    try {
                        amount = Float.parseFloat(txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // The Annadaanam package has a fixed amount
                if (isAnnadanam)
                    amount = 20000;

                // The floor applies after parsing, so "5" or a lone "." (parsed as 0) is rejected,
                // while any package amount passes.
                if (amount < 10) {
                    Toast.makeText(this, "Minimum acceptable amount is Rs 10", Toast.LENGTH_SHORT).show();
                    return;

                }

                // This is safe to dereference because the earlier check returned when no radio
                // button was checked.
                int genderId = rdGroupGender.getCheckedRadioButtonId();
                RadioButton radioButton = findViewById(genderId);

                String gender = radioButton.getText().toString();

                JsonObject object = new JsonObject();
                object.addProperty("devoId", selectedDevotee.get("id").getAsInt());
                // The label of the checked button, lower-cased, becomes the gender value in the
                // request.
                object.addProperty("gender", gender.toLowerCase());
                object.addProperty("address", txtAddress.getText().toString());
                object.addProperty("amount", amount);
                // The server type is the 1-based position in Constants.listDonation_data, so the
                // third entry (index 2) is sent as 3.
                object.addProperty("donationType", Constants.listDonation_data.indexOf(strDonation) + 1);

                Log.v("appdebug", "Donation req: " + object.toString());

                Cart cart = new Cart();
                cart.setDonation(true);
                cart.setDonationObject(object);
                cart.setDonationAmount(amount);
                cart.setDonationDevotee(selectedDevotee.get("devoName").getAsString());
                cart.setDonationType(strDonation);
                // The cart's integer amount drops the fraction, so 10.75 is stored as 10 while the
                // donation amount keeps 10.75.
                cart.setAmount((int) amount);
                CartData.cartList.add(cart);

                Toast.makeText(DonationActivity.this, "Items are added to cart", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("showCart", true);
                startActivity(intent);
                // Clears this activity and those beneath it in the task, so the new MainActivity,
                // told to show the cart, becomes the only screen left.
                finishAffinity();

            }
        }
    }

    /**
     * Shows the donation types and, on a pick, writes the text into the tapped view, stores it in
     * strDonation and adjusts the amount field.
     */
    private void showOccasionListDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("Select Donation");
        final List<String> listDonations = Constants.listDonation_data;

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_starsign, listDonations);

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ((TextView) v).setText(listDonations.get(which));
                strDonation = listDonations.get(which);

                // Position 0 shows the package option and keeps the amount locked if the box is
                // already checked. Position 1 shows the benefits panel. Any other position hides
                // both panels, and positions other than 0 unlock the amount field, since the
                // package does not apply to them.
                if (which == 0) {

                    findViewById(R.id.layoutPackage).setVisibility(View.VISIBLE);
                    findViewById(R.id.layoutBenefits).setVisibility(View.GONE);
                    if (chkPackage.isChecked()) {
                        txtAmount.setEnabled(false);
                        txtAmount.setBackgroundResource(R.drawable.square_layout_grey);
                    }
                } else if (which == 1) {
                    findViewById(R.id.layoutBenefits).setVisibility(View.VISIBLE);
                    findViewById(R.id.layoutPackage).setVisibility(View.GONE);
                    txtAmount.setEnabled(true);
                    txtAmount.setBackgroundResource(R.drawable.square_layout_accent);
                } else {
                    findViewById(R.id.layoutPackage).setVisibility(View.GONE);
                    findViewById(R.id.layoutBenefits).setVisibility(View.GONE);
                    txtAmount.setEnabled(true);
                    txtAmount.setBackgroundResource(R.drawable.square_layout_accent);
                }


                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * The adapter shares devoteeNamesList with getDevotees, so it shows whatever has loaded when
     * the dialog opens, and nothing before the first response.
     */
    private void showDevoteeListDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("Select Any Devotee");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_starsign, devoteeNamesList);

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ((TextView) v).setText(devoteeNamesList.get(which));
                // This works because getDevotees adds names in the same order as devoteeList, so
                // position "which" points to the same devotee in both.
                selectedDevotee = devoteeList.get(which).getAsJsonObject();

                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Clears the names at call time, then fills them from the LiveData response for the stored
     * user id. A null response, or one without "userDevotees", leaves the list empty. Each call
     * creates a new repository and adds a new observer.
     */
    private void getDevotees() {
        devoteeNamesList.clear();

        int userId = AppPreferences.getIntValueFromSharedPreference(this, Constants.KEY_USER_ID);
        ServerRepository repository = new ServerRepository(this);
        repository.getDevoteeList(userId).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject object) {

                if (object != null) {
                    if (object.has("userDevotees")) {
                        devoteeList = object.getAsJsonArray("userDevotees");

                        for (int i = 0; i < devoteeList.size(); i++) {
                            JsonObject obj = devoteeList.get(i).getAsJsonObject();
                            // Each label reads "name - relation (star)"; a devotee object missing
                            // any of these keys would throw here.
                            String item = obj.get("devoName").getAsString() + " - " + obj.get("devoUserRelation").getAsString() + " (" + obj.get("devoStar").getAsString() + ")";
                            devoteeNamesList.add(item);
                        }

                        // Preselects the first devotee so a valid selection exists without opening
                        // the picker; after a devotee is added, the selection resets to the first
                        // entry again.
                        if (devoteeNamesList.size() > 0) {
                            TextView txtDevotee = findViewById(R.id.txtDevoteeName);
                            txtDevotee.setText(devoteeNamesList.get(0));

                            selectedDevotee = devoteeList.get(0).getAsJsonObject();
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the add-devotee form, sends its JSON to the server and, if the response is not null,
     * reloads the list through getDevotees so the new devotee can be picked.
     */
    private void addNewDevotee() {
        AddDevoteeDialog dialog = new AddDevoteeDialog();
        dialog.showDialog(DonationActivity.this, new ClickEventListener() {
            @Override
            public void onClickedDialog(JsonObject object) {
                ServerRepository repository = new ServerRepository(DonationActivity.this);
                repository.addDevotee(object).observe(DonationActivity.this, new Observer<JsonObject>() {
                    @Override
                    public void onChanged(JsonObject object) {
                        if (object != null) {
                            Toast.makeText(DonationActivity.this, "New devotee is added succesfully..", Toast.LENGTH_LONG).show();
                            getDevotees();
                        } else {
                            Toast.makeText(DonationActivity.this, "Failed to add new devotee.. Please retry.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });
    }

    /**
     * Builds an address form, prefilled from the JSON stored under KEY_ADDRESS. Saving it fills
     * txtAddress and writes the same keys back, so the next opening shows the last saved address.
     */
    private void showAddressDialog(Context context) {
        String addressJSON = AppPreferences.getValueFromSharedPreference(this, Constants.KEY_ADDRESS);

        // The cast assumes the caller passes this activity, which is the only call in this code.
        LayoutInflater inflater = ((DonationActivity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_address, null);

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
            // If a key is missing, get returns null and getAsString throws; the catch then leaves
            // that field and the ones after it blank.
            if (!addressJSON.isEmpty()) {
                JsonObject addObject = new JsonParser().parse(addressJSON).getAsJsonObject();

                edtHouseNo.setText(addObject.get("house").getAsString());
                edtLine1.setText(addObject.get("line1").getAsString());
                edtLine2.setText(addObject.get("line2").getAsString());
                edtCity.setText(addObject.get("city").getAsString());
                edtState.setText(addObject.get("state").getAsString());
                edtCountry.setText(addObject.get("country").getAsString());
                edtLandmark.setText(addObject.get("landmark").getAsString());
                edtPincode.setText(addObject.get("pincode").getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edtHouseNo.getText().toString().isEmpty() &&
                        !edtLine1.getText().toString().isEmpty() &&
                        !edtCity.getText().toString().isEmpty() &&
                        !edtState.getText().toString().isEmpty() &&
                        !edtPincode.getText().toString().isEmpty()
                ) {
                    String address = edtHouseNo.getText().toString() + ",\n" +
                            edtLine1.getText().toString() + ",\n" +
                            edtLine2.getText().toString() + ",\n" +
                            edtCity.getText().toString() + ", " +
                            edtState.getText().toString() + ",\n" +
                            edtCountry.getText().toString() + " - " +
                            edtPincode.getText().toString() + ",\n" +
                            "Landmark: " + edtLandmark.getText().toString();

                    address = address.replaceAll(",\n,", ",");

                    txtAddress.setText(address);
                    // Clears the "Enter Address" error that addToBasket may have set earlier.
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

                    AppPreferences.setValueInSharedPreference(DonationActivity.this, Constants.KEY_ADDRESS, object.toString());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(DonationActivity.this, "Enter required address fields", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.show();
    }
}
