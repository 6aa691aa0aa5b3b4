/*
 * Loads the signed-in user's past orders when the view is created: the user id saved in
 * preferences goes to getPastOrders, and the reply's pastOrder array becomes the adapter of a
 * vertical list.
 */
package com.fenrovio.spnst.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.spnst.R;
import com.fenrovio.spnst.adapter.MyOrderAdapter;
import com.fenrovio.spnst.service.repository.ServerRepository;
import com.fenrovio.spnst.utilities.AppPreferences;
import com.fenrovio.spnst.utilities.Constants;

/**
 * The user's past orders, in the same rows as My Orders on the account screen.
 */
public class HistoryFragment extends Fragment {

    RecyclerView rvMyOrders;

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        rvMyOrders = view.findViewById(R.id.rvMyOrders);
        rvMyOrders.setLayoutManager(new LinearLayoutManager(getContext()));

        // The id is the one stored at sign-in; the request runs on every onCreateView, so coming
        // back to the tab fetches again.
        int userId = AppPreferences.getIntValueFromSharedPreference(getContext(), Constants.KEY_USER_ID);
        new ServerRepository(getContext()).getPastOrders(userId).observe(getViewLifecycleOwner(), object -> {
            // A null reply, or one without pastOrder, leaves the list with no adapter, so it shows
            // nothing rather than failing.
            if (object != null && object.has("pastOrder")) {
                rvMyOrders.setAdapter(new MyOrderAdapter(getContext(), AccountFragment.getOrderRows(object.getAsJsonArray("pastOrder"))));
            }
        });
        return view;
    }
}
