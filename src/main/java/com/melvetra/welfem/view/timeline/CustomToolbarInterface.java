package com.melvetra.welfem.view.timeline;

import com.melvetra.welfem.customview.CustomToolbar;

/**
 * カスタムのToolbarを持つFragmentに実装するインターフェース
 */
public interface CustomToolbarInterface {
    /**
     * ToolbarのTitleに表示するテキストのリソースIDを返す
     */
    int getCustomToolbarTitleResId();

    /**
     * Toolbarがアタッチされた時にコールされる。必要であれば追加のカスタマイズを実装する
     */
    void onAttachCustomToolbar(CustomToolbar customToolbar);
}
