/*
 * Hosts the bottom-navigation screens in one frame container and receives Razorpay payment
 * callbacks. On start it opens the cart tab when the showCart extra is true, or the home screen
 * otherwise, and fetches temple details into the static TempleData. A successful payment id is
 * reported to the server with CartData.basketId, and the reply decides whether
 * BookingStatusFragment shows success or failure. isBackNeeded marks that the status screen is
 * showing, so back returns to the home tab instead of closing the app.
 */
package com.fenrovio.spnst.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.fragments.AccountFragment;
import com.fenrovio.spnst.fragments.BookingStatusFragment;
import com.fenrovio.spnst.fragments.CartFragment;
import com.fenrovio.spnst.fragments.GalleryFragment;
import com.fenrovio.spnst.fragments.HistoryFragment;
import com.fenrovio.spnst.fragments.HomeFragment;
import com.fenrovio.spnst.service.model.CartData;
import com.fenrovio.spnst.service.model.TempleData;
import com.fenrovio.spnst.service.model.TempleDetails;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.razorpay.PaymentResultListener;

public class MainActivity extends AppCompatActivity implements PaymentResultListener {
    BottomNavigationView bottomNavigationView;
    ServerRepository repository;
    Dialog dialogLoading;
    /**
     * Set only by loadStatusFragment and cleared by every tab selection; the history button leaves
     * it unchanged.
     */
    boolean isBackNeeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        repository = new ServerRepository(MainActivity.this);
        Log.v("devtrace", "USER ID: " + AppPreferences.getIntValueFromSharedPreference(MainActivity.this, Constants.KEY_USER_ID));
        bottomNavigationView = findViewById(R.id.bottomNavigation);
        // Home, cart and gallery return true at once, and account falls through to the shared
        // return, so every item, including unknown ids, is shown as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                isBackNeeded = false;
                int itemId = item.getItemId();
                if (itemId == R.id.nav_home) {
                    loadFragment(new HomeFragment());
                    return true;
                }
                if (itemId == R.id.nav_cart) {
                    loadFragment(new CartFragment());
                    return true;
                }
                if (itemId == R.id.nav_gallery) {
                    loadFragment(new GalleryFragment());
                    return true;
                }
                if (itemId == R.id.nav_account) {
                    loadFragment(new AccountFragment());
                }
                return true;
            }
        });
        boolean showCart = getIntent().getBooleanExtra("showCart", false);
        if (showCart) {
            // Selecting the item in code fires the listener above, which loads CartFragment, so no
            // direct loadFragment call is needed.
            bottomNavigationView.setSelectedItemId(R.id.nav_cart);
        } else {
            loadFragment(new HomeFragment());
        }
        findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is shown in the frame without changing the selected tab.
                loadFragment(new HistoryFragment());
            }
        });
        getTempleDetails();
    }

    /**
     * replace swaps out whatever fragment is in frame_container, and nothing is added to the back
     * stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Clears the cached details first, so readers see null rather than old data until the reply
     * arrives. Only a "Success" value under the capitalised "Message" key fills the details, and
     * the loading dialog closes in every case.
     */
    private void getTempleDetails() {
        showDialog();
        TempleData.setTempleDetails(null);
        repository.getTempleDetails().observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject jsonObject) {
                if (jsonObject != null) {
                    if ("Success".equals(jsonObject.get("Message").getAsString())) {
                        JsonObject templeObj = jsonObject.getAsJsonObject("templView");
                        TempleDetails details = new Gson().fromJson(templeObj, TempleDetails.class);
                        TempleData.setTempleDetails(details);
                    }
                }
                closeDialog();
            }
        });
    }

    private void showDialog() {
        if (dialogLoading == null) {
            dialogLoading = new Dialog(this);
            dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.setCancelable(false);
            dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogLoading.show();
    }

    private void closeDialog() {
        if (dialogLoading != null) {
            if (dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
        }
    }

    /**
     * A non-null reply clears the static cart whether or not the server reported success. A null
     * reply keeps the cart and shows failure.
     */
    private void sendPaymentSuccess(String razorPayID) {
        showDialog();
        repository.updatePaymentAction(getRequest(razorPayID)).observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject jsonObject) {
                if (jsonObject != null) {
                    Log.v("devtrace", "Update Payment response: " + jsonObject.toString());
                    if ("Success".equals(jsonObject.get("message").getAsString())) {
                        loadStatusFragment(razorPayID, true);
                    } else {
                        loadStatusFragment(razorPayID, false);
                    }
                    CartData.cartList.clear();
                } else {
                    loadStatusFragment(razorPayID, false);
                }
                closeDialog();
            }
        });
    }

    private void loadStatusFragment(String razorPayID, boolean paymentSuccess) {
        isBackNeeded = true;
        // basketId is read from CartData at this moment and converted to a string.
        loadFragment(new BookingStatusFragment(""+CartData.basketId, razorPayID, paymentSuccess));
    }

    private JsonObject getRequest(String razorPayID) {
        JsonObject object = new JsonObject();
        object.addProperty("basketId", CartData.basketId);
        object.addProperty("transaction_id", razorPayID);
        Log.v("devtrace", "Update payment request: " + object);
        return object;
    }

    // -------------------------- Razor Pay ------------------------------


    @Override
    public void onPaymentSuccess(String s) {
        sendPaymentSuccess(s);
    }

    @Override
    public void onPaymentError(int i, String s) {
        // The error callback supplies no payment id, so an empty one is passed and failure is
        // shown.
        loadStatusFragment("", false);
    }

    @Override
    public void onBackPressed() {
        if (isBackNeeded) {
            bottomNavigationView.setSelectedItemId(R.id.nav_home);
        } else {
            finish();
        }
    }
}
