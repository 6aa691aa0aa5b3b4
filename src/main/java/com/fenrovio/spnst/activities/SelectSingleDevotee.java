/*
 * Activity screen that books one pooja for one devotee and adds it to the in-memory cart. On
 * creation it shows the pooja held in TempleData.selectedPooja and loads the user's devotees from
 * the server. For prasadam poojas it also shows collection-mode choices and a postal address. Taps
 * on the devotee name, the date and the address links open dialogs that fill selectedDevotee,
 * selectedDate and the stored address, and the basket button reads all three. The basket button
 * checks its rules in a fixed order, builds a JSON request and a Cart item, appends the item to
 * CartData.cartList and restarts MainActivity with the cart showing.
 */
package com.fenrovio.spnst.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.fenrovio.spnst.service.model.TempleData;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.fenrovio.spnst.utilities.Utility;
import com.savvi.rangedatepicker.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One click handler serves every tappable view on this screen, and onClick tells them apart by
 * view id.
 */
public class SelectSingleDevotee extends AppCompatActivity implements View.OnClickListener {

    ServerRepository repository;
    TextView txtPoojaDate, txtTerms, txtDevoteeName, txtAddress;
    CheckBox chkConditions;
    RadioGroup radioGroup;
    /**
     * Holds the chosen day as "yyyy-MM-dd" and is written only by the date dialog; while it is
     * null or empty the basket button refuses to add the item.
     */
    String selectedDate;
    /**
     * Server array of devotee objects; its order matches devoteeNamesList because both are filled
     * in the same loop, and the picker relies on that to map a tapped row index back to an object.
     */
    JsonArray devoteeList;
    List<String> devoteeNamesList;
    /**
     * Defaults to the first devotee after each load and is replaced from the picker; it stays null
     * while the user has no devotees, which blocks adding to the basket.
     */
    JsonObject selectedDevotee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_single_devotee);

        // TempleData.selectedPooja must already be set before this screen starts, because the
        // title, fare, prasadam check, date range and basket step all read it.
        repository = new ServerRepository(this);
        findViewById(R.id.btnAddDevotee).setOnClickListener(this);
        findViewById(R.id.btnAddBasket).setOnClickListener(this);
        findViewById(R.id.txtTerms).setOnClickListener(this);
        findViewById(R.id.layoutBack).setOnClickListener(this);

        txtAddress = findViewById(R.id.txtAddress);
        txtTerms = findViewById(R.id.txtTerms);
        txtPoojaDate = findViewById(R.id.txtPoojaDate);
        txtDevoteeName = findViewById(R.id.txtDevoteeName);
        txtDevoteeName.setOnClickListener(this);
        txtPoojaDate.setOnClickListener(this);
        chkConditions = findViewById(R.id.chkConditions);
        radioGroup = findViewById(R.id.radioGroup);



        ((TextView) findViewById(R.id.txtPoojaTitle)).setText(TempleData.selectedPooja.getVazhipadName());
        ((TextView) findViewById(R.id.txtPoojaFare)).setText("₹ "+TempleData.selectedPooja.getVamount());

        txtTerms.setText("I agree to Terms & Conditions for conducting online Vazhipaadu (offering) booking.");
        // Underlines only the quoted phrase inside the sentence above; a tap anywhere on the text
        // opens the terms screen.
        Utility.setUnderLineText(txtTerms, "Terms & Conditions");

        // The list must exist before getDevotees runs, since that method clears it first.
        devoteeNamesList = new ArrayList<>();
        getDevotees();
        checkForPrasadam();
    }

    /**
     * Clearing first lets a reload after adding a devotee rebuild the names without duplicates;
     * the rows are filled later, when the server response arrives.
     */
    private void getDevotees() {
        devoteeNamesList.clear();
        int uid = AppPreferences.getIntValueFromSharedPreference(this, Constants.KEY_USER_ID);
        // The observer is tied to this activity's lifecycle, so a response that arrives after the
        // screen is destroyed is not delivered here.
        new ServerRepository(this).getDevoteeList(uid).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject jsonObject) {
                // A null response or one without the "userDevotees" key leaves the names list
                // empty and the previous selection unchanged.
                if (jsonObject != null && jsonObject.has("userDevotees")) {
                    devoteeList = jsonObject.getAsJsonArray("userDevotees");
                    for (int i = 0; i < devoteeList.size(); i++) {
                        JsonObject devotee = devoteeList.get(i).getAsJsonObject();
                        // Row label is name, relation and star, for example "Name - Self (Star)";
                        // a devotee missing any of these three keys makes getAsString fail.
                        String name = devotee.get("devoName").getAsString() +" - "+ devotee.get("devoUserRelation").getAsString() +" ("+ devotee.get("devoStar").getAsString() +")";
                        devoteeNamesList.add(name);
                    }
                    // Selecting row 0 on every successful load means adding a new devotee resets
                    // the choice to the first entry.
                    if (devoteeNamesList.size() > 0) {
                        ((TextView) findViewById(R.id.txtDevoteeName)).setText(devoteeNamesList.get(0));
                        selectedDevotee = devoteeList.get(0).getAsJsonObject();
                    }
                }
            }
        });
    }

    /**
     * The postal and distribute options exist only when the pooja type equals the literal
     * "presadam"; for other types the layout stays as inflated and no radio listener is set.
     */
    private void checkForPrasadam() {
        if ("presadam".equals(TempleData.selectedPooja.getPoojaType())) {
            findViewById(R.id.layoutModeOfPrasadam).setVisibility(View.VISIBLE);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Choosing postal shows either an add-address link or the formatted saved
                    // address, depending on whether any address has been stored yet.
                    if (checkedId == R.id.radioPostal) {
                        findViewById(R.id.layoutPostal).setVisibility(View.VISIBLE);
                        String addr = AppPreferences.getValueFromSharedPreference(SelectSingleDevotee.this, Constants.KEY_ADDRESS);
                        if (addr.isEmpty()){
                            findViewById(R.id.layoutAddAddress).setVisibility(View.VISIBLE);
                            findViewById(R.id.layoutEditAddress).setVisibility(View.GONE);
                        }else{
                            findViewById(R.id.layoutAddAddress).setVisibility(View.GONE);
                            findViewById(R.id.layoutEditAddress).setVisibility(View.VISIBLE);
                            // Parses the JSON written by showAddressDialog; every key read below
                            // must be present in it.
                            JsonObject jsonObject = new JsonParser().parse(addr).getAsJsonObject();
                            // With an empty line2 the text holds "Main Rd,\n,\nCity"; the
                            // replaceAll turns ",\n," into "," and gives "Main Rd,\nCity", so one
                            // blank line is dropped.
                            String address = (jsonObject.get("house").getAsString() + ",\n" +
                                    jsonObject.get("line1").getAsString() + ",\n" +
                                    jsonObject.get("line2").getAsString() + ",\n" +
                                    jsonObject.get("city").getAsString() + ", "+
                                    jsonObject.get("state").getAsString() +",\n" +
                                    jsonObject.get("country").getAsString() + " - " +
                                    jsonObject.get("pincode").getAsString() + ",\nLandmark: " +
                                    jsonObject.get("landmark").getAsString()).replaceAll(",\n,", ",");
                            txtAddress.setText(address);
                        }
                    }else {
                        // Any other option hides the postal block, but the saved address stays in
                        // preferences for a later postal choice.
                        findViewById(R.id.layoutPostal).setVisibility(View.GONE);
                    }
                }
            });
            // These links get their click handler only here, so they respond only on prasadam
            // poojas.
            findViewById(R.id.txtAddAddress).setOnClickListener(this);
            findViewById(R.id.txtEditAddress).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddDevotee) {
            // The dialog gathers the new devotee's details and hands them back as a JSON object
            // through the listener.
            AddDevoteeDialog addDevoteeDialog = new AddDevoteeDialog();
            addDevoteeDialog.showDialog(this, new ClickEventListener() {
                @Override
                public void onClickedDialog(JsonObject object) {
                    new ServerRepository(SelectSingleDevotee.this).addDevotee(object).observe(SelectSingleDevotee.this, new Observer<JsonObject>() {
                        @Override
                        public void onChanged(JsonObject jsonObject) {
                            // A non-null reply counts as success and triggers a reload, which also
                            // resets the selected devotee to the first row.
                            if (jsonObject != null) {
                                Toast.makeText(SelectSingleDevotee.this, "New devotee is added succesfully..", Toast.LENGTH_LONG).show();
                                getDevotees();
                            }else {
                                Toast.makeText(SelectSingleDevotee.this, "Failed to add new devotee.. Please retry.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
        }else if (v.getId() == R.id.btnAddBasket) {
            // The checks run in order, one-per-cart rule, then devotee, date and terms, and only
            // the first failing one is reported.
            if ("UDAYASTAMANA POOJA".equals(TempleData.selectedPooja.getVazhipadName()) && isPoojaAlreadyInCart()){
                Toast.makeText(this, "Pooja is already in Cart; You can book only one UDAYASTAMANA POOJA per one Cart", Toast.LENGTH_LONG).show();
            }else if (selectedDevotee == null) {
                Toast.makeText(this, "Please select at least one devotee for adding to basket", Toast.LENGTH_LONG).show();
            }else if (selectedDate == null || selectedDate.isEmpty()) {
                Toast.makeText(this, "Please select a date for booking", Toast.LENGTH_LONG).show();
            }else if (!chkConditions.isChecked()) {
                Toast.makeText(this, "Please agree to the Terms & Conditions before adding to basket.", Toast.LENGTH_LONG).show();
            }else {
                // Postal delivery adds Constants.POSTAL_FARE to the base fare, so a base fare of
                // 100 becomes 100 plus that fare; every other choice keeps the base fare.
                int amount = TempleData.selectedPooja.getVamount();
                // Mode 1 stays for non-prasadam poojas and for collection at the temple.
                // Distribute maps to 2 and postal maps to 3.
                int collectionMode = 1;
                if ("presadam".equals(TempleData.selectedPooja.getPoojaType())) {
                    if (radioGroup.getCheckedRadioButtonId() == R.id.radioPostal) {
                        amount = amount + Constants.POSTAL_FARE;
                    }
                    if (radioGroup.getCheckedRadioButtonId() == R.id.radioPostal) {
                        collectionMode = 3;
                    } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioDistribute) {
                        collectionMode = 2;
                    }
                }
                // Request body kept inside the cart item for later submission; "dieitieId" carries
                // TempleData.selectedDiety as it stands.
                JsonObject object = new JsonObject();
                object.addProperty("devoId", selectedDevotee.get("id").getAsInt());
                object.addProperty("vazhipadId", TempleData.selectedPooja.getId());
                object.addProperty("vazhipadDate", selectedDate);
                object.addProperty("dieitieId", TempleData.selectedDiety);
                object.addProperty("collectionMode", collectionMode);
                // The displayed address text is sent only for postal mode; every other mode sends
                // an empty string.
                object.addProperty("address", collectionMode == 3 ? txtAddress.getText().toString() : "");

                // singleAmount keeps the base fare while amount includes any postal fare, so the
                // two differ only for postal prasadam.
                Cart cartItem = new Cart();
                cartItem.setSingleDevotee(true);
                cartItem.setSingleDevotee(selectedDevotee.get("devoName").getAsString());
                cartItem.setSingleDevoteSign(selectedDevotee.get("devoStar").getAsString());
                cartItem.setSingleAmount(TempleData.selectedPooja.getVamount());
                cartItem.setSingleDevoteDate(selectedDate);
                cartItem.setSingleDevoteeObject(object);
                cartItem.setVazhipadId(TempleData.selectedPooja.getId());
                cartItem.setVazhipadName(TempleData.selectedPooja.getVazhipadName());
                cartItem.setAmount(amount);

                // The cart is a shared static list, so the item persists across activities for as
                // long as the process lives.
                CartData.cartList.add(cartItem);
                Toast.makeText(this, "Items are added to cart", Toast.LENGTH_LONG).show();

                // The showCart extra asks MainActivity to open on the cart, and finishAffinity
                // closes this task's stacked activities so Back does not return here.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("showCart", true);
                startActivity(intent);
                finishAffinity();
            }
        } else if (v.getId() == R.id.txtTerms) {
            startActivity(new Intent(this, TermsActivity.class));
        } else if (v.getId() == R.id.txtAddAddress) {
            showAddressDialog(this);
        }  else if (v.getId() == R.id.txtEditAddress) {
            showAddressDialog(this);
        } else if (v.getId() == R.id.layoutBack) {
            finish();
        } else if (v.getId() == R.id.txtDevoteeName) {
            showDevoteeListDialog(v);

        } else if (v.getId() == R.id.txtPoojaDate) {
            showDateDialog(v);

        }
    }

    /**
     * Returns true as soon as one cart item's name matches; an empty cart or items without a name
     * give false.
     */
    private boolean isPoojaAlreadyInCart() {
        boolean isPresent = false;
        if (CartData.cartList.size() > 0){
            for (Cart cart: CartData.cartList){
                // String.matches treats the stored cart name as a regular expression and tests it
                // against the whole literal, so a stored name equal to that plain text matches.
                if (cart.getVazhipadName() != null && "UDAYASTAMANA POOJA".matches(cart.getVazhipadName())){
                    isPresent = true;
                    break;
                }
            }
        }else{
            isPresent = false;
        }
        return isPresent;
    }

    /**
     * Passing the tapped view in lets the click handler write the chosen label straight into it.
     */
    private void showDevoteeListDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("Select Any Devotee");
        ArrayAdapter<String> starAdapter = new ArrayAdapter<>(this, R.layout.item_starsign, devoteeNamesList);
        builder.setAdapter(starAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView)v).setText(devoteeNamesList.get(which));
                // The row index picks the object from devoteeList, relying on both lists sharing
                // one order.
                selectedDevotee = devoteeList.get(which).getAsJsonObject();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showDateDialog(View v) {

        // The list stays empty, so the calendar opens with no day preselected, even after an
        // earlier choice.
        ArrayList<Date> dates = new ArrayList<>();
        View dialogView = getLayoutInflater().inflate(R.layout.layout_calendar, null);
        Calendar nextYear = Calendar.getInstance();
        // The upper bound is five years from now.
        nextYear.add(Calendar.YEAR, 5);
        Calendar lastYear = Calendar.getInstance();

        final CalendarPickerView calendar = dialogView.findViewById(R.id.calendar_view);
        TextView btnSelectDates = dialogView.findViewById(R.id.btnSelectDates);
        ImageView btnClose = dialogView.findViewById(R.id.btnClose);
        // The lower bound moves forward by the pooja's pre-booking days, so a value of 2 makes the
        // earliest selectable day two days after today.
        lastYear.add(Calendar.DATE, TempleData.selectedPooja.getPreBooking());
        // Month headers use the device locale, and single mode means at most one day can be
        // selected.
        calendar.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDates(dates);
        calendar.scrollToDate(new Date());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        btnSelectDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming with no day picked leaves selectedDate and the label unchanged and
                // just closes the dialog.
                if (calendar.getSelectedDates().size()> 0) {
                    // Locale.US keeps the stored date in ASCII digits whatever the device
                    // language, unlike the header format above.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                     selectedDate = format.format(calendar.getSelectedDates().get(0));
                    ((TextView)v).setText(Utility.formateDateFromstring(selectedDate));
                }
                alertDialog.dismiss();
            }
        });
        // The close icon discards any pick without touching selectedDate.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Opens the same dialog for both adding and editing; when an address is stored it is loaded
     * into the fields first.
     */
    private void showAddressDialog(final Context context) {
        String addr = AppPreferences.getValueFromSharedPreference(SelectSingleDevotee.this, Constants.KEY_ADDRESS);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_address, null);
        Button btnSave = dialogView.findViewById(R.id.btnSave);
        final AppCompatEditText edtHouseNo = dialogView.findViewById(R.id.edtHouseNo);
        final AppCompatEditText edtLine1 = dialogView.findViewById(R.id.edtLine1);
        final AppCompatEditText edtLine2 = dialogView.findViewById(R.id.edtLine2);
        final AppCompatEditText edtCity = dialogView.findViewById(R.id.edtCity);
        final AppCompatEditText edtState = dialogView.findViewById(R.id.edtState);
        final AppCompatEditText edtCountry = dialogView.findViewById(R.id.edtCountry);
        final AppCompatEditText edtLandmark = dialogView.findViewById(R.id.edtLandmark);
        final AppCompatEditText edtPincode = dialogView.findViewById(R.id.edtPincode);

        // A malformed or incomplete stored address is caught and logged, so the dialog still opens
        // with whatever fields were filled before the failure.
        try {
            if (!addr.isEmpty()){
                JsonObject jsonObject = new JsonParser().parse(addr).getAsJsonObject();
                edtHouseNo.setText(jsonObject.get("house").getAsString());
                edtLine1.setText(jsonObject.get("line1").getAsString());
                edtLine2.setText(jsonObject.get("line2").getAsString());
                edtCity.setText(jsonObject.get("city").getAsString());
                edtState.setText(jsonObject.get("state").getAsString());
                edtCountry.setText(jsonObject.get("country").getAsString());
                edtLandmark.setText(jsonObject.get("landmark").getAsString());
                edtPincode.setText(jsonObject.get("pincode").getAsString());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtHouseNo.getText().toString().isEmpty() || edtLine1.getText().toString().isEmpty()
                        || edtCity.getText().toString().isEmpty() || edtState.getText().toString().isEmpty()
                        || edtPincode.getText().toString().isEmpty()){
                    Toast.makeText(SelectSingleDevotee.this, "Enter required address fields",
                            Toast.LENGTH_SHORT).show();
                }else{
                    // The same text as the one built when the radio button changes, pincode after
                    // the country; the same replaceAll collapses empty fields.
                    String address = (edtHouseNo.getText().toString() + ",\n" +
                            edtLine1.getText().toString() + ",\n" +
                            edtLine2.getText().toString() + ",\n" +
                            edtCity.getText().toString() + ", "+
                            edtState.getText().toString() +",\n" +
                            edtCountry.getText().toString() + " - " +
                            edtPincode.getText().toString() + ",\nLandmark: " +
                            edtLandmark.getText().toString()).replaceAll(",\n,", ",");
                    // The shown text is what the basket step sends as the postal address, so
                    // editing here changes the next booking's address.
                    txtAddress.setText(address);

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("house", edtHouseNo.getText().toString());
                    jsonObject.addProperty("line1", edtLine1.getText().toString());
                    jsonObject.addProperty("line2", edtLine2.getText().toString());
                    jsonObject.addProperty("city", edtCity.getText().toString());
                    jsonObject.addProperty("state", edtState.getText().toString());
                    jsonObject.addProperty("country", edtCountry.getText().toString());
                    jsonObject.addProperty("landmark", edtLandmark.getText().toString());
                    jsonObject.addProperty("pincode", edtPincode.getText().toString());
                    // Persisting under KEY_ADDRESS lets the radio listener and the next opening of
                    // this dialog read the same address back.
                    AppPreferences.setValueInSharedPreference(SelectSingleDevotee.this, Constants.KEY_ADDRESS, jsonObject.toString());

                    // Switches from the add link to the edit view, as the radio listener does when
                    // an address already exists.
                    findViewById(R.id.layoutAddAddress).setVisibility(View.GONE);
                    findViewById(R.id.layoutEditAddress).setVisibility(View.VISIBLE);

                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

}
