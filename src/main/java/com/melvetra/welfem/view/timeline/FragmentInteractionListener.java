/*
 * Callbacks that a fragment uses to ask its host for app-level actions such as login, logout,
 * locking, dialogs and adding or replacing fragments described by a FragmentInstanceWrapper.
 */
package com.melvetra.welfem.view.timeline;

public interface FragmentInteractionListener {
    /**
     * メール確認要求
     */
    void onRequireMailCheck();

    /**
     * パスコードを入力させるロック画面を表示させる
     */
    void onRequireOnetimePassScreenLock();

    /**
     * ログアウト要求
     */
    void onRequireLogout();

    /**
     * ログイン要求
     */
    void onRequireLogin();

    /**
     * レビューダイアログ表示要求
     */
    void onRequireShowReviewDialog();

    /**
     * Fragment追加要求
     * @param fragmentInstanceWrapper 追加対象
     */
    void onRequireAddFragment(FragmentInstanceWrapper fragmentInstanceWrapper);

    /**
     * Fragment置き換え要求
     * @param fragmentInstanceWrapper 置き換え対象
     */
    void onRequireReplaceFragment(FragmentInstanceWrapper fragmentInstanceWrapper);

    /**
     * 口コミ説明ダイアログ表示要求
     */
    void onRequireShowReviewExampleDialog();
}
