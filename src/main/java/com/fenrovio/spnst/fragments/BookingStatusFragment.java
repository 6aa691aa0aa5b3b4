package com.fenrovio.spnst.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenrovio.spnst.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BookingStatusFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BookingStatusFragment extends Fragment {
    /**
     * Argument keys: param1 holds the basket id, param2 the transaction id and param3 the success
     * flag.
     */
    private static final String ARG_BASKET_ID = "param1";
    private static final String ARG_TRANSACTION_ID = "param2";
    private static final String ARG_SUCCESS = "param3";

    private String basketId;
    private String transactionId;
    private boolean isSuccess;

    /**
     * Values passed here are also saved to arguments, so a fragment recreated by the system
     * through the empty constructor shows them again.
     */
    public BookingStatusFragment(String cartId, String transactionId, boolean status) {
        this.basketId = cartId;
        this.transactionId = transactionId;
        this.isSuccess = status;
        Bundle args = new Bundle();
        args.putString(ARG_BASKET_ID, cartId);
        args.putString(ARG_TRANSACTION_ID, transactionId);
        args.putBoolean(ARG_SUCCESS, status);
        setArguments(args);
    }

    public BookingStatusFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param basketId Basket id.
     * @param transactionId Transaction id.
     * @return A new instance of fragment BookingStatusFragment.
     */
    public static BookingStatusFragment newInstance(String basketId, String transactionId) {
        BookingStatusFragment fragment = new BookingStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BASKET_ID, basketId);
        args.putString(ARG_TRANSACTION_ID, transactionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments, when present, set the ids and the flag; newInstance never supplies the
        // success flag, which then reads false.
        if (getArguments() != null) {
            basketId = getArguments().getString(ARG_BASKET_ID);
            transactionId = getArguments().getString(ARG_TRANSACTION_ID);
            isSuccess = getArguments().getBoolean(ARG_SUCCESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_booking_status, container, false);
        ((TextView)view.findViewById(R.id.txtBasketId)).setText("Basket Id: "+ basketId);
        ((TextView)view.findViewById(R.id.txtTransactionId)).setText("Transaction Id: "+ transactionId);
        ((TextView)view.findViewById(R.id.txtStatus)).setText("Status: "+ (isSuccess ? "BOOKING SUCCESS" : "BOOKING FAILED"));

        ImageView imgStatus = view.findViewById(R.id.imgStatus);
        // The layout's default image is used for success; only failure swaps in a red-tinted
        // warning icon.
        if(!isSuccess){
            imgStatus.setImageDrawable(getActivity().getDrawable(R.drawable.ic_warning));
            imgStatus.setColorFilter(ContextCompat.getColor(getContext(), R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        return view;
    }
}
