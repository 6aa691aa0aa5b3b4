/*
 * Backs a ViewPager with one page per image URL, each page an inflated layout whose ImageView
 * Glide fills, with a placeholder until the image loads. The page View itself serves as the key
 * object: instantiateItem adds it to the container and returns it, isViewFromObject compares by
 * identity, and destroyItem removes it again.
 */
package com.fenrovio.spnst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.fenrovio.spnst.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    LayoutInflater mLayoutInflater;
    private Context mContext;
    ArrayList<String> imageArray;

    public ImagePagerAdapter(Context context, ArrayList<String> imageArray) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageArray = imageArray;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.item_pager, container, false);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        Glide.with(mContext).load(imageArray.get(position)).placeholder(R.drawable.img_placeholder2).into(imageView);
        container.addView(itemView);

        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Page count follows the list size, so the list must not be null.
        return imageArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
