/*
 * Adapter that shows a list of bitmaps as introduction slides, one per position, each drawn from
 * one slide layout with an image and a button. The button's clicks go to UserIntroductionActivity
 * as the click listener, and the button is visible only on the last slide, so that slide is where
 * the user leaves the introduction.
 */
package com.ixbevo.share.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.um.papa.R;

import java.util.ArrayList;

class IntroSlideAdapter extends BaseAdapter
{
    final UserIntroductionActivity owner;
    /**
     * Every item must be a Bitmap, because getView casts each one.
     */
    private ArrayList items;

    public IntroSlideAdapter(UserIntroductionActivity useractivity, ArrayList arraylist)
    {
        super();
        owner = useractivity;
        items = arraylist;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Every position has id 0, so ids cannot tell slides apart.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = view;
        if(view1 == null)
        {
            // The listener is attached only when a view is first inflated, and a recycled view
            // keeps it.
            view1 = LayoutInflater.from(owner.getApplicationContext()).inflate(R.layout.userintroduction_slideitem, null);
            ((Button)view1.findViewById(R.id.userIntroduction_slideitem_button)).setOnClickListener(owner);
        }
        // The image and button visibility are set on every call because views are reused across
        // positions. INVISIBLE lets the button keep its space.
        ImageView imageview = (ImageView)view1.findViewById(R.id.userIntroduction_slideitem_image);
        Bitmap bitmap = (Bitmap)items.get(i);
        imageview.setImageBitmap(bitmap);
        // Only the last slide shows the button
        if(i == -1 + items.size())
            view1.findViewById(R.id.userIntroduction_slideitem_button).setVisibility(View.VISIBLE);
        else
            view1.findViewById(R.id.userIntroduction_slideitem_button).setVisibility(View.INVISIBLE);
        return view1;
    }
}
