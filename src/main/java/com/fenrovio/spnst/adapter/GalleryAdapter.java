/*
 * Supplies one image cell per URL in the list: getView reuses a recycled cell or inflates the
 * given layout, then hands the URL at that position to Glide for the cell's image view.
 */
package com.fenrovio.spnst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.fenrovio.spnst.R;

import java.util.ArrayList;

/**
 * Grid cells of the temple gallery; each cell loads its image URL with Glide, showing the
 * placeholder until it arrives.
 */
public class GalleryAdapter extends ArrayAdapter<String> {

    Context context;
    int resource;

    public GalleryAdapter(Context context, int resource, ArrayList<String> imageUrls) {
        super(context, resource, imageUrls);
        this.context = context;
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reusing convertView saves an inflate; Glide replaces any earlier load aimed at the same
        // image view, so a recycled cell does not keep its old picture.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        Glide.with(context).load(getItem(position)).placeholder(R.drawable.img_placeholder2).into(imageView);
        return view;
    }
}
