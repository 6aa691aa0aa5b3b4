/*
 * Lists the user's orders as RecyclerView rows built from Gson JsonObjects. Each row copies three
 * string values, under "heading", "subheading1" and "subheading2", into the views named for
 * devotee, vazhipad and order date, so those texts are whatever the JSON holds under those keys.
 * The list is held by reference and its size gives the row count.
 */
package com.fenrovio.spnst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;

import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.OrderHolder> {

    Context context;
    /**
     * Each element must carry all three keys read on bind.
     */
    List<JsonObject> orderList;

    public MyOrderAdapter(Context context, List<JsonObject> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_myorder, parent, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position) {

        // A missing key makes getAsString throw.
        JsonObject model = orderList.get(position);
        holder.txtDevoteeName.setText(model.get("heading").getAsString());
        holder.txtVazhipadName.setText(model.get("subheading1").getAsString());
        holder.txtOrderDate.setText(model.get("subheading2").getAsString());

    }

    @Override
    public int getItemCount() {
        // A null orderList is not allowed here, since its size is read directly.
        return orderList.size();
    }

    class OrderHolder extends RecyclerView.ViewHolder{

        TextView txtDevoteeName, txtVazhipadName, txtOrderDate;


        public OrderHolder(@NonNull View itemView) {
            super(itemView);

            txtDevoteeName = itemView.findViewById(R.id.txtDevoteeName);
            txtVazhipadName = itemView.findViewById(R.id.txtVazhipadName);
            txtOrderDate = itemView.findViewById(R.id.txtOrderDate);
        }
    }
}
