/*
 * Lets the user pick devotees and dates for the pooja held in TempleData, shows a running total,
 * and turns the choice into a Cart entry appended to CartData.cartList. The devotee list is
 * fetched from the server and handed to DevoteeListAdapter, which reports picks back through the
 * SelectDevoteeListener callbacks. Those callbacks update selectedIndexes and selectedDatesCount,
 * and each one re-runs syncBasket to refresh the item count and total. For prasadam poojas a radio
 * group picks the collection mode, and postal delivery needs an address kept as JSON in shared
 * preferences. Adding to the basket checks the choices in order, rebuilds the amount, then opens
 * MainActivity on the cart.
 */
package com.fenrovio.spnst.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.adapter.DevoteeListAdapter;
import com.fenrovio.spnst.customviews.AddDevoteeDialog;
import com.fenrovio.spnst.interfaces.ClickEventListener;
import com.fenrovio.spnst.interfaces.SelectDevoteeListener;
import com.fenrovio.spnst.service.model.Cart;
import com.fenrovio.spnst.service.model.CartData;
import com.fenrovio.spnst.service.model.TempleData;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.fenrovio.spnst.utilities.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for the screen's buttons and as the adapter's selection listener,
 * so the selection state lives in the fields below and changes through these callbacks.
 */
public class SelectPoojaDevotee extends AppCompatActivity implements View.OnClickListener, SelectDevoteeListener {

