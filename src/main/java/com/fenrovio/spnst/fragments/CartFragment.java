/*
 * Draws one entry per item of the static CartData.cartList and keeps the screen in step with it.
 * Every change, from an entry's remove button or from a row adapter calling onRemoved with the
 * entry index and row position, edits the list in place and then calls showCart to rebuild all
 * entries and the total. checkout walks the same list into four JSON arrays and posts them with
 * the user id and the summed amount. It opens payment only after the server returns a basketId,
 * which it keeps in CartData.
 */
package com.fenrovio.spnst.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.spnst.R;
import com.fenrovio.spnst.activities.SelectPoojaDevotee;
import com.fenrovio.spnst.adapter.CartListAdapter;
import com.fenrovio.spnst.adapter.DarshanCartListAdapter;
import com.fenrovio.spnst.interfaces.RemoveListener;
import com.fenrovio.spnst.service.model.Cart;
import com.fenrovio.spnst.service.model.CartData;
import com.fenrovio.spnst.service.model.TempleData;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;
import com.fenrovio.spnst.utilities.Utility;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cart tab: every entry of CartData.cartList with its amount and the total. Devotee rows of a
 * pooja and date rows of a darshan are removed one by one, other entries whole. Checkout sends the
 * basket to the server, then opens Razorpay for the total; MainActivity hears how the payment
 * ended.
 */
public class CartFragment extends Fragment implements RemoveListener {

    /**
     * Bound in onCreateView and reused by every showCart pass, so showCart must not run before the
     * view exists.
     */
    LinearLayout layoutCartItems;
    TextView txtTotalAmount;

