/*
 * Binds PoojaDetails into item_popular_vazhipad cards in the same way as the normal pooja list,
 * but adds an image loaded by Glide from the pooja's URL and a free-text pre-booking note. The add
 * button stores the pooja via TempleData.setSelectedPooja and opens SelectSingleDevotee, with
 * nothing put in the intent.
 */
package com.fenrovio.spnst.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.activities.SelectSingleDevotee;
import com.fenrovio.spnst.service.model.PoojaDetails;
import com.fenrovio.spnst.service.model.TempleData;

import java.util.List;

public class PopularPoojaAdapter extends RecyclerView.Adapter<PopularPoojaAdapter.PoojaViewHolder> {

    Context context;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    List<PoojaDetails> poojaList;

    public PopularPoojaAdapter(Context context,  List<PoojaDetails> poojaList) {
        this.context = context;
        this.poojaList = poojaList;
    }

    @NonNull
    @Override
    public PoojaViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_popular_vazhipad, viewGroup, false);
        return new PoojaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PoojaViewHolder poojaViewHolder, int i) {
        final PoojaDetails details = poojaList.get(i);
        poojaViewHolder.txtPoojaName.setText(details.getVazhipadName());
        poojaViewHolder.txtPoojaDescription.setText(details.getVazhipadDesc());
        poojaViewHolder.txtPoojaFare.setText("₹ " + details.getVamount());
        // Glide loads the image asynchronously into imgPopular and shows bg_pooja_default both
        // while loading and when the load fails. A recycled row therefore never keeps the previous
        // pooja's picture.
        Glide.with(context)
                .load(details.getVazhipadImageUrl())
                .placeholder(R.drawable.bg_pooja_default)
                .error(R.drawable.bg_pooja_default)
                .into(poojaViewHolder.imgPopular);
        // Logs each bound row's image URL at debug level under the tag "Tag".
        Log.d("Tag", "Image Url : " + details.getVazhipadImageUrl());
        poojaViewHolder.btnAddPooja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempleData.setSelectedPooja(details);
                Intent intent = new Intent(context, SelectSingleDevotee.class);
                context.startActivity(intent);
            }
        });
        // Unlike the normal list, pre-booking here is a string shown verbatim, and both null and
        // "" hide the line. The else branch resets both the visibility and the text because
        // holders are reused across rows.
        if (details.getPreBookings() != null && !details.getPreBookings().isEmpty()) {
            poojaViewHolder.layoutBookBefore.setVisibility(View.VISIBLE);
            poojaViewHolder.txtBookBefore.setText(details.getPreBookings());
        } else {
            poojaViewHolder.layoutBookBefore.setVisibility(View.GONE);
            poojaViewHolder.txtBookBefore.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return poojaList != null ? poojaList.size() : 0;
    }

    class PoojaViewHolder extends RecyclerView.ViewHolder {

        TextView txtPoojaName, txtPoojaFare, txtPoojaDescription, txtBookBefore;
        ImageView imgPopular, btnAddPooja;
        LinearLayout layoutBookBefore;

        public PoojaViewHolder(@NonNull View itemView) {
            super(itemView);
            txtPoojaName = itemView.findViewById(R.id.txtPoojaName);
            txtPoojaFare = itemView.findViewById(R.id.txtPoojaFare);
            txtPoojaDescription = itemView.findViewById(R.id.txtPoojaDescription);
            imgPopular = itemView.findViewById(R.id.imgPopular);
            btnAddPooja = itemView.findViewById(R.id.btnAddPooja);
            txtBookBefore = itemView.findViewById(R.id.txtBookBefore);
            layoutBookBefore = itemView.findViewById(R.id.layoutBookBefore);
        }
    }
}
