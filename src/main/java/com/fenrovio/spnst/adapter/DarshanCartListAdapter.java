/*
 * Lists the darshan bookings held in one cart entry as RecyclerView rows, each showing the primary
 * devotee name, the number of people and the formatted darshan date. Row data comes from Gson
 * objects in a JsonArray, while the devotee name is one string given to the constructor and shown
 * on every row. Removal is delegated: the remove button passes the cart index and the row position
 * to a RemoveListener, which owns the data change.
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.interfaces.RemoveListener;
import com.fenrovio.spnst.utilities.Utility;

public class DarshanCartListAdapter extends RecyclerView.Adapter<DarshanCartListAdapter.DarshanViewHolder>{

    Context context;
    JsonArray darshanList;
    int cartIndex;
    RemoveListener listener;
    /**
     * Shown on every row in the view named for a darshan id.
     */
    String primaryDevotee;


    public DarshanCartListAdapter(Context context, JsonArray darshanList, String primaryDevotee, int cartIndex, RemoveListener listener) {
        this.context = context;
        this.darshanList = darshanList;
        this.cartIndex = cartIndex;
        this.listener = listener;
        this.primaryDevotee = primaryDevotee;
    }

    @NonNull
    @Override
    public DarshanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cart_darshan, parent, false);
        return new DarshanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DarshanViewHolder holder, int position) {

        JsonObject model = darshanList.get(position).getAsJsonObject();

        holder.txtDarshanId.setText(primaryDevotee);
        // noOfPeople is read as a string, so a JSON number 4 shows as "No Of People: 4".
        holder.txtDarshanNos.setText("No Of People: " + model.get("noOfPeople").getAsString());
        // The raw darshanDate string is reformatted by Utility before display.
        holder.txtChooseDate.setText(Utility.formateDateFromstring(model.get("darshanDate").getAsString()));


        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound, together with the cart
                // index given to the constructor.
                listener.onRemoved(cartIndex, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The constructor must be given a non-null darshanList, since its size is read directly.
        return darshanList.size();
    }


    class DarshanViewHolder extends RecyclerView.ViewHolder {
        TextView txtDarshanId, txtDarshanNos, txtChooseDate;
        ImageView btnRemove;
        public DarshanViewHolder(@NonNull View itemView) {
            super(itemView);

            txtDarshanId = itemView.findViewById(R.id.txtDarshanId);
            txtDarshanNos = itemView.findViewById(R.id.txtDarshanNos);
            txtChooseDate = itemView.findViewById(R.id.txtChooseDate);
            btnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }

    private String getDarshanName(int selectedDarshan) {
        String message = "Darshan";
        switch (selectedDarshan) {
            case 1:
                message = "Darshan Rs 200";
                break;
            case 2:
                message = "Darshan Rs 250";
                break;
            case 3:
                message = "Darshan 365 Days";
                break;
        }
        return message;
    }
}
