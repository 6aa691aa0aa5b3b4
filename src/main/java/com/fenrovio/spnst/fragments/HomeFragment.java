/*
 * Shows the home screen and turns taps on six layouts into navigation. onCreateView inflates
 * fragment_home and registers the fragment itself as the click listener of each of the six
 * layouts, so every tap arrives in onClick. onClick compares the tapped view's id with those six
 * ids and starts the matching activity through an explicit Intent.
 */
package com.fenrovio.spnst.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenrovio.spnst.R;
import com.fenrovio.spnst.activities.DarshanActivity;
import com.fenrovio.spnst.activities.DonationActivity;
import com.fenrovio.spnst.activities.EventActivity;
import com.fenrovio.spnst.activities.HundiActivity;
import com.fenrovio.spnst.activities.PoojaActivity;
import com.fenrovio.spnst.activities.PublicationsActivity;

public class HomeFragment extends Fragment implements View.OnClickListener {


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Each id must exist in fragment_home: findViewById returns null for a missing one, and
        // this call would then throw a NullPointerException. A new layout only navigates once it
        // is registered here and given a branch in onClick.
        view.findViewById(R.id.layoutPooja).setOnClickListener(this);
        view.findViewById(R.id.layoutDarshan).setOnClickListener(this);
        view.findViewById(R.id.layoutHundi).setOnClickListener(this);
        view.findViewById(R.id.layoutDonation).setOnClickListener(this);
        view.findViewById(R.id.layoutEvents).setOnClickListener(this);
        view.findViewById(R.id.layoutPublications).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
    // A view whose id matches none of the six branches is ignored. The host activity returned by
    // getActivity() is the Intent's context.
    if (v.getId()==R.id.layoutPooja){
        startActivity(new Intent(getActivity(), PoojaActivity.class));
    }else if (v.getId()==R.id.layoutDarshan){
        startActivity(new Intent(getActivity(), DarshanActivity.class));
    }else if (v.getId()==R.id.layoutHundi){
        startActivity(new Intent(getActivity(), HundiActivity.class));
    }else if (v.getId()==R.id.layoutDonation){
        startActivity(new Intent(getActivity(), DonationActivity.class));
    }else if (v.getId()==R.id.layoutEvents){
        startActivity(new Intent(getActivity(), EventActivity.class));
    }else if (v.getId()==R.id.layoutPublications){
        startActivity(new Intent(getActivity(), PublicationsActivity.class));
    }
    }
}
