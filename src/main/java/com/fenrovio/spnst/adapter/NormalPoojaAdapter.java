/*
 * Binds a list of PoojaDetails into item_pooja_normal rows, each showing the name, the description
 * and the amount prefixed with "₹ ". Tapping a row's add button stores that pooja through
 * TempleData.setSelectedPooja and then opens SelectPoojaDevotee, so the chosen pooja travels
 * through that static setter rather than the intent, which carries no extras. Rows with a positive
 * pre-booking count also show a "book before" line.
 */
package com.fenrovio.spnst.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.spnst.R;
import com.fenrovio.spnst.activities.SelectPoojaDevotee;
import com.fenrovio.spnst.service.model.PoojaDetails;
import com.fenrovio.spnst.service.model.TempleData;

import java.util.List;

public class NormalPoojaAdapter extends RecyclerView.Adapter<NormalPoojaAdapter.PoojaViewHolder> {

    Context context;
    /**
     * May be null, in which case getItemCount reports zero rows and no row is ever bound.
     */
    List<PoojaDetails> poojaList;

    public NormalPoojaAdapter(Context context, List<PoojaDetails> poojaList) {
        this.context = context;
        this.poojaList = poojaList;
    }

    @NonNull
    @Override
    public PoojaViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself,
        // while passing the parent still lets the layout's own layout params apply.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pooja_normal, viewGroup, false);
        return new PoojaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PoojaViewHolder poojaViewHolder, int i) {
        // details is final so the click listener below captures this row's own pooja; each bind
        // installs a fresh listener, replacing the one left from the holder's previous row.
        final PoojaDetails details = poojaList.get(i);
        poojaViewHolder.txtPoojaName.setText(details.getVazhipadName());
        poojaViewHolder.txtPoojaDescription.setText(details.getVazhipadDesc());
        poojaViewHolder.txtPoojaFare.setText("₹ " + details.getVamount());
        poojaViewHolder.btnAddPooja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempleData.setSelectedPooja(details);
                Intent intent = new Intent(context, SelectPoojaDevotee.class);
                context.startActivity(intent);
            }
        });
        try {
            // Example: a pre-booking value of 3 shows "Book 3 days before", while 0 or a negative
            // value hides the line. The else branch also clears the text because holders are
            // recycled, and a holder that last showed a pooja with pre-booking would otherwise
            // keep its visible line.
            if (details.getPreBooking() > 0) {
                poojaViewHolder.layoutBookBefore.setVisibility(View.VISIBLE);
                poojaViewHolder.txtBookBefore.setText("Book " + details.getPreBooking() + " days before");
            } else {
                poojaViewHolder.layoutBookBefore.setVisibility(View.GONE);
                poojaViewHolder.txtBookBefore.setText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return poojaList != null ? poojaList.size() : 0;
    }

    class PoojaViewHolder extends RecyclerView.ViewHolder {

        TextView txtPoojaName, txtPoojaFare, txtPoojaDescription, txtBookBefore;
        ImageView btnAddPooja;
        LinearLayout layoutBookBefore;

        public PoojaViewHolder(@NonNull View itemView) {
            super(itemView);
            txtPoojaName = itemView.findViewById(R.id.txtPoojaName);
            txtPoojaFare = itemView.findViewById(R.id.txtPoojaFare);
            txtPoojaDescription = itemView.findViewById(R.id.txtPoojaDescription);
            btnAddPooja = itemView.findViewById(R.id.btnAddPooja);
            txtBookBefore = itemView.findViewById(R.id.txtBookBefore);
            layoutBookBefore = itemView.findViewById(R.id.layoutBookBefore);
        }
    }
}
