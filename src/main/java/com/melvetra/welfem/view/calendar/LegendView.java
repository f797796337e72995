/*
 * Compound view that inflates view_legend and shows legend entries, each an icon with text and an
 * optional tint, in a two-column vertical RecyclerView. A caller passes parallel resource arrays
 * to one of the setLegendResources overloads, which builds one LegendItem per text entry and
 * installs a new LegendAdapter. onDetachedFromWindow detaches the adapter and empties its list, so
 * after a detach the view shows nothing until setLegendResources is called again.
 */
package com.melvetra.welfem.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.welfem.R;

import java.util.ArrayList;

public class LegendView extends ConstraintLayout {

    private RecyclerView recyclerView;
    private LegendAdapter adapter;

    public LegendView(Context context) {
        super(context);
        init(context);
    }

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LegendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter is detached before its list is emptied, so the RecyclerView stops observing
        // it first.
        recyclerView.setAdapter(null);
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.view_legend, this);

        recyclerView = findViewById(R.id.legend_list);
        // Two columns fill left to right and then down: five items give rows of 2, 2 and 1.
        GridLayoutManager manager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Fixed size means changes to adapter content do not re-measure the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        // Change animations are off so a rebound item updates in place without a cross-fade.
        if (recyclerView.getItemAnimator() instanceof DefaultItemAnimator) ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void setLegendResources(int iconArrayResId, int textArrayResId) {

        // The loop count comes from the text array, so the icon array needs at least as many
        // entries; an entry with no resource gives id 0.
        TypedArray iconArray = getResources().obtainTypedArray(iconArrayResId);
        String[] textArray = getResources().getStringArray(textArrayResId);

        ArrayList<LegendItem> items = new ArrayList<>(textArray.length);

        for (int i = 0, max = textArray.length; i < max; i++) {
            // Colour 0 means no tint, which onBindViewHolder checks.
            items.add(new LegendItem(iconArray.getResourceId(i, 0), textArray[i], 0));
        }
        // Recycled after reading; the TypedArray must not be used after this.
        iconArray.recycle();
        adapter = new LegendAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each colour entry is read as a colour resource id and resolved only when an item is bound.
     */
    public void setLegendResources(int iconArrayResId, int textArrayResId, int colorArrayResId) {

        TypedArray iconArray = getResources().obtainTypedArray(iconArrayResId);
        TypedArray colorArray = getResources().obtainTypedArray(colorArrayResId);
        String[] textArray = getResources().getStringArray(textArrayResId);

        ArrayList<LegendItem> items = new ArrayList<>(textArray.length);
        for (int i = 0, max = textArray.length; i < max; i++) {
            items.add(new LegendItem(iconArray.getResourceId(i, 0), textArray[i], colorArray.getResourceId(i, 0)));
        }
        iconArray.recycle();
        colorArray.recycle();
        adapter = new LegendAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same as the overload above, except the texts are passed in at runtime rather than read from
     * resources.
     */
    public void setLegendResources(int iconArrayResId, String[] textArray, int colorArrayResId) {

        TypedArray iconArray = getResources().obtainTypedArray(iconArrayResId);
        TypedArray colorArray = getResources().obtainTypedArray(colorArrayResId);

        ArrayList<LegendItem> items = new ArrayList<>(textArray.length);
        for (int i = 0, max = textArray.length; i < max; i++) {
            items.add(new LegendItem(iconArray.getResourceId(i, 0), textArray[i], colorArray.getResourceId(i, 0)));
        }
        iconArray.recycle();
        colorArray.recycle();
        adapter = new LegendAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    private class LegendAdapter extends RecyclerView.Adapter<LegendViewHolder> {

        private static final int TYPE_NO_BG = 0;
        private static final int TYPE_SQUARE_BG = 1;

        private ArrayList<LegendItem> items;

        LegendAdapter(ArrayList<LegendItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public LegendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LegendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_legend_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LegendViewHolder holder, int position) {
            LegendItem item = items.get(position);
            // Holders are reused, so the else branch must clear the filter; otherwise an untinted
            // item would keep a tint left by the item it replaced.
            if (item.colorResId != 0) {
                holder.imageView.setColorFilter(getResources().getColor(item.colorResId));
            } else {
                holder.imageView.clearColorFilter();
            }
            holder.imageView.setImageResource(item.iconResId);
            holder.textView.setText(item.legendText);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position has the same view type, so any holder can be reused for any item.
            return TYPE_NO_BG;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        void clearItems() {
            // Empties the list built by setLegendResources, which this adapter holds.
            items.clear();
        }
    }

    private class LegendItem {

        /**
         * Resource ids; colorResId 0 stands for no tint.
         */
        int iconResId;
        int colorResId;
        String legendText;

        LegendItem(int icon, String text, int color) {
            this.iconResId = icon;
            this.colorResId = color;
            this.legendText = text;
        }
    }

    /**
     * Looks up the icon and text views once per holder, so binding does not search the layout
     * again.
     */
    private static class LegendViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        LegendViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.legend_icon);
            textView = itemView.findViewById(R.id.legend_text);
        }
    }
}
