/*
 * Backs a ViewPager tutorial: each slide item becomes one inflated page showing that item's image.
 * The page's root view is the key object that the pager passes back to isViewFromObject and
 * destroyItem.
 */
package com.melvetra.welfem.view.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melvetra.welfem.databinding.ItemTutorialBinding;

import java.util.ArrayList;
import java.util.List;

public class TutorialSliderAdapter extends PagerAdapter {
    private final List<TutorialSlideItem> slideItemList;

    public TutorialSliderAdapter(List<TutorialSlideItem> slideItemList) {
        // A null list becomes empty, so getCount returns 0 and no page is created.
        this.slideItemList = slideItemList != null ? slideItemList : new ArrayList<>();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        TutorialSlideItem slideItem = slideItemList.get(position);
        // Inflating with attachToRoot false and then calling addView adds the view to the
        // container once, under the adapter's control.
        ItemTutorialBinding tutorialBinding = ItemTutorialBinding.inflate(LayoutInflater.from(context), container, false);
        tutorialBinding.slideImageView.setImageResource(slideItem.getImageRes());
        container.addView(tutorialBinding.getRoot());
        // The root view is returned as the page key, which is why destroyItem can cast the object
        // back to View.
        return tutorialBinding.getRoot();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return slideItemList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }
}
