/*
 * Lists a user's devotees from a Gson JsonArray, one row per object, and lets each one be deleted
 * after confirmation. A delete tap opens a yes/no dialog. "Yes" sends the request through the
 * ServerRepository built in the constructor, and the LiveData result, observed with the context as
 * lifecycle owner, removes the row locally only when the server replies with the message
 * "Success". The adapter edits the same JsonArray it was given, so the caller's array shrinks too.
 */
package com.fenrovio.spnst.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.service.repository.ServerRepository;

public class ProfileDevoteeListAdapter extends RecyclerView.Adapter<ProfileDevoteeListAdapter.DevoteeViewHolder> {

    JsonArray devoteeList;
    Context context;
    ServerRepository repository;

    public ProfileDevoteeListAdapter(Context context,JsonArray devoteeList) {
        this.context = context;
        this.devoteeList = devoteeList;
        // One repository is built from the adapter's context and reused for every delete request.
        repository = new ServerRepository(context);
    }

    @NonNull
    @Override
    public DevoteeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_devotee_profile, parent, false);
        return new DevoteeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DevoteeViewHolder holder, int position) {
        // Each element must be a JSON object holding devoName, devoUserRelation, devoStar and id.
        // The row text joins the first two, e.g. devoName "A" and devoUserRelation "Father" give
        // "A (Father)".
        final JsonObject jsonObject = devoteeList.get(position).getAsJsonObject();
        holder.txtDevoteeName.setText(jsonObject.get("devoName").getAsString() + " (" + jsonObject.get("devoUserRelation").getAsString() + ")");
        holder.txtDevoteeStarSign.setText(jsonObject.get("devoStar").getAsString());
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The devotee id and the adapter position captured at this bind are handed to the
                // confirmation dialog, and through it to the delete request.
                deleteDevotee(jsonObject.get("id").getAsInt(), position);
            }
        });
    }

    private void deleteDevotee(int devoId, final int position) {
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("Delete Devotee")
                .setMessage("Are you sure you want to delete the devotee..?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRequestToDelete(devoId, position);
                    }
                })
                .setNegativeButton("No",null)
                .show();
    }

    private void sendRequestToDelete(int devoId, final int position) {
        // The cast requires the context given to the constructor to be a LifecycleOwner such as an
        // AppCompatActivity; LiveData drops the observer when that owner is destroyed. Each
        // confirmed delete adds a new observer to the LiveData returned for that request.
        repository.deleteDevotee(devoId).observe((LifecycleOwner) context, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject response) {
                if (response != null) {
                    // Only an exact "Success" message counts. Any other message, or a null
                    // response, shows the same toast and leaves the list unchanged.
                    if ("Success".equals(response.get("message").getAsString())) {
                        devoteeList.remove(position);
                        // After removing the element from the shared array, every row is rebound
                        // so positions and the item count match the shortened list.
                        notifyDataSetChanged();
                    } else
                        Toast.makeText(context, "Error in deleting devotee", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "Error in deleting devotee", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return devoteeList.size();
    }

    class DevoteeViewHolder extends RecyclerView.ViewHolder {

        TextView txtDevoteeName,txtDevoteeStarSign;
        ImageView imgDelete;

        public DevoteeViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDevoteeName = itemView.findViewById(R.id.txtDevoteeName);
            txtDevoteeStarSign = itemView.findViewById(R.id.txtDevoteeStarSign);
            imgDelete = itemView.findViewById(R.id.imgDelete);
        }
    }
}