    ServerRepository repository;
    /**
     * Raw server array of devotee objects, each matched by its "id" field; null until the first
     * successful response.
     */
    JsonArray devotteeList;
    RecyclerView recycleDevotees;
    TextView txtNoItems, txtTotalAmount, txtAddress, txtTerms;
    /**
     * Maps a devotee id to the number of dates the adapter reports for it; each report overwrites
     * the entry, and nothing here removes entries.
     */
    HashMap<String, Integer> selectedDatesCount;
    /**
     * Holds devotee ids as strings, not list positions; this same list instance is handed to each
     * adapter built in setAdapter.
     */
    List<String> selectedIndexes;
    RadioGroup radioGroup;
    CheckBox chkConditions;
    DevoteeListAdapter devoteeListAdapter;
    /**
     * Read from the launching intent, false when absent; it is only forwarded to the adapter.
     */
    boolean isAddressInclude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pooja_devotee);
        repository=new ServerRepository(this);
        selectedIndexes=new ArrayList<>();
        selectedDatesCount=new HashMap<>();
        isAddressInclude=getIntent().getBooleanExtra("isAddressInclude",false);
        findViewById(R.id.btnAddDevotee).setOnClickListener(this);
        findViewById(R.id.btnAddBasket).setOnClickListener(this);
        findViewById(R.id.txtTerms).setOnClickListener(this);
        findViewById(R.id.layoutBack).setOnClickListener(this);
        txtNoItems=findViewById(R.id.txtNoItems);
        txtTotalAmount=findViewById(R.id.txtTotalAmount);
        txtAddress=findViewById(R.id.txtAddress);
        txtTerms=findViewById(R.id.txtTerms);
        chkConditions=findViewById(R.id.chkConditions);
        radioGroup=findViewById(R.id.radioGroup);

        TextView txtTitle=findViewById(R.id.txtPoojaTitle);
        // TempleData.selectedPooja must already be set before this screen opens; it is read
        // throughout and never assigned here.
        txtTitle.setText(TempleData.selectedPooja.getVazhipadName());

        TextView txtPoojaFare=findViewById(R.id.txtPoojaFare);
        txtPoojaFare.setText("\u20B9 "+ TempleData.selectedPooja.getVamount());

        recycleDevotees=findViewById(R.id.recycleDevotees);
        recycleDevotees.setLayoutManager(new LinearLayoutManager(this));

        txtTerms.setText("I agree to Terms & Conditions for conducting online Vazhipaadu (offering) booking.");
        Utility.setUnderLineText(txtTerms,"Terms & Conditions");
        // This first sync runs before any data arrives, so it shows "0 Items" and a zero total;
        // the adapter is still null, so the postal fare branch is skipped.
        syncBasket();

        /**
         * Get devotee list from server
         */
        getDevoteeList();

        /**
         * check pooja has prasadam and if has
         * show delivery options
         */
        checkForPrasadam();
    }

    private void checkForPrasadam() {
        // Only this exact pooja type string shows the delivery section; other poojas keep it
        // hidden, never add postage and set no prasadam data on the cart.
        if("presadam".equals(TempleData.selectedPooja.getPoojaType())){
            findViewById(R.id.layoutModeOfPrasadam).setVisibility(View.VISIBLE);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Postal either prompts to add an address or shows the stored one; any other
                    // choice hides the postal block. Both paths resync because postage changes the
                    // total.
                    if(checkedId == R.id.radioPostal){
                        findViewById(R.id.layoutPostal).setVisibility(View.VISIBLE);
                        String address=AppPreferences.getValueFromSharedPreference(SelectPoojaDevotee.this, Constants.KEY_ADDRESS);
                        if(address.isEmpty()){
                            findViewById(R.id.layoutAddAddress).setVisibility(View.VISIBLE);
                            findViewById(R.id.layoutEditAddress).setVisibility(View.GONE);
                        }else{
                            findViewById(R.id.layoutAddAddress).setVisibility(View.GONE);
                            findViewById(R.id.layoutEditAddress).setVisibility(View.VISIBLE);
                            // The stored address is the JSON written by showAddressDialog, so
                            // every key read below is present.
                            JsonObject object=new JsonParser().parse(address).getAsJsonObject();

                            String str=object.get("house").getAsString()+",\n"+
                                    object.get("line1").getAsString()+",\n"+
                                    object.get("line2").getAsString()+",\n"+
                                    object.get("city").getAsString()+", "+
                                    object.get("state").getAsString()+",\n"+
                                    object.get("country").getAsString()+" - "+object.get("pincode").getAsString()+",\n"+
                                    "Landmark: "+object.get("landmark").getAsString();
                            // An empty second line leaves ",\n,\n" in sequence, and replacing
                            // ",\n," with "," drops that blank line, as showAddressDialog does.
                            str=str.replaceAll(",\n,",",");
                            txtAddress.setText(str);
                        }

                    } else{
                        findViewById(R.id.layoutPostal).setVisibility(View.GONE);
                    }
                    syncBasket();
                }
            });


            // Set only for prasadam poojas, since the address links exist only inside the delivery
            // section.
            findViewById(R.id.txtAddAddress).setOnClickListener(this);
            findViewById(R.id.txtEditAddress).setOnClickListener(this);

        }
    }

    private void getDevoteeList(){
        int userId=AppPreferences.getIntValueFromSharedPreference(this, Constants.KEY_USER_ID);
        // Each call observes a fresh LiveData bound to this activity's lifecycle; after a devotee
        // is added it runs again, replacing devotteeList and building a new adapter.
        repository.getDevoteeList(userId).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject response) {

                if(response!=null){
                    // Only a "Success" message updates the list; a null response or any other
                    // message leaves the screen as it was.
                    String msg=response.get("message").getAsString();
                    if("Success".equals(msg)){
                        devotteeList=response.getAsJsonArray("userDevotees");

                        /**
                         * Check whether user has registered to
                         * list and auto add to selected list
                         */
                        if(selectedIndexes.size()==0 && hasUserInDevoteeList()){
                            // Stored as a string so it matches the string ids used by the contains
                            // checks elsewhere.
                            selectedIndexes.add(""+userId);
                            syncBasket();
                        }
                        // The adapter is built after the auto-select, so it starts with the user
                        // already in the shared selection list.
                        setAdapter(devotteeList);

                    }
                }

            }
        });
    }

    /**
     * Linear scan comparing each integer "id" with the stored user id, stopping at the first
     * match; devotteeList must be non-null.
     */
    private boolean hasUserInDevoteeList() {
        boolean hasUser=false;
        int userId=AppPreferences.getIntValueFromSharedPreference(this, Constants.KEY_USER_ID);
        for(int i=0;i<devotteeList.size();i++){
            JsonObject object=devotteeList.get(i).getAsJsonObject();
            int devoteeId=object.get("id").getAsInt();
            if( devoteeId==userId){
                hasUser=true;
                break;
            }
        }
        return hasUser;
    }


    /**
     * Builds a new adapter on every load instead of updating the old one; a null array leaves the
     * previous adapter in place.
     */
    private void setAdapter(JsonArray devoteeList){
        if(devoteeList!=null){
            devoteeListAdapter=new DevoteeListAdapter(this, devoteeList,selectedIndexes,this,isAddressInclude);
            recycleDevotees.setAdapter(devoteeListAdapter);
        }

    }

    /**
     * The preview total is the sum of all per-devotee date counts times the pooja amount; for
     * example, counts {A:2, B:1} at 50 give 150. Postal delivery adds POSTAL_FARE once per distinct
     * date, as the cart amount below does.
     */
    private void syncBasket(){
        // The item count is the number of selected devotees, not the number of dates.
        txtNoItems.setText(selectedIndexes.size()+" Items");
        int totalAmount=0;
        for(String key:selectedDatesCount.keySet()){
           int count=selectedDatesCount.get(key);
           totalAmount=totalAmount+count;
        }
        totalAmount=totalAmount*TempleData.selectedPooja.getVamount();
        if("presadam".equals(TempleData.selectedPooja.getPoojaType())){

            // The adapter check matters because this runs before the list loads; postage counts
            // distinct days across all devotees, so two devotees booked on one day pay one fare.
            if(radioGroup.getCheckedRadioButtonId()==R.id.radioPostal && devoteeListAdapter!=null){
                totalAmount=totalAmount+(getSingleDatesCount(devoteeListAdapter.getSelectedDates())*Constants.POSTAL_FARE);
            }
        }

        txtTotalAmount.setText("\u20B9 "+totalAmount);

    }

    @Override
    public void onClick(View v) {
        // The dialog hands back the entered devotee; any non-null server response counts as
        // success and reloads the list, while null asks the user to retry.
        if(v.getId()==R.id.btnAddDevotee){
            AddDevoteeDialog dialog=new AddDevoteeDialog();
            dialog.showDialog(this, new ClickEventListener() {
                @Override
                public void onClickedDialog(JsonObject devoteeInput) {
                    new ServerRepository(SelectPoojaDevotee.this).addDevotee(devoteeInput).observe(SelectPoojaDevotee.this, new Observer<JsonObject>() {
                        @Override
                        public void onChanged(JsonObject response) {
                            if(response!=null ){
                                Toast.makeText(SelectPoojaDevotee.this,"New devotee is added succesfully..",Toast.LENGTH_LONG).show();
                                getDevoteeList();
                            }else{
                                Toast.makeText(SelectPoojaDevotee.this,"Failed to add new devotee.. Please retry.",Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });

        }else if(v.getId()==R.id.btnAddBasket){

            // Falls back to an empty map so the checks below can run before the list loads; in
            // that case any selected id fails the date check.
            HashMap<String,List<Date>> selectedDatesMap=devoteeListAdapter==null ? new HashMap<>() : devoteeListAdapter.getSelectedDates();
            // Checks run in this order and only the first failure is shown; the address check
            // reads the displayed text, filled either from the stored address or from the dialog.
            if(selectedIndexes.size()==0){
                Toast.makeText(this,"Please select at least one devotee for adding to basket",Toast.LENGTH_LONG).show();
            }else if(!checkPoojaDatesAreIncludes(selectedDatesMap)){
                Toast.makeText(this,"Please select dates for selected devotees.",Toast.LENGTH_LONG).show();
            }else if((radioGroup.getCheckedRadioButtonId()==R.id.radioPostal && txtAddress.getText().toString().isEmpty())){
                Toast.makeText(this,"Please enter the shipping address for prasadam delivery",Toast.LENGTH_LONG).show();
            }else if(!chkConditions.isChecked()){
                Toast.makeText(this,"Please agree to the Terms & Conditions before adding to basket.",Toast.LENGTH_LONG).show();
            }else{

                // Holds one entry per selected devotee per date, and reOrderDevoteeList then keeps
                // one entry per id.
                JsonArray devotees=getSelectedDevotees();
                if(devotees!=null){

                    Cart cartObj=new Cart();
                    cartObj.setDevoteesList(reOrderDevoteeList(devotees));
                    cartObj.setSelectedDates(selectedDatesMap);
                    cartObj.setSelectedIndexes(selectedIndexes);

                    cartObj.setVazhipadId(TempleData.selectedPooja.getId());
                    cartObj.setVazhipadName(TempleData.selectedPooja.getVazhipadName());
                    cartObj.setVazhipadAmount(TempleData.selectedPooja.getVamount());
                    cartObj.setDietyId(TempleData.selectedDiety);


                    // Recomputed here with the same rule as syncBasket rather than read from the
                    // label; for example, 3 counted dates at 100 with postal delivery on 2
                    // distinct days gives 300 plus 2 times POSTAL_FARE.
                    int totalAmount=0;
                    for(String key:selectedDatesCount.keySet()){
                        int count=selectedDatesCount.get(key);
                        totalAmount=totalAmount+count;
                    }
                    totalAmount=totalAmount*TempleData.selectedPooja.getVamount();
                    if("presadam".equals(TempleData.selectedPooja.getPoojaType())){

                        /**
                         *If user has checked postal delivery
                         * apply  additional charges for each dates.
                         *
                         * */
                        if(radioGroup.getCheckedRadioButtonId()==R.id.radioPostal){
                            int singleDateCount=getSingleDatesCount(selectedDatesMap);
                            totalAmount=totalAmount+(singleDateCount*Constants.POSTAL_FARE);
                        }

                        /**
                         * Get prasadam collection mode.
                         * E.g.: option 1/2/3.
                         */


                        int prasdamMode=1;
                        // The mode stays 1 when neither postal nor distribute is checked;
                        // distribute gives 2, and postal gives 3 and also stores the displayed
                        // address on the cart.
                        if(radioGroup.getCheckedRadioButtonId()==R.id.radioPostal){
                            prasdamMode=3;
                            cartObj.setPrasadamPostalAddress(txtAddress.getText().toString());
                        }else if(radioGroup.getCheckedRadioButtonId()==R.id.radioDistribute){
                            prasdamMode=2;
                        }

                        cartObj.setHavingPrasadam(true);
                        cartObj.setPrasadamCollectionMode(prasdamMode);

                    }

                    cartObj.setAmount(totalAmount);

                    // The cart is a shared static list, so the entry outlives this activity.
                    CartData.cartList.add(cartObj);

                    Toast.makeText(this,"Items are added to cart",Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(this,MainActivity.class);
                    intent.putExtra("showCart",true);
                    startActivity(intent);
                    // finishAffinity closes this activity and those below it in the task, so
                    // backing out of the cart does not return to this screen.
                    finishAffinity();

                }

            }
        }else if(v.getId()==R.id.txtTerms){
            startActivity(new Intent(this,TermsActivity.class));
        }else if(v.getId()==R.id.txtAddAddress){
            showAddressDialog(this);
        }else if(v.getId()==R.id.txtEditAddress){
            showAddressDialog(this);
        }else if(v.getId()==R.id.layoutBack){
            finish();
        }
    }

    /**
     * The context must be this activity, because it is cast to SelectPoojaDevotee to reach its
     * layout inflater.
     */
    private void showAddressDialog(Context context){
        String address=AppPreferences.getValueFromSharedPreference(SelectPoojaDevotee.this, Constants.KEY_ADDRESS);
        View dialogView = ((SelectPoojaDevotee)context).getLayoutInflater().inflate(R.layout.layout_address, null);
        Button btnSave=dialogView.findViewById(R.id.btnSave);
        AppCompatEditText edtHouseNo=dialogView.findViewById(R.id.edtHouseNo);
        AppCompatEditText edtLine1=dialogView.findViewById(R.id.edtLine1);
        AppCompatEditText edtLine2=dialogView.findViewById(R.id.edtLine2);
        AppCompatEditText edtCity=dialogView.findViewById(R.id.edtCity);
        AppCompatEditText edtState=dialogView.findViewById(R.id.edtState);
        AppCompatEditText edtCountry=dialogView.findViewById(R.id.edtCountry);
        AppCompatEditText edtLandmark=dialogView.findViewById(R.id.edtLandmark);
        AppCompatEditText edtPincode=dialogView.findViewById(R.id.edtPincode);
        // A parse error or a missing key is only printed, and the fields not yet filled stay blank
        // for the user.
        try{
            if(!address.isEmpty()){
                JsonParser parser=new JsonParser();
                JsonObject object=parser.parse(address).getAsJsonObject();
                edtHouseNo.setText(object.get("house").getAsString());
                edtLine1.setText(object.get("line1").getAsString());
                edtLine2.setText(object.get("line2").getAsString());
                edtCity.setText(object.get("city").getAsString());
                edtState.setText(object.get("state").getAsString());
                edtCountry.setText(object.get("country").getAsString());
                edtLandmark.setText(object.get("landmark").getAsString());
                edtPincode.setText(object.get("pincode").getAsString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edtHouseNo.getText().toString().isEmpty() || edtLine1.getText().toString().isEmpty()  || edtCity.getText().toString().isEmpty() ||
                        edtState.getText().toString().isEmpty() || edtPincode.getText().toString().isEmpty() ){
                    Toast.makeText(SelectPoojaDevotee.this,"Enter required address fields",Toast.LENGTH_SHORT).show();
                }else{
                    String str=edtHouseNo.getText().toString()+",\n"+
                            edtLine1.getText().toString()+",\n"+
                            edtLine2.getText().toString()+",\n"+
                            edtCity.getText().toString()+", "+
                            edtState.getText().toString()+",\n"+
                            edtCountry.getText().toString()+" - "+edtPincode.getText().toString()+",\n"+
                            "Landmark: "+edtLandmark.getText().toString();
                    str=str.replaceAll(",\n,",",");
                    txtAddress.setText(str);

                    // Saved under the same keys that the radio listener and this method read back,
                    // so later visits can rebuild the text and prefill the form.
                    JsonObject object=new JsonObject();
                    object.addProperty("house",edtHouseNo.getText().toString());
                    object.addProperty("line1",edtLine1.getText().toString());
                    object.addProperty("line2",edtLine2.getText().toString());
                    object.addProperty("city",edtCity.getText().toString());
                    object.addProperty("state",edtState.getText().toString());
                    object.addProperty("country",edtCountry.getText().toString());
                    object.addProperty("landmark",edtLandmark.getText().toString());
                    object.addProperty("pincode",edtPincode.getText().toString());

                    AppPreferences.setValueInSharedPreference(SelectPoojaDevotee.this, Constants.KEY_ADDRESS,object.toString());

                    // Switches to the edit link once an address exists, matching what the radio
                    // listener shows for a stored address.
                    findViewById(R.id.layoutAddAddress).setVisibility(View.GONE);
                    findViewById(R.id.layoutEditAddress).setVisibility(View.VISIBLE);
                    alertDialog.dismiss();
                }

            }
        });

        alertDialog.show();
    }

    /**
     * Keeps the first object for each "id" in order and drops later ones; for example, ids [4, 4,
     * 7] become [4, 7]. Each id goes into the seen list even when its object is skipped.
     */
    private JsonArray reOrderDevoteeList(JsonArray arr){
        JsonArray finalArr=new JsonArray();
        List<String> ids=new ArrayList<>();

        for(int i=0;i<arr.size();i++){
            JsonObject obj=arr.get(i).getAsJsonObject();
            if(!ids.contains(obj.get("id").getAsString())){
                finalArr.add(obj);
            }
            ids.add(obj.get("id").getAsString());
        }
        return finalArr;
    }

    /**
     * Walks devotteeList in server order and keeps devotees that are both selected and have an
     * entry in the adapter's date map. Each kept object is added once per date, after writing that
     * date into its "dateSelected" field. Needs both the adapter and devotteeList to be non-null.
     */
    private  JsonArray getSelectedDevotees(){
        HashMap<String,List<Date>> selctedDatesMap=devoteeListAdapter.getSelectedDates();
        JsonArray finalArray=new JsonArray();
        // A fixed locale keeps the yyyy-MM-dd output from depending on device settings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        for(int i=0;i<devotteeList.size();i++){
            JsonObject object=devotteeList.get(i).getAsJsonObject();
            if(selectedIndexes.contains(object.get("id").getAsString()) && selctedDatesMap.containsKey(object.get("id").getAsString())){

                List<Date> datesMap=selctedDatesMap.get(object.get("id").getAsString());
                 int length=datesMap.size();
                 for(int j=0;j<length;j++){
                     Date dateObj=datesMap.get(j);
                     object.addProperty("dateSelected",sdf.format(dateObj));
                     finalArray.add(object);

                }

            }

        }
        return finalArray;

    }

    /**
     * Returns true only when every selected id has a key in the map; a key with an empty date list
     * still passes. An empty selection returns true, but onClick rejects that case first.
     */
    private boolean checkPoojaDatesAreIncludes(HashMap<String, List<Date>> selectedDatesMap){
        boolean hasDates=true;

        for(String id:selectedIndexes){
            if(!selectedDatesMap.containsKey(id)) {
                hasDates = false;
                break;
            }
        }
        return hasDates;
    }

    @Override
    public void onSelected(String id) {
        // Skips ids already present, so each devotee appears once in the selection.
        if(!selectedIndexes.contains(id)){
            selectedIndexes.add(id);
        }
        syncBasket();
    }

    @Override
    public void onUnSelected(String id) {
        // Uses the remove(Object) overload because id is a String, so the matching id is removed
        // rather than a position.
        selectedIndexes.remove(id);
        syncBasket();
    }

    @Override
    public void onDateSelected(String id, int count) {
        // Replaces the previous value, so the entry holds the devotee's current number of dates
        // rather than a running sum.
        selectedDatesCount.put(id,count);
        syncBasket();
    }

    /**
     * Counts distinct days across every devotee's dates by inserting each one into a list kept
     * sorted by MyDateComparator. For example, A on 5 and 6 March plus B on 5 March gives 2. Two
     * dates on the same day with different times count once.
     */
    public static int getSingleDatesCount(HashMap<String, List<Date>> selectedDatesMap){
        List<Date> list=new ArrayList<>();
        for(String key:selectedDatesMap.keySet()){
            List<Date> dates=selectedDatesMap.get(key);
            for(int i=0;i<dates.size();i++){
                Date date=dates.get(i);
                // binarySearch returns minus the insertion point minus one when the date is
                // absent; on an empty list that is -1, so the date goes in at index 0.
                int position=Collections.binarySearch(list, date, new MyDateComparator());
                if(position<0){
                    // keep the list sorted so the binary search stays valid
                    list.add(-position-1, date);
                }
            }

        }
        return list.size();
    }


    /**
     * Dates are equal when their dd/MM/yyyy strings match, meaning the same day in the default
     * time zone. The order follows the string, day of month first, not the calendar; it is still a
     * consistent order, which is all the sorted-list lookup needs.
     */
    public static class MyDateComparator implements Comparator<Date> {
        protected final DateFormat DATE_FORMAT=new SimpleDateFormat("dd/MM/yyyy");
        public int compare(Date d, Date d1) {
            return DATE_FORMAT.format(d).compareTo(DATE_FORMAT.format(d1));
        }
    }
}
