/*
 * Shows the temple's poojas from the shared TempleData holder as two lists. One is a single
 * horizontally scrolling row of popular poojas. The other is a vertical list of normal poojas
 * filtered by deity, starting with deity id 1. A deity picker rebuilds the filtered list. When
 * TempleData holds no temple details, the pooja view is hidden and a reload panel is shown
 * instead. Reload fetches the details from the server behind a blocking loading dialog, stores
 * them in TempleData and rebuilds both lists.
 */
package com.fenrovio.spnst.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrovio.spnst.R;
import com.fenrovio.spnst.adapter.NormalPoojaAdapter;
import com.fenrovio.spnst.adapter.PopularPoojaAdapter;
import com.fenrovio.spnst.service.model.Diety;
import com.fenrovio.spnst.service.model.MoreVazhipad;
import com.fenrovio.spnst.service.model.PoojaDetails;
import com.fenrovio.spnst.service.model.TempleData;
import com.fenrovio.spnst.service.model.TempleDetails;
import com.fenrovio.spnst.service.repository.ServerRepository;

import java.util.ArrayList;
import java.util.List;

public class PoojaActivity extends AppCompatActivity {

    /**
     * Created on the first reload and reused for later ones.
     */
    Dialog dialogLoading;
    ServerRepository repository;
    RecyclerView recyclerPopular, recyclerNormal;
    TextView txtFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pooja);
        repository = new ServerRepository(this);
        txtFilter = findViewById(R.id.txtFilter);

        recyclerPopular = findViewById(R.id.recyclePopular);
        // This manager is replaced a few lines below by the horizontal grid manager, and only the
        // last setLayoutManager call takes effect.
        recyclerPopular.setLayoutManager(new LinearLayoutManager(this));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1) {
            // Each popular item is slightly narrower than the list so the next one peeks in
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams params) {
                // Overwrites the width of every child's params, so in a 1080-px-wide list each
                // item is 980 px wide; returning true accepts the altered params unchanged.
                params.width = getWidth() - 100;
                return true;
            }
        };
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerPopular.setLayoutManager(gridLayoutManager);

        recyclerNormal = findViewById(R.id.recycleNormal);
        recyclerNormal.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.layoutFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter(v);
            }
        });

        findViewById(R.id.layoutBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnReload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadTempleData();
            }
        });

        // Each list builder returns early when TempleData is empty, and that case is covered by
        // the reload panel shown below.
        setPopularList();
        // Deity id 1 is the starting filter and is also recorded as the selected deity in
        // TempleData.
        setFilterForVazhipadList(1);
        if (TempleData.templeDetails == null) {
            findViewById(R.id.viewPoojas).setVisibility(View.GONE);
            findViewById(R.id.layoutReload).setVisibility(View.VISIBLE);
        }
    }

    private void reloadTempleData() {
        showDialog();
        repository.getTempleDetails().observe(this, new Observer<JsonObject>() {
            @Override
            public void onChanged(JsonObject jsonObject) {
                if (jsonObject != null) {
                    // Only a "Success" value under "Message" is accepted; the temple details are
                    // then read from the "templView" object.
                    if ("Success".equals(jsonObject.get("Message").getAsString())) {
                        JsonObject templeDetailsJson = jsonObject.getAsJsonObject("templView");
                        Gson gson = new Gson();
                        TempleDetails temple = gson.fromJson(templeDetailsJson, TempleDetails.class);
                        // Must be stored before the list builders run, because they read
                        // TempleData rather than the local object.
                        TempleData.setTempleDetails(temple);
                        setPopularList();
                        setFilterForVazhipadList(1);
                        findViewById(R.id.viewPoojas).setVisibility(View.VISIBLE);
                        findViewById(R.id.layoutReload).setVisibility(View.GONE);
                    } else {
                        Toast.makeText(PoojaActivity.this, "Unable to fetch poojas from the server. Check your internet connection and retry.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PoojaActivity.this, "Unable to fetch poojas from the server. Check your internet connection and retry.", Toast.LENGTH_SHORT).show();
                }
                // Runs on every outcome, so the non-cancelable dialog is always cleared.
                closeDialog();
            }
        });
    }

    private void setPopularList() {
        if (TempleData.templeDetails == null) {
            return;
        }
        List<PoojaDetails> popularVazhipads = TempleData.templeDetails.getTemplePopularVazhipadList();
        // An empty or missing list leaves whatever adapter was already set, or none.
        if (popularVazhipads != null && popularVazhipads.size() > 0) {
            PopularPoojaAdapter popularPoojaAdapter = new PopularPoojaAdapter(this, popularVazhipads);
            recyclerPopular.setAdapter(popularPoojaAdapter);
        }
    }

    /**
     * Lists every normal pooja of the first MoreVazhipad entry with no deity filter.
     */
    private void setNormalList(RecyclerView recyclerView) {
        if (TempleData.templeDetails == null) {
            return;
        }
        List<MoreVazhipad> moreVazhipads = TempleData.templeDetails.getMoreVazhipad();
        if (moreVazhipads != null && moreVazhipads.size() > 0) {
            // Only the first MoreVazhipad entry is ever read, here and in the filter.
            List<PoojaDetails> poojaList = moreVazhipads.get(0).getNormalVazhipadModels();
            if (poojaList != null && poojaList.size() > 0) {
                NormalPoojaAdapter normalPoojaAdapter = new NormalPoojaAdapter(this, poojaList);
                recyclerView.setAdapter(normalPoojaAdapter);
            }
        }
    }

    private void setFilterForVazhipadList(int dietyId) {
        if (TempleData.templeDetails == null) {
            return;
        }
        // The selection is recorded before filtering, even when no pooja matches it.
        TempleData.setSelectedDiety(dietyId);
        List<PoojaDetails> poojaList = new ArrayList<>();
        List<MoreVazhipad> moreVazhipads = TempleData.templeDetails.getMoreVazhipad();
        if (moreVazhipads != null && moreVazhipads.size() > 0) {
            List<PoojaDetails> templePoojaList = moreVazhipads.get(0).getNormalVazhipadModels();
            if (templePoojaList != null) {
                for (PoojaDetails pooja : templePoojaList) {
                    // With dietyId 2, only poojas whose getDieitiesId() returns 2 are kept.
                    if (pooja.getDieitiesId() == dietyId) {
                        poojaList.add(pooja);
                    }
                }
            }
            // The adapter is set even when the filtered list is empty, which clears the old rows;
            // this happens only when at least one MoreVazhipad entry exists.
            NormalPoojaAdapter normalPoojaAdapter = new NormalPoojaAdapter(this, poojaList);
            recyclerNormal.setAdapter(normalPoojaAdapter);
        }
    }

    private void showFilter(View view) {
        if (TempleData.templeDetails == null) {
            return;
        }
        final List<String> dieties = new ArrayList<>();
        final List<Diety> dietyList = TempleData.templeDetails.getDieities();
        // Names are added in the same order as dietyList, so the dialog's "which" index selects
        // both the label and the deity.
        for (Diety diety : dietyList) {
            dieties.add(diety.dieities);
        }

        //set with the Alert dialog builder class
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("Select Deity");

        ArrayAdapter<String> dietyAdapter = new ArrayAdapter<>(this, R.layout.item_starsign, dieties);
        builder.setAdapter(dietyAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                txtFilter.setText(dieties.get(which));
                // Deity ids are held as strings and must parse as integers here.
                setFilterForVazhipadList(Integer.parseInt(dietyList.get(which).id));
                dialog.dismiss();
            }
        });

        //show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void showDialog() {
        // Built once and kept so repeated reloads reuse the same dialog.
        if (dialogLoading == null) {
            dialogLoading = new Dialog(this);
            dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogLoading.setContentView(R.layout.dialog_loading);
            // Back presses and outside taps cannot dismiss it; only closeDialog hides it.
            dialogLoading.setCancelable(false);
            // The transparent window background lets only the layout's own content show.
            dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogLoading.show();
    }

    private void closeDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }
}
