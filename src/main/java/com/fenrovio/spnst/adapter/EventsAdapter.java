/*
 * Shows a list of Festival records as RecyclerView rows with name, description, date with time,
 * and an image. Each bind reads the public fields of the Festival at that position; the date goes
 * through Utility's formatter and the time string is appended after a space. Images load through
 * Glide into the row's ImageView, with a placeholder shown until they arrive.
 */
package com.fenrovio.spnst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.service.model.Festival;
import com.fenrovio.spnst.utilities.Utility;

import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.EventHolder> {

    Context context;
    List<Festival> templeFests;

    public EventsAdapter(Context context, List<Festival> templeFests) {
        this.context = context;
        // The list is held by reference; changes to it show only after the owner notifies the
        // adapter.
        this.templeFests =  templeFests;
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_events, parent, false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {

        Festival model = templeFests.get(position);
        holder.txtEventName.setText(model.festivalName);
        holder.txtEventDescription.setText(model.description);
        // E.g. festivalDate as reformatted by Utility, then a space, then templeFestivalTime
        // exactly as given.
        holder.txtEventTime.setText(Utility.formateDateFromstring(model.festivalDate) + " " + model.templeFestivalTime);

        // The request is made with the adapter's context rather than the row view.
        Glide.with(context).load(model.festImageUrl).placeholder(R.drawable.img_placeholder2).into(holder.imgEvent);
    }

    @Override
    public int getItemCount() {
        // A null templeFests is not allowed here, since its size is read directly.
        return templeFests.size();
    }

    public class EventHolder extends RecyclerView.ViewHolder {
        TextView txtEventName, txtEventDescription, txtEventTime;
        ImageView imgEvent;

        public EventHolder(@NonNull View itemView) {
            super(itemView);

            txtEventName = itemView.findViewById(R.id.txtEventName);
            txtEventDescription = itemView.findViewById(R.id.txtEventDescription);
            txtEventTime = itemView.findViewById(R.id.txtEventTime);
            imgEvent = itemView.findViewById(R.id.imgEvent);
        }
    }
}