    public CartFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        layoutCartItems = view.findViewById(R.id.layoutCartItems);
        txtTotalAmount = view.findViewById(R.id.txtTotalAmount);
        view.findViewById(R.id.btnCheckout).setOnClickListener(v -> checkout());
        // Passed the root because the empty-cart text and the checkout bar sit outside
        // layoutCartItems.
        showCart(view);
        return view;
    }

    private void showCart(View view) {
        // Each pass rebuilds from scratch; without clearing, a redraw after a removal would stack
        // new entries under the old ones.
        layoutCartItems.removeAllViews();
        int total = 0;
        for (int i = 0; i < CartData.cartList.size(); i++) {
            Cart cart = CartData.cartList.get(i);
            View entry = getLayoutInflater().inflate(R.layout.item_cart_entry, layoutCartItems, false);
            TextView txtTitle = entry.findViewById(R.id.txtTitle);
            TextView txtDetails = entry.findViewById(R.id.txtDetails);
            RecyclerView rvItems = entry.findViewById(R.id.rvItems);
            rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
            ((TextView) entry.findViewById(R.id.txtAmount)).setText("\u20B9 " + cart.getAmount());
            // The position at draw time; it stays right because every removal redraws all entries
            // and renumbers them.
            final int index = i;
            View btnRemove = entry.findViewById(R.id.btnRemove);
            btnRemove.setOnClickListener(v -> {
                CartData.cartList.remove(index);
                showCart(getView());
            });
            // The flags are tested in this order and the first true one wins; an entry with none
            // set is treated as a pooja for several devotees. Darshans and those poojas hide the
            // whole-entry button and drop rows one at a time instead.
            if (cart.isDarshan()) {
                btnRemove.setVisibility(View.GONE);
                txtTitle.setText("Darshan: " + cart.getDarshanName());
                txtDetails.setText("Rs " + cart.getDarshanAmount() + " a person a day");
                // The adapter gets the entry index and this fragment, so removing a row calls back
                // onRemoved(i, row).
                rvItems.setAdapter(new DarshanCartListAdapter(getContext(), cart.getDarshanArray(), cart.getDarshanPrimaryDevotee(), i, this));
            } else if (cart.isHundi()) {
                txtTitle.setText("Hundi: " + cart.getHundiOccasion());
                txtDetails.setText(cart.getHundiDevotee());
            } else if (cart.isDonation()) {
                txtTitle.setText("Donation: " + cart.getDonationType());
                txtDetails.setText(cart.getDonationDevotee());
            } else if (cart.isSingleDevotee()) {
                txtTitle.setText(cart.getVazhipadName());
                txtDetails.setText(cart.getSingleDevotee() + " (" + cart.getSingleDevoteSign() + "), "
                        + Utility.formateDateFromstring(cart.getSingleDevoteDate()));
            } else {
                btnRemove.setVisibility(View.GONE);
                txtTitle.setText(cart.getVazhipadName());
                txtDetails.setText("\u20B9 " + cart.getVazhipadAmount() + " a devotee a day"
                        + (getCollectionMode(cart) == 3 ? "; prasadam by post" : ""));
                rvItems.setAdapter(new CartListAdapter(getContext(), cart.getDevoteesList(), cart.getSelectedDates(), i, this));
            }
            // The total sums each entry's stored amount and recomputes nothing, so onRemoved must
            // keep amounts current.
            total += cart.getAmount();
            layoutCartItems.addView(entry);
        }
        // With nothing left, the checkout bar hides and the total reads zero.
        boolean isEmpty = CartData.cartList.isEmpty();
        view.findViewById(R.id.txtEmptyCart).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.layoutCheckout).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        txtTotalAmount.setText("Total: \u20B9 " + total);
    }

    /**
     * Drops a date row of a darshan or a devotee row of a pooja and works the entry's amount out
     * again as its screen did; an entry with no rows left goes.
     */
    @Override
    public void onRemoved(int index, int pos) {
        // Darshan example: three date rows, two people, 100 each, amount 600; removing one row
        // leaves 2 × 2 × 100 = 400.
        Cart cart = CartData.cartList.get(index);
        JsonArray rows;
        if (cart.isDarshan()) {
            rows = cart.getDarshanArray();
            rows.remove(pos);
            cart.setAmount(rows.size() * cart.getDarshanNoOfPeople() * cart.getDarshanAmount());
        } else {
            rows = cart.getDevoteesList();
            // The removed devotee's id keys both the dates map and the indexes map, so both lose
            // that key and stay matched to the devotee list.
            String devoteeId = rows.remove(pos).getAsJsonObject().get("id").getAsString();
            cart.getSelectedDates().remove(devoteeId);
            cart.getSelectedIndexes().remove(devoteeId);
            // Pooja example: devotees with 2 and 3 dates at 50 each; removing the second leaves 2
            // dates, so 100. Under postal collection, POSTAL_FARE times getSingleDatesCount of the
            // remaining dates is added.
            int dates = 0;
            for (List<Date> list : cart.getSelectedDates().values()) {
                dates += list.size();
            }
            int amount = dates * cart.getVazhipadAmount();
            if (getCollectionMode(cart) == 3) {
                amount += SelectPoojaDevotee.getSingleDatesCount(cart.getSelectedDates()) * Constants.POSTAL_FARE;
            }
            cart.setAmount(amount);
        }
        // An entry with no rows left is dropped entirely, even though its amount was just set to
        // zero.
        if (rows.size() == 0) {
            CartData.cartList.remove(index);
        }
        showCart(getView());
    }

    private int getCollectionMode(Cart cart) {
        // Without prasadam the mode is taken as 1, so no postal fare and no address apply.
        return cart.isHavingPrasadam() ? cart.getPrasadamCollectionMode() : 1;
    }

    private void checkout() {
        int total = 0;
        JsonArray vazhipads = new JsonArray();
        JsonArray darshans = new JsonArray();
        JsonArray hundis = new JsonArray();
        JsonArray donations = new JsonArray();
        // Locale.US keeps the yyyy-MM-dd dates in ASCII digits whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Cart cart : CartData.cartList) {
            // The same sum that showCart shows; it is sent as amount and reused for payment.
            total += cart.getAmount();
            if (cart.isDarshan()) {
                // The darshan rows of all entries are flattened into one array.
                darshans.addAll(cart.getDarshanArray());
            } else if (cart.isHundi()) {
                hundis.add(cart.getHundiObject());
            } else if (cart.isDonation()) {
                donations.add(cart.getDonationObject());
            } else if (cart.isSingleDevotee()) {
                vazhipads.add(cart.getSingleDevoteeObject());
            } else {
                // One item for each date of each devotee
                for (JsonElement devotee : cart.getDevoteesList()) {
                    String devoteeId = devotee.getAsJsonObject().get("id").getAsString();
                    // A devotee with two selected dates yields two items that differ only in
                    // vazhipadDate.
                    for (Date date : cart.getSelectedDates().get(devoteeId)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("devoId", Integer.parseInt(devoteeId));
                        item.addProperty("vazhipadId", cart.getVazhipadId());
                        item.addProperty("vazhipadDate", sdf.format(date));
                        item.addProperty("dieitieId", cart.getDietyId());
                        item.addProperty("collectionMode", getCollectionMode(cart));
                        // Only postal collection carries the prasadam address; other modes send an
                        // empty string.
                        item.addProperty("address", getCollectionMode(cart) == 3 ? cart.getPrasadamPostalAddress() : "");
                        vazhipads.add(item);
                    }
                }
            }
        }
        JsonObject basket = new JsonObject();
        basket.addProperty("userId", AppPreferences.getIntValueFromSharedPreference(getContext(), Constants.KEY_USER_ID));
        basket.addProperty("amount", total);
        basket.add("vazhipads", vazhipads);
        basket.add("darshans", darshans);
        basket.add("hundis", hundis);
        basket.add("donations", donations);

        final int amount = total;
        // Observed on the view's lifecycle, so a reply arriving after the view is gone is not
        // delivered and payment does not open.
        new ServerRepository(getContext()).addBasketAction(basket).observe(getViewLifecycleOwner(), response -> {
            // Only a Success message moves on; a null reply or any other message shows the toast
            // and leaves the cart as it was.
            if (response != null && "Success".equals(response.get("message").getAsString())) {
                // Stored before payment opens so that openPayment can put it in the description.
                CartData.basketId = response.get("basketId").getAsInt();
                openPayment(amount);
            } else {
                Toast.makeText(getContext(), "Unable to place the order; Please retry.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void openPayment(int amount) {
        // Checkout reads these options; a total of 250 rupees is put as 25000.
        JSONObject options = new JSONObject();
        try {
            // Falls back to the app name when no temple details are loaded.
            options.put("name", TempleData.templeDetails != null ? TempleData.templeDetails.getTempleName() : getString(R.string.app_name));
            options.put("description", "Basket " + CartData.basketId);
            options.put("currency", "INR");
            // In paise
            options.put("amount", amount * 100);
            options.put("prefill.email", AppPreferences.getValueFromSharedPreference(getContext(), Constants.KEY_EMAIL));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Checkout().open(getActivity(), options);
    }
}
