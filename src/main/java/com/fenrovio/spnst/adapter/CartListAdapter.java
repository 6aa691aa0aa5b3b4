/*
 * Lists the devotees added to one cart entry as RecyclerView rows, each showing name with
 * relation, star sign and how many dates were picked for that devotee. Rows are read straight from
 * a Gson JsonArray, and the day counts come from a map keyed by each devotee's "id" value. Removal
 * is not done here: the remove button hands the cart index and the row position to a
 * RemoveListener, which must change the data and refresh the list.
 */
package com.fenrovio.spnst.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.interfaces.RemoveListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.CartViewHolder>{
    Context context;
    JsonArray devotteeList;
    /**
     * Keyed by the devotee "id" string; every devotee in the list needs an entry, since its list
     * size is read on bind without a null check.
     */
    HashMap<String, List<Date>> datesSelected;
    /**
     * Which cart entry this list belongs to; passed back unchanged on every removal so the
     * listener can find that entry.
     */
    int cartIndex;
    RemoveListener listener;

    public CartListAdapter(Context context, JsonArray devotteeList, HashMap<String, List<Date>> datesSelected, int cartIndex, RemoveListener listener) {
        this.context = context;
        this.devotteeList = devotteeList;
        this.datesSelected = datesSelected;
        this.cartIndex = cartIndex;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartViewHolder holder, int position) {

        JsonObject model = devotteeList.get(position).getAsJsonObject();
        holder.txtDevoteeName.setText(model.get("devoName").getAsString() + " (" + model.get("devoUserRelation").getAsString() + ")");
        holder.txtDevoteeStarSign.setText(model.get("devoStar").getAsString());
        // E.g. three dates stored for this id give "3 Days Selected".
        holder.txtChooseDate.setText(datesSelected.get(model.get("id").getAsString()).size() + " Days Selected");

        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v("cartdebug", "onClick position: " + position);
                // Sends the position captured when this row was bound; the adapter itself removes
                // nothing.
                listener.onRemoved(cartIndex, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return  (devotteeList != null) ? devotteeList.size() : 0;
    }

    class CartViewHolder extends RecyclerView.ViewHolder {
        TextView txtDevoteeName, txtDevoteeStarSign, txtChooseDate;
        ImageView btnRemove;
        public CartViewHolder(@NonNull View itemView) {
            super(itemView);

            txtDevoteeName = itemView.findViewById(R.id.txtDevoteeName);
            txtDevoteeStarSign = itemView.findViewById(R.id.txtDevoteeStarSign);
            txtChooseDate = itemView.findViewById(R.id.txtChooseDate);
            btnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }
}
