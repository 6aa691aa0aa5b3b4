/*
 * Lists the temple's festivals from the shared TempleData.templeDetails in a vertical
 * RecyclerView. The empty-state layout is shown instead when there are no temple details or the
 * festival list is null or empty. The back layout closes the screen.
 */
package com.fenrovio.spnst.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.spnst.R;
import com.fenrovio.spnst.adapter.EventsAdapter;
import com.fenrovio.spnst.service.model.Festival;
import com.fenrovio.spnst.service.model.TempleData;

import java.util.List;

public class EventActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        RecyclerView recycleEvents = findViewById(R.id.recycleEvents);
        recycleEvents.setLayoutManager(new LinearLayoutManager(this));

        // The festivals are read from the shared TempleData model, not fetched, so this screen has
        // data only if details were loaded before it opened.
        if (TempleData.templeDetails != null) {

            List<Festival> list = TempleData.templeDetails.getTempleFests();
            if (list != null && list.size() > 0) {
                EventsAdapter adapter = new EventsAdapter(this, list);
                recycleEvents.setAdapter(adapter);
                findViewById(R.id.layoutEmptyEvents).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layoutEmptyEvents).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.layoutEmptyEvents).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.layoutBack).setOnClickListener(v -> finish());

    }
}
