/*
 * Concrete binding for diary_item. The constructor walks the inflated tree once with mapBindings,
 * fills a four-slot array, and hands the three child views to the base class by slot. There are no
 * variables or observed fields, so a rebind only clears the dirty flag and never updates a view.
 */
package com.melvetra.welfem.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvetra.welfem.R;

public class DiaryItemBindingImpl extends DiaryItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child view id to its slot in the bindings array; slot 0 is the root card, so
        // four slots are requested below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.diary_time_text_view, 1);
        sViewsWithIds.put(R.id.diary_content_text_view, 2);
        sViewsWithIds.put(R.id.chevron_image_view, 3);
    }
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public DiaryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DiaryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observed local fields. Slots are passed in the base constructor's
        // order: 3 is chevron, 2 is content, 1 is time.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag associates this binding with the root view; the root card's own tag was
        // cleared just above.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is the only flag this binding uses; invalidateAll sets it and then
                // schedules a rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the dirty flag is reset; no view is written because nothing is bound.
            mDirtyFlags = 0;
        }
    }
    /**
     * The all-ones initializer runs after the super constructor returns, and the constructor's
     * invalidateAll then replaces it with 1. For example, right after construction the value is 1,
     * so hasPendingBindings returns true until executeBindings sets it to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
