/*
 * Shows the signed-in user's account screen: profile details, past orders and saved devotees, each
 * fetched from ServerRepository and drawn by an observer on the returned LiveData. onCreateView
 * binds the views and click handlers that those observers later write into, and onResume, which
 * always follows it, starts the three fetches. Every fetch reads the user id from shared
 * preferences. The profile response is kept in profileJson, which seeds the edit dialog; a
 * successful edit stores the id details in preferences and fetches the profile again. Signing out
 * clears the stored token and user id and restarts at the login screen.
 */
package com.fenrovio.spnst.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.activities.ContactUsActivity;
import com.fenrovio.spnst.activities.FaqActivity;
import com.fenrovio.spnst.activities.LoginActivity;
import com.fenrovio.spnst.activities.TermsActivity;
import com.fenrovio.spnst.adapter.MyOrderAdapter;
import com.fenrovio.spnst.adapter.ProfileDevoteeListAdapter;
import com.fenrovio.spnst.customviews.EditUserDialog;
import com.fenrovio.spnst.interfaces.ClickEventListener;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.fenrovio.spnst.utilities.Utility;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AccountFragment extends Fragment {

    TextView txtFirstName;
    TextView txtLastname;
    TextView txtDOB;
    TextView txtStarSign;
    TextView txtEmail;
    TextView txtPhonenumber;
    TextView txtIdNumber;
    TextView txtIdType;
    /**
     * Profile object from the latest successful profile response; it stays null until the first
     * one arrives, and editProfile does nothing until then.
     */
    JsonObject profileJson;
    ExpandableLayout expandableMyOrder;
    ExpandableLayout expandableMyDevotees;
    ImageView imgToggleOrder;
    ImageView imgToggleDevotee;
    RecyclerView rvMyDevotees;

    RecyclerView rvMyOrders;
    public AccountFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // These lookups must happen before onResume starts the fetches, because every observer
        // writes straight into these fields.
        txtFirstName = view.findViewById(R.id.txtFirstName);
        txtLastname = view.findViewById(R.id.txtLastName);
        txtDOB = view.findViewById(R.id.txtDob);
        txtStarSign = view.findViewById(R.id.txtStarSign);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtPhonenumber = view.findViewById(R.id.txtPhoneNumber);
        txtIdNumber = view.findViewById(R.id.txtIdNumber);
        txtIdType = view.findViewById(R.id.txtIdType);
        expandableMyOrder = view.findViewById(R.id.expandableMyOrder);
        expandableMyDevotees = view.findViewById(R.id.expandableMyDevotees);
        imgToggleOrder  = view.findViewById(R.id.imgToggleOrder);
        imgToggleDevotee = view.findViewById(R.id.imgToggleDevotee);

        // Sign-out goes through a confirmation dialog, so a single tap never clears the session.
        view.findViewById(R.id.btnSignOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogOutPrompt();
            }
        });

        view.findViewById(R.id.layoutHeaderMyOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow follows the section state: a down arrow while collapsed, an up arrow
                // while expanded. Each tap flips both together.
                if (expandableMyOrder.isExpanded()) {
                    expandableMyOrder.collapse();
                    imgToggleOrder.setImageResource(R.drawable.ic_down_arrow_18);
                } else {
                    expandableMyOrder.expand();
                    imgToggleOrder.setImageResource(R.drawable.ic_up_arrow_18);
                }
            }
        });

        view.findViewById(R.id.layoutHeaderMyDevotees).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableMyDevotees.isExpanded()) {
                        expandableMyDevotees.collapse();
                    imgToggleDevotee.setImageResource(R.drawable.ic_down_arrow_18);
                } else {
                    expandableMyDevotees.expand();
                    imgToggleDevotee.setImageResource(R.drawable.ic_up_arrow_18);
                }
            }
        });

        view.findViewById(R.id.txtFAQs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FaqActivity.class));
            }
        });

        view.findViewById(R.id.txtTerms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), TermsActivity.class));
            }
        });

        view.findViewById(R.id.txtContactUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ContactUsActivity.class));
            }
        });

        view.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editProfile();
            }
        });

        // Only layout managers are set here; the adapters are attached when the order and devotee
        // responses arrive, so both lists stay empty until then.
        rvMyOrders = view.findViewById(R.id.rvMyOrders);
        rvMyOrders.setLayoutManager(new LinearLayoutManager(getContext()));

        rvMyDevotees = view.findViewById(R.id.rvMyDevotees);
        rvMyDevotees.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    /**
     * Reloading here rather than in onCreateView means returning from the FAQ, terms or contact
     * screens, or from the edit dialog, refetches everything. Each call creates a new repository
     * and LiveData, so repeated resumes add new observers, each going with the fragment's view.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserProfile();
        getPastOrders();
        getDevotees();

    }

    private void getUserProfile() {
        // The id is read again on every call, so after sign-out it reads the 0 that logOut stores.
        int userId = AppPreferences.getIntValueFromSharedPreference(getContext(), Constants.KEY_USER_ID);

        ServerRepository serverRepository = new ServerRepository(getContext());
        MutableLiveData<JsonObject> userLiveData = serverRepository.getUserProfile(userId);

        Observer userObserver = new Observer<JsonObject>() {
            @Override
            public void onChanged(@Nullable final JsonObject object) {
                // Only a response whose "message" is exactly "Success" is shown; any other message
                // leaves the fields as they were.
                if(object != null) {
                    String message = object.get("message").getAsString();

                    if("Success".equals(message)){
                            profileJson = object.getAsJsonObject("userProfile");
                            // One try covers all fields in order, so the first one that throws
                            // ends the block. For example, a JSON null starSign makes getAsString
                            // throw, and email, phone, birth date and id details keep their old
                            // text.
                            try {
                                txtFirstName.setText(profileJson.get("firstName").getAsString());

                                txtLastname.setText(profileJson.get("lastName").getAsString());

                                txtStarSign.setText(profileJson.get("starSign").getAsString());

                                txtEmail.setText(profileJson.get("email").getAsString());

                                txtPhonenumber.setText(profileJson.get("phoneNumber").getAsString());

                                // The birth date is shown only after Utility.formateDateFromstring
                                // has reformatted it.
                                String dateString = profileJson.get("dateOfBirth").getAsString();
                                String formattedDate = Utility.formateDateFromstring( dateString);

                                txtDOB.setText(formattedDate);

                                // When the server sends no id type or number, or sends null, the
                                // values that doUpdate saved in preferences are shown instead.
                                if(profileJson.has("idProof_type") && !profileJson.get("idProof_type").isJsonNull())
                                    txtIdType.setText(profileJson.get("idProof_type").getAsString());
                                else
                                    txtIdType.setText(AppPreferences.getValueFromSharedPreference(getContext(), "idType"));

                                if(profileJson.has("idProof_no") && !profileJson.get("idProof_no").isJsonNull())
                                    txtIdNumber.setText(profileJson.get("idProof_no").getAsString());
                                else
                                    txtIdNumber.setText(AppPreferences.getValueFromSharedPreference(getContext(), "idNumber"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                }
            }
        };
        // Observed with the fragment's view as owner, so each resume's observer goes with the view.
        userLiveData.observe(getViewLifecycleOwner(), userObserver);
    }

    /**
     * Flattens every basket item of every past order into rows with "heading", "subheading1" and
     * "subheading2" keys for MyOrderAdapter. Newer orders come first. HistoryFragment shows the
     * same rows.
     */
    public static List<JsonObject> getOrderRows(JsonArray pastOrderJsonArray) {
        // Gson turns each array element into a JsonObject so that the list can be sorted before it
        // is flattened.
        Type listType = new TypeToken<List<JsonObject>>() {}.getType();
        List<JsonObject> pastOrderList = new Gson().fromJson(pastOrderJsonArray , listType);

        // IdComparator puts higher ids first. For ids 5, 9 and 7 the order becomes 9, 7, 5.
        Collections.sort(pastOrderList, new IdComparator());


        List<JsonObject> myOrders = new ArrayList<>();
        for (int i = 0; i < pastOrderList.size(); i++) {
            JsonObject basketJson = pastOrderList.get(i);

            // Orders with no "basketItemModelList" key add no rows.
            if(basketJson.has("basketItemModelList")) {
                JsonArray basketItems = basketJson.getAsJsonArray("basketItemModelList");
                if(basketItems != null && !basketItems.isJsonNull()){
                    for (int j = 0; j < basketItems.size(); j++) {
                        try {
                            JsonObject itemJson = basketItems.get(j).getAsJsonObject();

                            // Item types are tested in a fixed order: vazhipad, then hundi, then
                            // donation, then darshan. The first match makes one row, and an item
                            // that matches none makes no row. A key missing from the item makes
                            // get return null, and that item is dropped by the catch below.
                            if(!itemJson.get("vazhipadId").isJsonNull()){
                                JsonObject vazhipadObj = new JsonObject();
                                vazhipadObj.addProperty("heading", itemJson.get("devoName").getAsString());
                                vazhipadObj.addProperty("subheading1", itemJson.get("vazhipadName").getAsString());
                                vazhipadObj.addProperty("subheading2", itemJson.get("vazhipadDates").getAsString());
                                myOrders.add(vazhipadObj);
                            }
                            else if(!itemJson.get("hundiId").isJsonNull() || !itemJson.get("hundiAmount").isJsonNull()){
                                JsonObject hundiObj = new JsonObject();
                                hundiObj.addProperty("heading", itemJson.get("devoName").getAsString());
                                hundiObj.addProperty("subheading1", "Hundi ("+itemJson.get("occasion").getAsString()+")");
                                hundiObj.addProperty("subheading2", itemJson.get("hundiAmount").getAsString());
                                myOrders.add(hundiObj);
                            }
                            else if(!itemJson.get("donationId").isJsonNull()){
                                JsonObject donateObj = new JsonObject();
                                donateObj.addProperty("heading", itemJson.get("devoName").getAsString());
                                donateObj.addProperty("subheading1", "Donation ("+itemJson.get("donationDscr").getAsString()+")");
                                donateObj.addProperty("subheading2", itemJson.get("donationAmount").getAsString());
                                myOrders.add(donateObj);
                            }
                            else if(!itemJson.get("darshanId").isJsonNull()){
                                JsonObject darshanObj = new JsonObject();
                                darshanObj.addProperty("heading", itemJson.get("devoName").getAsString());

                                // The darshan name is used when present and non-null; otherwise
                                // "damount" fills the brackets.
                                if(itemJson.has("darshanName") && !itemJson.get("darshanName").isJsonNull()){
                                    darshanObj.addProperty("subheading1", "Darshan ("+itemJson.get("darshanName").getAsString()+")");
                                }
                                else {
                                    darshanObj.addProperty("subheading1", "Darshan (" + itemJson.get("damount").getAsString() + ")");
                                }

                                darshanObj.addProperty("subheading2", itemJson.get("darshanDates").getAsString());
                                myOrders.add(darshanObj);
                            }

                        } catch (Exception e) {
                            // A failure affects only the current item. The loop goes on with the
                            // next item, so one malformed item does not hide the rest of the order
                            // history.
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
        return myOrders;
    }

    private void getPastOrders() {
        int userId = AppPreferences.getIntValueFromSharedPreference(getContext(), Constants.KEY_USER_ID);

        ServerRepository serverRepository = new ServerRepository(getContext());
        MutableLiveData<JsonObject> pastBookingLiveData = serverRepository.getPastOrders(userId);

        Observer pastBookingObserver = new Observer<JsonObject>() {
            @Override
            public void onChanged(@Nullable final JsonObject object) {
                try {
                    // A response without "pastOrder" leaves the current list and adapter in place.
                    if (object != null && object.has("pastOrder")) {
                        List<JsonObject> myOrders = getOrderRows(object.getAsJsonArray("pastOrder"));

                        // A new adapter is set on every response instead of updating the old one.
                        MyOrderAdapter adapter = new MyOrderAdapter(getContext(), myOrders);
                        rvMyOrders.setAdapter(adapter);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        pastBookingLiveData.observe(getViewLifecycleOwner(), pastBookingObserver);
    }

    private void editProfile() {
        // This guard blocks editing until the profile has loaded at least once.
        if(profileJson == null)
            return;

        // The dialog is filled from profileJson, and whatever it passes back through
        // onClickedDialog is sent as the update body.
        new EditUserDialog().showDialog(getContext(), profileJson, new ClickEventListener() {
            @Override
            public void onClickedDialog(JsonObject data) {
                doUpdate(data);
            }
        });
    }

    private void doUpdate(JsonObject jsonUpdate) {
        int userId = AppPreferences.getIntValueFromSharedPreference(getContext(), Constants.KEY_USER_ID);

        ServerRepository serverRepository = new ServerRepository(getContext());
        MutableLiveData<JsonObject> editUserLiveData = serverRepository.editUser(userId, jsonUpdate);

        Observer editUserObserver = new Observer<JsonObject>() {
            @Override
            public void onChanged(@Nullable final JsonObject object) {
                if(object != null) {
                    Log.v("profile_debug", "Edit User response: " + object.toString());

                    // As with the profile response, only the exact message "Success" counts as
                    // success; any other message shows the failure toast.
                    String message = object.get("message").getAsString();

                    if("Success".equals(message)){
                        // Handle Success case here
                        Toast.makeText(getContext(), "Profile is updated successfully.", Toast.LENGTH_LONG).show();

                        //Update id type and number in SharedPreference
                        AppPreferences.setValueInSharedPreference(getContext(),"idType", jsonUpdate.get("idProof_type").getAsString());
                        // The id details are taken from the submitted data, not the server reply,
                        // and are written before the profile is fetched again. If that fetch then
                        // returns null id fields, the new values still show.
                        AppPreferences.setValueInSharedPreference(getContext(),"idNumber", jsonUpdate.get("idProof_no").getAsString());

                        // Fetches the profile again so the screen and profileJson show the edited
                        // data.
                        getUserProfile();
                    }
                    else{
                        // Handle Failure case here
                        Toast.makeText(getContext(), "Failed to update profile.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // The owner is the hosting context cast to LifecycleOwner, not the view lifecycle, so this
        // observer stays tied to the activity's lifecycle.
        editUserLiveData.observe((LifecycleOwner) getContext(), editUserObserver);
    }

    private void getDevotees(){
        int userId = AppPreferences.getIntValueFromSharedPreference(getContext(), Constants.KEY_USER_ID);

        ServerRepository serverRepository = new ServerRepository(getContext());
        MutableLiveData<JsonObject> devoteeListLiveData = serverRepository.getDevoteeList(userId);

        Observer devoteeObserver = new Observer<JsonObject>() {
            @Override
            public void onChanged(@Nullable final JsonObject object) {
                // Without "userDevotees" the devotee list stays as it was. The raw array goes to
                // the adapter without conversion.
                if(object != null && object.has("userDevotees")) {
                    JsonArray devoteeJson = object.getAsJsonArray("userDevotees");

                    ProfileDevoteeListAdapter adapter = new ProfileDevoteeListAdapter(getContext(), devoteeJson);
                    rvMyDevotees.setAdapter(adapter);
                }
            }
        };
        devoteeListLiveData.observe(getViewLifecycleOwner(), devoteeObserver);
    }

    private void showLogOutPrompt(){
        // Pressing "No" has a null listener, so the dialog just closes and nothing changes.
        new AlertDialog.Builder(getContext())
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("Sign Out")
                .setMessage("Are you sure you want to sign out..?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOut();
                    }

                })
                .setNegativeButton("No", null)
                .show();
    }

    private void logOut(){
        // The access token is set to an empty string and the user id to 0, so later reads from
        // preferences find no signed-in user.
        AppPreferences.setValueInSharedPreference(getContext(), Constants.KEY_AC_TK, "");
        AppPreferences.setIntValueInSharedPreference(getContext(), Constants.KEY_USER_ID, 0);
        startActivity(new Intent(getContext(), LoginActivity.class));
        // finishAffinity closes this activity and the ones below it in the task, so Back from the
        // login screen cannot return to the account screen.
        getActivity().finishAffinity();
    }

    /**
     * Orders items by their integer "id", highest first. If either id is missing or not a number,
     * the pair compares as equal.
     */
    public static class IdComparator implements java.util.Comparator<JsonObject> {

        public int compare(JsonObject json1, JsonObject json2) {
            try {
                // Calling getAsInt on a missing id throws NullPointerException, which the catch
                // turns into a return of 0.
                Integer number1 = new Integer(json1.get("id").getAsInt());
                Integer number2 = new Integer(json2.get("id").getAsInt());

                return number2.compareTo(number1); // Descending order
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Orders items by "vazhipadDates" parsed as yyyy-MM-dd, latest first. For example,
     * "2020-03-01" comes before "2020-01-15".
     */
    public class DateComparator implements java.util.Comparator<JsonObject> {

        public int compare(JsonObject json1, JsonObject json2) {
            // A new formatter is made on each comparison, so no SimpleDateFormat instance is
            // shared between calls.
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date1 = f.parse(json1.get("vazhipadDates").getAsString());
                Date date2 = f.parse(json2.get("vazhipadDates").getAsString());
                return date2.compareTo(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A date that fails to parse makes the pair compare as equal.
            return 0;
        }
    }
}
