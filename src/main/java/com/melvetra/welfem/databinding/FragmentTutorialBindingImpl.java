/*
 * Implements the tutorial data binding. It maps the layout's views into the base class fields,
 * tracks pending work in a dirty-flag word guarded by the instance lock, and applies the view
 * model's pager adapter when bindings run. Setting the view model or invalidating marks a flag and
 * requests a rebind. executeBindings later takes and clears the flags in one locked step and
 * updates the pager only if one of the two known bits was set. The flags start all set, but the
 * constructor's invalidateAll at once narrows them to the full-rebind bit.
 */
package com.melvetra.welfem.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.welfem.BR;
import com.melvetra.welfem.R;
import com.melvetra.welfem.view.tutorial.TutorialViewModel;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds tutorialViewModel.tutorialPagerAdapter to the pager. Bit 0x1 marks the variable changed,
 * bit 0x2 a full rebind.
 */
public class FragmentTutorialBindingImpl extends FragmentTutorialBinding {

    /**
     * mapBindings receives null for included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root, which
        // is why mapBindings is asked for 6 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tutorial_view_pager, 1);
        sViewsWithIds.put(R.id.tab_layout, 2);
        sViewsWithIds.put(R.id.next_button, 3);
        sViewsWithIds.put(R.id.button_for_member, 4);
        sViewsWithIds.put(R.id.close_button, 5);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentTutorialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a six-slot array using sViewsWithIds; the private
        // constructor then unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentTutorialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast according to the id map: 4 is button_for_member, 5 close_button, 3
        // next_button, 2 tab_layout and 1 the pager. The 0 is the observable field count.
        super(bindingComponent, root, 0
            , (Button) bindings[4]
            , (Button) bindings[5]
            , (Button) bindings[3]
            , (TabLayout) bindings[2]
            , (ViewPager) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This schedules the first pass, so the pager adapter is applied even if no view model is
        // ever set. In that case the pager gets a null adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any other variable id, so a generic setVariable caller can tell the
        // value was not accepted.
        if (BR.tutorialViewModel == variableId) {
            setTutorialViewModel((TutorialViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setTutorialViewModel(@Nullable TutorialViewModel tutorialViewModel) {
        this.mTutorialViewModel = tutorialViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are notified before the rebind that applies the new adapter is
        // requested.
        notifyPropertyChanged(BR.tutorialViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so there is never a field change to react
        // to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are read and cleared together under the lock. A set that arrives during the pass
        // marks a fresh flag and is handled by a later pass rather than lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TutorialViewModel tutorialViewModel = mTutorialViewModel;
        PagerAdapter adapter = null;
        // Example: after construction the flags are 0x2, and 0x2 & 0x3 is 2, so the adapter is
        // set; with no view model the pager gets null. A later setTutorialViewModel(vm) sets 0x1,
        // and the next pass installs vm's adapter.
        if ((dirtyFlags & 0x3L) != 0) {
            if (tutorialViewModel != null) {
                adapter = tutorialViewModel.getTutorialPagerAdapter();
            }
            this.tutorialViewPager.setAdapter(adapter);
        }
    }
}
