/*
 * An immutable holder for a Fragment, how it should be shown (overlay, full-screen dialog or
 * slide-in), the toolbar title and whether a close button appears. It is the argument of the add
 * and replace requests in FragmentInteractionListener.
 */
package com.melvetra.welfem.view.timeline;

import static java.lang.annotation.RetentionPolicy.CLASS;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;

/**
 * Fragmentを保持するためのラッパークラス
 */
public class FragmentInstanceWrapper {
    private final Fragment fragment;

    public static final int TYPE_OVERLAY = 0;
    public static final int TYPE_FULLSCREEN_DIALOG = 1;
    public static final int TYPE_SLIDE_IN = 2;

    /**
     * CLASS retention lets lint check values passed as DisplayType at build time; nothing checks
     * them at run time.
     */
    @Retention(CLASS)
    @IntDef({TYPE_OVERLAY, TYPE_FULLSCREEN_DIALOG, TYPE_SLIDE_IN})
    @interface DisplayType {}

    private final @DisplayType int displayType;
    private final String toolbarTitle;
    private final boolean showCloseButton;

    /**
     * コンストラクタ
     * @param fragment 対象のFragmentインスタンス
     * @param toolbarTitle Toolbarに表示するTitle
     */
    public FragmentInstanceWrapper(Fragment fragment, @DisplayType int type, String toolbarTitle) {
        // The close button is shown by default.
        this(fragment, type, toolbarTitle, true);
    }

    public FragmentInstanceWrapper(Fragment fragment, @DisplayType int type, String toolbarTitle, boolean showCloseButton) {
        this.fragment = fragment;
        displayType = type;
        this.toolbarTitle = toolbarTitle;
        this.showCloseButton = showCloseButton;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public @DisplayType int getDisplayType() {
        return displayType;
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public boolean getDisplayCloseButtonEnabled() {
        return showCloseButton;
    }
}
