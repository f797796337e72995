/*
 * Shows a row of dot images, one per page, with one dot drawn in the active drawable to mark the
 * current page. createPageControl builds the dots and marks the first one, and activateDot moves
 * the mark. The chosen drawables and position go into a parcelable state so the mark survives
 * recreation. Restoring only re-marks dots that already exist, so the dots must be created before
 * the framework restores state.
 */
package com.melvetra.welfem.customview;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.customview.view.AbsSavedState;

import com.melvetra.welfem.R;

public class PageControlView extends LinearLayout {

    /**
     * Drawable resource ids used by activateDot; both stay 0 until dots are first created.
     */
    private int activeDotResId;

    private int inactiveDotResId;

    /**
     * Last index passed to activateDot; rebuilding the dots does not reset it.
     */
    private int selectedPosition;

    private ImageView[] mDotViews;

    public PageControlView(Context context) {
        super(context);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Removes earlier dots first so a repeated call replaces the row rather than appending to it.
     * The old array is dropped even when the new page size is 0 or less, which leaves the view
     * empty.
     */
    public void createPageControl(final int pageSize) {
        if (this.mDotViews != null) {
            // すでに生成済みのドットを取り除く
            for (ImageView dotView : this.mDotViews) {
                this.removeView(dotView);
            }
            this.mDotViews = null;
        }
        this.createPageControl(pageSize, R.drawable.shape_page_control_dot_on, R.drawable.shape_page_control_dot_off);
    }

    /**
     * Existing dots are left in place here; the one-argument overload is the one that clears them
     * before delegating.
     */
    public void createPageControl(final int pageSize, int activeDotResId, int inactiveDotResId) {
        if (pageSize <= 0) {
            return;
        }
        this.activeDotResId = activeDotResId;
        this.inactiveDotResId = inactiveDotResId;

        // ページ数分のドット状のビューを生成
        this.mDotViews = new ImageView[pageSize];
        for (int i = 0; i < this.mDotViews.length; i++) {
            this.mDotViews[i] = new ImageView(this.getContext());
            this.mDotViews[i].setImageResource(inactiveDotResId);
            final int dotSize = this.getResources().getDimensionPixelSize(R.dimen.page_control_dot_size);
            LayoutParams ignoreParams = new LayoutParams(dotSize, dotSize);
            // Half-size margins on both sides give each dot a slot twice its width, e.g. an 8 px
            // dot gets 4 px per side for a 16 px slot.
            final int sideMargin = dotSize / 2;
            ignoreParams.setMargins(sideMargin, 0, sideMargin, 0);
            this.mDotViews[i].setLayoutParams(ignoreParams);
            this.addView(this.mDotViews[i]);
        }
        // 先頭をアクティブにする
        this.mDotViews[0].setImageResource(activeDotResId);
    }

    /**
     * position must lie from 0 to pageSize−1, or the array access throws. Before any dots exist
     * the call is ignored and selectedPosition keeps its old value.
     */
    public void activateDot(int position) {
        if (this.mDotViews == null) {
            return;
        }
        for (ImageView dotView : this.mDotViews) {
            dotView.setImageResource(this.inactiveDotResId);
        }
        this.mDotViews[position].setImageResource(this.activeDotResId);

        this.selectedPosition = position;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // With no superclass state nothing is saved, so the dot selection is not kept.
        if (superState == null) {
            return null;
        }
        SavedState stateToSave = new SavedState(superState);
        stateToSave.activeDotResId = this.activeDotResId;
        stateToSave.inactiveDotResId = this.inactiveDotResId;
        stateToSave.selectedPosition = this.selectedPosition;
        return stateToSave;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            // Resource ids are positive, so both checks pass for any saved value, including 0 from
            // a view that never built dots.
            if (savedState.activeDotResId >= 0) {
                this.activeDotResId = savedState.activeDotResId;
            }

            if (savedState.inactiveDotResId >= 0) {
                this.inactiveDotResId = savedState.inactiveDotResId;
            }

            // Does nothing if dots have not been created yet, and throws if the saved position is
            // beyond the current dot count.
            this.activateDot(savedState.selectedPosition);
        }
    }

    /**
     * {@link #onSaveInstanceState()} and {@link #onRestoreInstanceState(Parcelable)}のために用いる。
     */
    private static class SavedState extends AbsSavedState {

        int activeDotResId;

        int inactiveDotResId;

        int selectedPosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source) {
            this(source, null);
        }

        SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            // Read order must mirror writeToParcel: superclass state, then the active id, the
            // inactive id and the position.
            this.activeDotResId = source.readInt();
            this.inactiveDotResId = source.readInt();
            this.selectedPosition = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.activeDotResId);
            dest.writeInt(this.inactiveDotResId);
            dest.writeInt(this.selectedPosition);
        }

        /**
         * A ClassLoaderCreator lets the parcel hand its class loader through to the nested
         * superclass state.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
