/*
 * Carries a tab name in a public, mutable field, with string constants listing the names defined
 * here.
 */
package com.melvetra.welfem.event;

/**
 * タブ選択時のイベントクラス
 */
public class SelectTabEvent {
    /**
     * The constructor does not check tabName against these; note TAB_VICINITY's value is "around",
     * so compare values, not constant names.
     */
    public static final String TAB_HOME = "home";
    public static final String TAB_ARENA = "arena";
    public static final String TAB_WALK = "walk";
    public static final String TAB_VICINITY = "around";
    public static final String TAB_FACILITIES = "facility";
    public String tabName;

    public SelectTabEvent(String tabName) {
        this.tabName = tabName;
    }
}
