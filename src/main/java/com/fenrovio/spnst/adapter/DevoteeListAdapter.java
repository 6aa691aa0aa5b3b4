/*
 * Lets the user pick devotees for the selected pooja and, per devotee, choose booking dates and
 * optionally a delivery address. A tap on a row toggles the devotee's id in the caller's
 * selectedIndexes list and reports it to the SelectDevoteeListener. Tapping the date or address
 * text stores that row's id and TextView in the shared fields selectedId and txtSelected, then
 * opens a dialog whose save button writes back through them into the selectedDates or
 * selectedAddress map. Both maps live in this adapter and survive rebinding. The dialogs need the
 * context to be a SelectPoojaDevotee activity.
 */
package com.fenrovio.spnst.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.activities.SelectPoojaDevotee;
import com.fenrovio.spnst.interfaces.SelectDevoteeListener;
import com.fenrovio.spnst.service.model.TempleData;
import com.savvi.rangedatepicker.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DevoteeListAdapter extends RecyclerView.Adapter<DevoteeListAdapter.DevoteeViewHolder> {

    Context context;
    JsonArray devoteeList;
    /**
     * Id of the devotee whose dialog is open; set by the row click just before the dialog is shown
     * and read again when it saves.
     */
    String selectedId;
    SelectDevoteeListener listener;
    /**
     * The tapped date or address TextView, updated in place when a dialog saves, so the row shows
     * the new value without a rebind.
     */
    TextView txtSelected;

    /**
     * Returns the map held by this adapter, so the caller sees later edits made through the
     * dialogs.
     */
    public HashMap<String, List<Date>> getSelectedDates() {
        return selectedDates;
    }

    /**
     * Devotee id to the dates chosen in the calendar dialog; an id appears only after its dialog
     * was saved once.
     */
    HashMap<String, List<Date>> selectedDates;
    /**
     * Devotee id to an address typed in the address dialog; on bind it overrides the address from
     * the devotee JSON.
     */
    HashMap<String, String> selectedAddress;

    /**
     * Ids of the checked devotees; this is the caller's list and row taps change it in place.
     */
    List<String> selectedIndexes;
    /**
     * When false, the address section of every row is hidden.
     */
    boolean isAddressInclude;

    public DevoteeListAdapter(Context context, JsonArray devoteeList, List<String> selectedIndexes, SelectDevoteeListener listener, boolean isAddressInclude) {
        this.context = context;
        this.devoteeList = devoteeList;
        this.listener = listener;
        this.selectedIndexes = selectedIndexes;
        this.isAddressInclude = isAddressInclude;

        selectedDates = new HashMap<>();
        selectedAddress = new HashMap<>();
    }

    @NonNull
    @Override
    public DevoteeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devotee_new, parent, false);
        return new DevoteeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DevoteeViewHolder holder, int position) {

        JsonObject model = devoteeList.get(position).getAsJsonObject();
        holder.txtDevoteeName.setText(model.get("devoName").getAsString() + " (" + model.get("devoUserRelation").getAsString() + ")");
        holder.txtDevoteeStarSign.setText(model.get("devoStar").getAsString());

        // The check box is set both ways because a recycled holder keeps the previous row's state.
        if(selectedIndexes.contains(model.get("id").getAsString()))
            holder.chkSelect.setChecked(true);
        else
            holder.chkSelect.setChecked(false);

        holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read from the row's JSON at click time; this local shadows the selectedId field.
                String selectedId = model.get("id").getAsString();

                // Toggle: a second tap on a selected devotee unselects it, and the listener hears
                // onUnSelected instead of onSelected.
                if(selectedIndexes.contains(selectedId)){
                    holder.chkSelect.setChecked(false);
                    selectedIndexes.remove(selectedId);
                    listener.onUnSelected(selectedId);

                } else {
                    selectedIndexes.add(selectedId);
                    holder.chkSelect.setChecked(true);
                    listener.onSelected(selectedId);
                }
            }
        });

        // Recycled holders keep the previous row's texts, so the dates and the address kept for
        // this devotee are shown again on every bind.
        String devoteeId = model.get("id").getAsString();
        List<Date> dates = selectedDates.get(devoteeId);
        // E.g. two stored dates show "2 Days Selected"; an id never saved shows "Choose Dates".
        holder.txtChooseDate.setText(dates != null ? dates.size() + " Days Selected" : "Choose Dates");

        holder.txtChooseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before showCustomDialog, which reads it to load and later store this
                // devotee's dates.
                selectedId = model.get("id").getAsString();
                txtSelected = (TextView) v;
                showCustomDialog(context);
            }
        });

        if(isAddressInclude) {
            holder.layoutAddress.setVisibility(View.VISIBLE);
            // The JSON address is shown only when present, non-empty and not the literal text
            // "null"; otherwise a prompt is shown.
            if(model.get("devoAddress") != null && !model.get("devoAddress").getAsString().isEmpty() && !model.get("devoAddress").getAsString().matches("null")) {
                holder.txtAddress.setText(model.get("devoAddress").getAsString());
            } else {
                holder.txtAddress.setText("Enter Delivery Address");
            }
            // An address saved during this adapter's life replaces whatever the JSON holds.
            if(selectedAddress.containsKey(devoteeId)) {
                holder.txtAddress.setText(selectedAddress.get(devoteeId));
            }

        } else {
            holder.layoutAddress.setVisibility(View.GONE);
        }

        // Records which row was tapped, then opens the address dialog for it.
        holder.txtAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = model.get("id").getAsString();
                txtSelected = (TextView) v;
                showAddressDialog(context);
            }
        });
    }


    final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String selected = format.format(calendar.getTime());
        }
    };

    private void showDateChooser(View view) {

        Calendar calendar = Calendar.getInstance();
        DatePickerDialog pickerDialog = new DatePickerDialog(view.getContext(), dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        pickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        pickerDialog.show();
    }

    private void showAddressDialog(Context context) {

        // The cast throws ClassCastException unless the context is a SelectPoojaDevotee.
        LayoutInflater inflater = ((SelectPoojaDevotee)context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_address, null);

        EditText edtAddress = dialogView.findViewById(R.id.edtAddress);
        Button btnSave = dialogView.findViewById(R.id.btnSave);
        // The layout's postal fields are for the prasadam address; a devotee's address is one field.
        dialogView.findViewById(R.id.layoutPostalFields).setVisibility(View.GONE);
        edtAddress.setVisibility(View.VISIBLE);

        // Prefilled from the row's current text, which is the prompt text when no address is
        // known.
        edtAddress.setText(txtSelected.getText().toString());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected = edtAddress.getText().toString();
                txtSelected.setText(selected);
                // Stored under the id that opened the dialog, so a later bind of that row shows
                // it.
                selectedAddress.put(selectedId, selected);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private void showCustomDialog(Context context) {

        // Previously saved dates for this devotee, or null if none were saved; this local shadows
        // the adapter's map.
        List<Date> selectedDates = getSelectedDates().get(selectedId);

        LayoutInflater inflater = ((SelectPoojaDevotee)context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_calendar, null);
        Calendar maxDate = Calendar.getInstance();
        // Dates can be picked up to five years from today.
        maxDate.add(Calendar.YEAR, 5);

        Calendar minDate = Calendar.getInstance();

        CalendarPickerView calendar = dialogView.findViewById(R.id.calendar_view);
        TextView btnSelectDates = dialogView.findViewById(R.id.btnSelectDates);
        ImageView btnClose = dialogView.findViewById(R.id.btnClose);

        // The earliest pickable day is today plus the pooja's pre-booking days; e.g. a value of 3
        // on the 10th makes the 13th the first choice.
        minDate.add(Calendar.DAY_OF_MONTH, TempleData.selectedPooja.getPreBooking());

        CalendarPickerView.SelectionMode selectionMode = CalendarPickerView.SelectionMode.MULTIPLE;
        // This one pooja, matched by exact name, allows a single date; every other pooja allows
        // many.
        if("UDAYASTAMANA POOJA".equals(TempleData.selectedPooja.getVazhipadName())) {
            selectionMode = CalendarPickerView.SelectionMode.SINGLE;
            // In single mode a missing entry becomes an empty list before it reaches
            // withSelectedDates.
            if(selectedDates == null){
                selectedDates = new ArrayList<>();
            }
        }

        calendar.init(minDate.getTime(), maxDate.getTime(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(selectionMode)
                .withSelectedDates(selectedDates);

        calendar.scrollToDate(new Date());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();


        btnSelectDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtSelected.setText(calendar.getSelectedDates().size() + " Days Selected");
                // The calendar's selection replaces any earlier list for this id; the listener
                // gets only the count.
                DevoteeListAdapter.this.selectedDates.put(selectedId, calendar.getSelectedDates());
                listener.onDateSelected(selectedId, calendar.getSelectedDates().size());
                alertDialog.dismiss();
            }
        });

        // Closing keeps no picks, so the stored dates and the row text stay as they were.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        // A null devoteeList gives an empty list instead of a crash.
        return (devoteeList != null) ? devoteeList.size() : 0;
    }

    class DevoteeViewHolder extends RecyclerView.ViewHolder {
        CheckBox chkSelect;
        TextView txtDevoteeName, txtDevoteeRelation, txtDevoteeStarSign, txtChooseDate, txtAddress;
        LinearLayout layoutContainer, layoutAddress;
        public DevoteeViewHolder(@NonNull View itemView) {
            super(itemView);

            chkSelect = itemView.findViewById(R.id.chkSelect);
            txtDevoteeName = itemView.findViewById(R.id.txtDevoteeName);
            txtDevoteeRelation = itemView.findViewById(R.id.txtDevoteeRelation);
            txtDevoteeStarSign = itemView.findViewById(R.id.txtDevoteeStarSign);
            txtChooseDate = itemView.findViewById(R.id.txtChooseDate);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            layoutContainer = itemView.findViewById(R.id.layoutContainer);
            layoutAddress = itemView.findViewById(R.id.layoutAddress);
        }
    }
}
