/*
 * Builds a darshan booking and adds it to the shared cart. The user picks a darshan from
 * TempleData.templeDetails, a devotee from the list fetched for the stored user id, a head count,
 * and one or more dates in a calendar dialog. Picking a darshan or confirming dates calls
 * syncBasket, which shows dates × people × darshan amount. addToBasket checks every field and both
 * checkboxes, builds one request object per date and wraps it in a Cart appended to the static
 * CartData.cartList. It then reopens MainActivity with the cart shown.
 */
package com.fenrovio.spnst.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.customviews.AddDevoteeDialog;
import com.fenrovio.spnst.interfaces.ClickEventListener;
import com.fenrovio.spnst.service.model.Cart;
import com.fenrovio.spnst.service.model.CartData;
import com.fenrovio.spnst.service.model.Darshan;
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

public class DarshanActivity extends AppCompatActivity {

    TextView txtDarshanAmount, txtSelectDate, txtTotalAmount;
    TextView txtDevoteeName;
    TextView txtTerms, txtDarshanTiming;
    EditText edtNoOfDevotee, edtSelectDate;
    CheckBox chkConditions,chkConditionsHindu;
    /**
     * Last computed price in rupees; addToBasket recomputes it from the current inputs rather than
     * reading back the displayed text.
     */
    int totalAmount =0;
    /**
     * Dates confirmed in the calendar dialog; the dialog preselects them and replaces the whole
     * list on confirm, and an empty list blocks addToBasket.
     */
    List<Date> currentSelectedDates;
    /**
     * Labels of the form "name (star)", built in the same order as devoteeList so one dialog
     * position indexes both lists.
     */
    List<String> devoteeNamesList;
    Darshan selectedDarshan;
    /**
     * Devotee JSON chosen in the dialog; its "id", "devoName" and "devoStar" feed the request and
     * the cart label.
     */
    JsonObject  selectedDevotee;
    /**
     * Raw "userDevotees" array from the last successful fetch; it is null until one arrives.
     */
    JsonArray devoteeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_darshan);

        txtDarshanAmount = findViewById(R.id.txtDarshanAmount);
        txtSelectDate = findViewById(R.id.txtSelectDate);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        txtDevoteeName = findViewById(R.id.txtDevoteeName);

        txtTerms = findViewById(R.id.txtTerms);
        txtDarshanTiming = findViewById(R.id.txtDarshanTiming);
        edtNoOfDevotee = findViewById(R.id.edtNoOfDevotee);
        edtSelectDate = findViewById(R.id.edtSelectDate);
        chkConditions = findViewById(R.id.chkConditions);
        chkConditionsHindu = findViewById(R.id.chkConditionsHindu);

        // Tapping the date field opens the multi-date calendar dialog built in showCustomDialog.
        edtSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog(DarshanActivity.this  );
            }
        });

        // Created before any dialog or syncBasket can read or replace it.
        currentSelectedDates =  new ArrayList<>();

        findViewById(R.id.btnAddBasket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToBasket();
            }
        });

        findViewById(R.id.layoutBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DarshanActivity.this, TermsActivity.class));
            }
        });

        findViewById(R.id.txtDevoteeName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDevoteeListDialog(v);
            }
        });

        findViewById(R.id.txtDarshan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDarshanListDialog(v);
            }
        });

        findViewById(R.id.btnAddDevotee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewDevotee();
            }
        });

        txtTerms.setText("I agree to Terms & Conditions for conducting online Vazhipaadu (offering) booking.");
        Utility.setUnderLineText(txtTerms,"Terms & Conditions");

        // TempleData.templeDetails is a static field read here without loading it; when it is null
        // the timing shows "Not Available" and the darshan picker refuses to open.
        if(TempleData.templeDetails != null){
            txtDarshanTiming.setText("\n"+TempleData.templeDetails.getTempleDarsanTime());
        }
        else{
            txtDarshanTiming.setText("Not Available");
        }


        // The list must exist before getDevotees, which clears it and fills it when the server
        // replies.
        devoteeNamesList =  new ArrayList<>();
        getDevotees();

    }

    /**
     * Shows AddDevoteeDialog and posts the JSON it returns, unchanged, through
     * ServerRepository.addDevotee. A non-null reply triggers a fresh devotee fetch so the new
     * entry appears in the picker.
     */
    private void addNewDevotee() {

        new AddDevoteeDialog().showDialog(DarshanActivity.this, new ClickEventListener() {
            @Override
            public void onClickedDialog(JsonObject object) {
                ServerRepository repo = new ServerRepository(DarshanActivity.this);
                repo.addDevotee(object).observe(DarshanActivity.this, new Observer<JsonObject>() {
                    @Override
                    public void onChanged(JsonObject jsonObject) {
                        if(jsonObject!=null){
                            Toast.makeText(DarshanActivity.this,"New devotee is added successfully..",Toast.LENGTH_LONG).show();
                            // getDevotees clears devoteeNamesList first, so the names are rebuilt
                            // rather than appended a second time.
                            getDevotees();
                        }
                        else{
                            Toast.makeText(DarshanActivity.this,"Failed to add new devotee.. Please retry.",Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });
    }

    private void addToBasket() {
        // Checks run in a fixed order: darshan, devotee, head count and dates, then both condition
        // checkboxes. The first failure shows its own toast and returns before anything reaches
        // the cart.
        if(selectedDarshan==null){
            Toast.makeText(this,"Select a darshan to continue..",Toast.LENGTH_SHORT).show();
            return;
        }
        else if(selectedDevotee == null){
            Toast.makeText(this,"Select any devotee to continue..",Toast.LENGTH_SHORT).show();
            return;
        }
        else if(edtNoOfDevotee.getText().toString().isEmpty() || currentSelectedDates.size()==0){
            Toast.makeText(this,"Please select/fill all required fields..",Toast.LENGTH_SHORT).show();
            return;
        }

        if(!chkConditions.isChecked() || !chkConditionsHindu.isChecked()){
            Toast.makeText(this,"Please accept all required conditions for continuing..",Toast.LENGTH_SHORT).show();
            return;
        }

        // One request object per selected date, each repeating the darshan id, devotee id and head
        // count; for example, 3 dates give a 3-element array that differs only in "darshanDate".
        JsonArray reqArray = new JsonArray();
        // Locale.US keeps the yyyy-MM-dd output in ASCII digits whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for(int i=0;i<currentSelectedDates.size();i++){
            Date dt = currentSelectedDates.get(i);
            JsonObject reqObject = new JsonObject();
            reqObject.addProperty("darshanId",selectedDarshan.id);
            reqObject.addProperty("devoId", selectedDevotee.get("id").getAsInt());
            reqObject.addProperty("noOfPeople",Integer.parseInt(edtNoOfDevotee.getText().toString()));
            reqObject.addProperty("darshanDate",sdf.format(dt));

            reqArray.add(reqObject);
        }

        Log.v("devlog", "Req Darshan: "+reqArray.toString());

        // The head count is read again here; the emptiness check above means the length test
        // passes whenever execution reaches this point.
        int noOfPepole = 0;
        if(edtNoOfDevotee.getText().length() >0){
            noOfPepole = Integer.parseInt( edtNoOfDevotee.getText().toString());
        }

        // For example, 3 dates, 2 people and a darshan amount of 50 give 3 × 2 × 50 = 300.
        totalAmount =  currentSelectedDates.size() * noOfPepole * selectedDarshan.damount;

        // The entry is flagged as a darshan and carries the request array, the darshan id in the
        // vazhipad id slot, and display fields for price, head count and devotee.
        Cart cart = new Cart();
        cart.setVazhipadId(selectedDarshan.id);
        cart.setDarshanName(selectedDarshan.discription);
        cart.setDarshan(true);
        cart.setDarshanArray(reqArray);
        cart.setAmount(totalAmount);
        cart.setDarshanAmount(selectedDarshan.damount);
        cart.setDarshanNoOfPeople(noOfPepole);
        cart.setDarshanPrimaryDevotee(selectedDevotee.get("devoName").getAsString()+" ("+selectedDevotee.get("devoStar").getAsString()+")");

        // cartList is static and shared across screens; each call appends a new entry, so adding
        // the same booking twice gives two entries.
        CartData.cartList.add(cart);
        Toast.makeText(DarshanActivity.this,"Items are added to cart",Toast.LENGTH_LONG).show();
        // MainActivity opens with "showCart" set to true, and finishAffinity closes this screen
        // and the ones beneath it in the task.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showCart",true);
        startActivity(intent);
        finishAffinity();
    }


    private void syncBasket(){
        // dates may be picked before a darshan is chosen
        if(selectedDarshan == null){
            return;
        }
        // An empty head-count field counts as zero people, so the total shows Rs 0.
        int noOfPepole = 0;
        if(edtNoOfDevotee.getText().length() >0){
            noOfPepole = Integer.parseInt( edtNoOfDevotee.getText().toString());
        }
        // Uses only the dates confirmed in the calendar dialog; for example, 2 dates, 4 people and
        // an amount of 25 show "Rs 200".
        totalAmount =  currentSelectedDates.size() * noOfPepole * selectedDarshan.damount;
        txtTotalAmount.setText("Rs "+totalAmount);
    }

    /**
     * Inflates a calendar in MULTIPLE mode covering now to five years ahead, preselected with
     * currentSelectedDates so reopening keeps earlier picks, and shows it inside an AlertDialog.
     */
    private void showCustomDialog(Context context){
        View view = getLayoutInflater().inflate(R.layout.layout_calendar, null);

        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 5);
        final Calendar lastYear = Calendar.getInstance();
        CalendarPickerView calendar = view.findViewById(R.id.calendar_view);
        TextView btnSelectDates = view.findViewById(R.id.btnSelectDates);
        ImageView btnClose  = view.findViewById(R.id.btnClose);

        calendar.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .withSelectedDates(currentSelectedDates);
        calendar.scrollToDate(new Date());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        btnSelectDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmed selection replaces the shared list through clear then addAll
                // before the total is recomputed.
                edtSelectDate.setText( calendar.getSelectedDates().size()+" Days Selected");
                currentSelectedDates.clear();
                currentSelectedDates.addAll(calendar.getSelectedDates());
                syncBasket();
                alertDialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without confirming discards any toggled days; currentSelectedDates keeps
                // its previous contents.
                alertDialog.dismiss();
            }
        });


        alertDialog.show();

    }

    /**
     * Opens a single-date system picker set to today, with today's instant as the minimum date so
     * earlier days cannot be chosen; the result goes to dateSetListener.
     */
    private void showDateChooser(View v) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(v.getContext(), this.dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
    }


    /**
     * Lists each darshan's discription in the order of getDarshans(); a tap stores that darshan,
     * writes its name into the tapped view, shows its amount and refreshes the total.
     */
    private void showDarshanListDialog(final View v){

        if(TempleData.templeDetails ==null) {
            Toast.makeText(this,"No Darshans Available..", Toast.LENGTH_SHORT).show();
            return;
        }

        final List<String> darshanList = new ArrayList<>();

        for(Darshan darshan : TempleData.templeDetails.getDarshans()){
            darshanList.add(darshan.discription);
        }

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builderSingle.setTitle("Select A Darshan");


        final ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_starsign, darshanList);

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position "which" indexes getDarshans() directly, which works because
                // darshanList was built from that list in the same order.
                selectedDarshan = TempleData.templeDetails.getDarshans().get(which);
                ((TextView) v).setText(darshanList.get(which));
                txtDarshanAmount.setText("Rs "+selectedDarshan.damount);
                syncBasket();

                dialog.dismiss();
            }
        });
        builderSingle.create().show();
    }

    /**
     * Shows the current devoteeNamesList; before any fetch succeeds the list is empty and the
     * dialog offers no choices.
     */
    private void showDevoteeListDialog(final View v){

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builderSingle.setTitle("Select Any Devotee");


        final ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_starsign, devoteeNamesList);

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) v).setText(devoteeNamesList.get(which));
                // The same position is used in devoteeList, which holds because the names were
                // built from that array in order.
                selectedDevotee = devoteeList.get(which).getAsJsonObject();
                dialog.dismiss();
            }
        });
        builderSingle.create().show();
    }

    /**
     * Writes the picked day into the date field, formatted first as yyyy-MM-dd and then through
     * Utility.formateDateFromstring, and refreshes the total. It leaves currentSelectedDates
     * unchanged, so the price still counts only the calendar-dialog dates.
     */
    final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Starts from the current time and replaces only year, month and day; month is
            // zero-based both from DatePicker and in Calendar.MONTH.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            String formattedDate = sdf.format(calendar.getTime());
            edtSelectDate.setText(Utility.formateDateFromstring(formattedDate));

            syncBasket();
        }
    };

    private void getDarshans(){

    }

    /**
     * Clears the labels, reads the user id stored under Constants.KEY_USER_ID and observes
     * ServerRepository.getDevoteeList for it. A reply with "userDevotees" replaces devoteeList and
     * adds one "name (star)" label per entry. A null reply or a reply without that key leaves the
     * labels empty.
     */
    private void getDevotees() {
        devoteeNamesList.clear();
        int userId = AppPreferences.getIntValueFromSharedPreference(this, Constants.KEY_USER_ID);

        final ServerRepository userServerRepository = new ServerRepository(this);
        userServerRepository.getDevoteeList(userId).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject jsonObject) {
                if(jsonObject!=null) {
                    if (jsonObject.has("userDevotees")) {
                        devoteeList = jsonObject.getAsJsonArray("userDevotees");
                        for (int i = 0; i < devoteeList.size(); i++) {
                            JsonObject deObject = devoteeList.get(i).getAsJsonObject();
                            String devotee = deObject.get("devoName").getAsString()+" ("+deObject.get("devoStar").getAsString()+")";
                            devoteeNamesList.add(devotee);
                        }
                    }
                }
            }
        });
    }



}
