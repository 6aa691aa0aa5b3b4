/*
 * Fills a grid with the temple gallery image URLs read from the static TempleData.templeDetails,
 * once, when the view is created. getGalleryItems both builds the URL list and switches the
 * empty-gallery layout on or off.
 */
package com.fenrovio.spnst.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fenrovio.spnst.R;
import com.fenrovio.spnst.adapter.GalleryAdapter;
import com.fenrovio.spnst.service.model.GalleryImage;
import com.fenrovio.spnst.service.model.TempleData;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class GalleryFragment extends Fragment {

    GridView gridView;
    GalleryAdapter galleryAdapter;
    LinearLayout layoutEmptyGallery;

    public GalleryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        gridView = view.findViewById(R.id.gridView);
        layoutEmptyGallery = view.findViewById(R.id.layoutEmptyGallery);

        // getGalleryItems sets the visibility of layoutEmptyGallery, so it has to run after that
        // view is looked up just above.
        galleryAdapter = new GalleryAdapter(getContext(), R.layout.item_gallery, getGalleryItems());
        gridView.setAdapter(galleryAdapter);

        return view;

    }

    /**
     * Returns an empty list, with the empty-gallery layout shown, when there are no temple details
     * or no images. Otherwise it hides that layout and returns one URL per image, in list order.
     */
    ArrayList<String> getGalleryItems() {
        ArrayList<String> galleryItems = new ArrayList<>();

        // The temple details are static and read only here, so a later change to them does not
        // refresh this grid.
        if(TempleData.templeDetails != null) {
            List<GalleryImage> gallaryImageList = TempleData.templeDetails.getTempleGallary();
            if (gallaryImageList != null && gallaryImageList.size() > 0){

                layoutEmptyGallery.setVisibility(View.GONE);
                for (GalleryImage image : gallaryImageList) {
                    galleryItems.add(image.gallaryImageUrl);
                }
            } else {
                layoutEmptyGallery.setVisibility(View.VISIBLE);
            }
        } else {
            layoutEmptyGallery.setVisibility(View.VISIBLE);
        }
        return galleryItems;
    }
}
