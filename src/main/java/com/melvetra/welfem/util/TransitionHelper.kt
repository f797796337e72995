/*
 * Central navigation for the app's screens. Most public methods build a screen fragment and hand
 * it, with a tag, to overlayToRoot. That call funnels into overlay, where one transaction adds the
 * fragment to the activity's root content view and, unless told not to, puts the add on the back
 * stack. Because fragments are added rather than replaced, earlier screens stay in the container
 * beneath the new one until they are popped or removed. The reset paths, transitionToMain and
 * logout, first queue a pop of every back stack entry and then remove every fragment except
 * HomeFragment instances.
 */
package com.melvetra.welfem.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.melvetra.welfem.api.library.model.Diary
import com.melvetra.welfem.api.library.model.VoteInfo
import com.melvetra.welfem.view.LoginFragment
import com.melvetra.welfem.view.appmenu.AppMenuFragment
import com.melvetra.welfem.view.appmenu.notification.GoalSettingFragment
import com.melvetra.welfem.view.appmenu.notification.NotificationSettingsFragment
import com.melvetra.welfem.view.diary.EditDiaryFragment
import com.melvetra.welfem.view.home.HomeFragment
import com.melvetra.welfem.view.prelogin.PreLoginFragment
import com.melvetra.welfem.view.search.SearchCondition
import com.melvetra.welfem.view.search.SearchConditionFragment
import com.melvetra.welfem.view.search.SearchResultFragment
import com.melvetra.welfem.view.timeline.TimelineAccountRegistrationFragment
import com.melvetra.welfem.view.timeline.comment.CommentFragment
import com.melvetra.welfem.view.timeline.post.MainPostFragment
import com.melvetra.welfem.view.tutorial.TutorialFragment
import com.melvetra.welfem.view.vote.VoteFragment
import com.melvetra.welfem.webview.PhysicalRecordFragment
import com.melvetra.welfem.webview.WebViewFragment

import kotlin.jvm.JvmStatic

/**
 * Fragmentの遷移に使用するHelper.
 */
class TransitionHelper {
    companion object {
        /**
         * Log tag for this helper's debug output, the simple class name "TransitionHelper".
         */
        private var TAG = TransitionHelper::class.java.simpleName

        /**
         * すべてのBackStackとFragmentを削除してMainActivityをResetする
         */
        @JvmStatic
        fun transitionToMain(activity: AppCompatActivity) {
            // Order matters here: the pops are queued before the removal transaction is committed,
            // so the stack is emptied first and the remaining non-Home fragments are removed after
            // it, leaving HomeFragment as the base screen.
            popAllBackStack(activity)
            removeAllFragments(activity)
        }

        /**
         * すべてのBackStackを削除する
         */
        @JvmStatic
        fun popAllBackStack(activity: AppCompatActivity) {
            // Read once before the loop. popBackStack only queues a pop, so the count does not
            // shrink while looping; with 3 entries, 3 pops are queued and the stack ends empty.
            val backstackCount = activity.supportFragmentManager.backStackEntryCount
            Log.d(TAG, "backstack size $backstackCount")
            for (i in 0 until backstackCount) {
                activity.supportFragmentManager.popBackStack()
            }
        }

        /**
         * HomeFragment以外のすべてのFragmentを削除する
         */
        @JvmStatic
        fun removeAllFragments(activity: AppCompatActivity) {
            // Snapshot of the fragments attached right now, taken before any queued pops run;
            // HomeFragment instances, subclasses included, are left out of the removal list.
            val fragments =
                activity.supportFragmentManager.fragments.filter { fragment: Fragment? -> fragment !is HomeFragment }
            // All removals share one transaction; with an empty list the commit changes nothing.
            activity.supportFragmentManager.beginTransaction().run {
                for (fragment in fragments) {
                    remove(fragment)
                }
                commit()
            }
        }

        /**
         * HomeFragment以外のFragmentを削除してチュートリアルを表示する
         */
        @JvmStatic
        fun logout(activity: AppCompatActivity) {
            // Same reset as transitionToMain, except that the removals and the tutorial add go
            // into a single transaction and so are applied together.
            popAllBackStack(activity)
            val fragments =
                activity.supportFragmentManager.fragments.filter { fragment: Fragment? -> fragment !is HomeFragment }
            Log.d(TAG, "fragments size: ${fragments.size}")
            activity.supportFragmentManager.beginTransaction().run {
                for (fragment in fragments) {
                    remove(fragment)
                }
                // The tutorial gets false and is not put on the back stack, so pressing back does
                // not undo this transaction and take the tutorial away.
                add(
                    android.R.id.content,
                    TutorialFragment.newInstance(false),
                    TutorialFragment.TAG
                )
                commit()
            }
        }

        /**
         * チュートリアルを表示する
         * @param fromAppSettings バックスタックに積むかどうかの判定に使う
         */
        @JvmStatic
        fun transitionToTutorial(manager: FragmentManager, fromAppSettings: Boolean) {
            // fromAppSettings goes both to the fragment and to addToStack: true stacks the
            // tutorial so back removes it, while false leaves it in place.
            overlayToRoot(
                manager,
                TutorialFragment.newInstance(fromAppSettings),
                TutorialFragment.TAG,
                fromAppSettings
            )
        }

        /**
         * プレログイン画面に遷移する
         */
        @JvmStatic
        fun transitionToPreLoginScreen(
            manager: FragmentManager,
            url: String
        ) {
            // Never stacked, so back does not undo the add of the pre-login screen.
            overlayToRoot(
                manager,
                PreLoginFragment.newInstance(url),
                PreLoginFragment.TAG,
                false
            )
        }

        @JvmStatic
        fun transitionToAppMenu(manager: FragmentManager, accessLevel: Int) {
            // Uses the stacking overload, as does every transition below this one.
            overlayToRoot(
                manager,
                AppMenuFragment.newInstance(accessLevel),
                AppMenuFragment.TAG
            )
        }

        /**
         * 新しいウィンドウでwebページを表示する
         */
        @JvmStatic
        fun transitionToNewWebWindow(fragmentManager: FragmentManager, url: String,isShowFromRight: Boolean) {
            // The page address doubles as the fragment tag, so the fragment can be found by the
            // url it shows; isShowFromRight is only forwarded to the fragment.
            overlayToRoot(
                fragmentManager,
                WebViewFragment.newInstance(url,isShowFromRight),
                url
            )
        }

        /**
         * 診療経過記録画面を表示する
         */
        @JvmStatic
        fun transitionToPhysicalRecordScreen(fragmentManager: FragmentManager, url: String) {
            overlayToRoot(
                fragmentManager,
                PhysicalRecordFragment.newInstance(url),
                url
            )
        }

        /**
         * 新規登録画面を表示する
         */
        @JvmStatic
        fun transitionToRegisterLoginScreen(fragmentManager: FragmentManager, url: String) {
            // Same LoginFragment as the two methods below, but with a caller-supplied address that
            // also serves as the tag; every LoginFragment built here gets true as its second
            // argument.
            overlayToRoot(
                    fragmentManager,
                    LoginFragment.newInstance(url,true),
                    url
            )
        }

        /**
         *  新規登録画面を表示する（未認証）
         */
        @JvmStatic
        fun transitionToRegisterScreen(fragmentManager: FragmentManager) {
            // The page and the tag are the same fixed address, so the tag matches the page the
            // fragment loads.
            overlayToRoot(
                    fragmentManager,
                    LoginFragment.newInstance("https://wv.app-portal.example/registration-notyet.html",true),
                    "https://wv.app-portal.example/registration-notyet.html"
            )
        }
        /**
         *  ログイン画面を表示する
         */
        @JvmStatic
        fun transitionToLoginScreen(fragmentManager: FragmentManager) {
            overlayToRoot(
                    fragmentManager,
                    LoginFragment.newInstance("https://wv.app-portal.example/login.html",true),
                    "https://wv.app-portal.example/login.html"

            )
        }


        @JvmStatic
        fun  transitionToNotificationSettings(fragmentManager: FragmentManager) {
            overlayToRoot(
                    fragmentManager,
                    NotificationSettingsFragment.newInstance(),
                    NotificationSettingsFragment.TAG
            )
        }

        @JvmStatic
        fun  transitionToSearchResultScreen(fragmentManager: FragmentManager, searchCondition: SearchCondition) {
            overlayToRoot(
                    fragmentManager,
                    SearchResultFragment.newInstance(searchCondition),
                    SearchResultFragment.TAG
            )
        }


        @JvmStatic
        fun  transitionToCommentScreen(fragmentManager: FragmentManager, keyboardShowFlag: Boolean, post: String , userId: Int) {
            // Tagged with the fixed string "CommentFragment" rather than a TAG constant.
            overlayToRoot(
                    fragmentManager,
                    CommentFragment.createInstance(keyboardShowFlag,userId),
                    "CommentFragment"
            )
        }

        @JvmStatic
        fun  openBrowser(activity: Activity,url: String?) {
           // Shown in an external app. Nothing opens when no app handles ACTION_VIEW for this URI.
           val uri = Uri.parse(url)
           // Only ActivityNotFoundException is caught; it is printed and the method returns
           // normally, so the caller is not told that nothing opened.
           try {
               activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
           } catch (e: ActivityNotFoundException) {
               e.printStackTrace()
           }
        }


        @JvmStatic
        fun  transitionToSearchScreen(fragmentManager: FragmentManager) {
            overlayToRoot(
                    fragmentManager,
                    SearchConditionFragment.newInstance(),
                    SearchConditionFragment.TAG
            )
        }


        @JvmStatic
        fun  transitionToEditDiaryScreen(fragmentManager: FragmentManager) {
            // Both overloads share the EditDiaryFragment tag; this one passes no diary id, and the
            // next one passes diary.id.
            overlayToRoot(
                    fragmentManager,
                    EditDiaryFragment.newInstance(),
                    EditDiaryFragment.TAG
            )
        }

        @JvmStatic
        fun  transitionToEditDiaryScreen(fragmentManager: FragmentManager, diary: Diary) {
            overlayToRoot(
                    fragmentManager,
                    EditDiaryFragment.newInstance(diary.id),
                    EditDiaryFragment.TAG
            )
        }


        @JvmStatic
        fun  transitionToMissionAccountRegistrationScreen(fragmentManager: FragmentManager) {
            overlayToRoot(
                    fragmentManager,
                    TimelineAccountRegistrationFragment.newInstance(),
                    TimelineAccountRegistrationFragment.TAG
            )
        }

        @JvmStatic
        fun  transitionToVoteScreen(fragmentManager: FragmentManager, voteInfo: VoteInfo?) {
            // voteInfo may be null and is forwarded as is.
            overlayToRoot(
                    fragmentManager,
                    VoteFragment.newInstance(voteInfo),
                    VoteFragment.TAG
            )
        }

        @JvmStatic
        fun  transitionToArticleDetailScreen(fragmentManager: FragmentManager,url: String,articleId: Int) {
            // The id is appended as a query string, and the result is used for both the page and
            // the tag: a url ending in /article with articleId 42 gives a page and tag ending in
            // /article?id=42.
            overlayToRoot(
                    fragmentManager,
                    WebViewFragment.newInstance(url + "?id=" + articleId,false),
                    url + "?id=" + articleId
            )
        }

        @JvmStatic
        fun  transitionToArticleDetailScreen(fragmentManager: FragmentManager,url: String) {
            overlayToRoot(
                    fragmentManager,
                    WebViewFragment.newInstance(url,false),
                    url
            )
        }

        @JvmStatic
        fun  transitionToGoalSetting(fragmentManager: FragmentManager) {
            overlayToRoot(
                    fragmentManager,
                    GoalSettingFragment.newInstance(),
                    GoalSettingFragment.TAG
            )
        }



        @JvmStatic
        fun  transitionToPostScreen(fragmentManager: FragmentManager) {
            // Built with false and null as arguments and tagged with the fixed string
            // "MainPostFragment".
            overlayToRoot(
                    fragmentManager,
                    MainPostFragment.newInstance(false,null),
                    "MainPostFragment"
            )
        }



        /**overlay to the root container
         * @param manager fragment manager
         * @param fragment Fragment
         * @param tag フラグメントのタグ
         */
        private fun overlayToRoot(manager: FragmentManager, fragment: Fragment, tag: String) {
            // Default for screens that should close on back: addToStack is true.
            overlayToRoot(manager, fragment, tag, true)
        }

        /**
         * @param manager fragment manager
         * @param fragment Fragment
         * @param tag フラグメントのタグ
         * @param addToStack バックスタックに積むかどうか
         */
        private fun overlayToRoot(manager: FragmentManager, fragment: Fragment, tag: String, addToStack: Boolean) {
            // android.R.id.content is the activity's root content view, so each screen is laid
            // over the whole content area rather than placed inside another screen's container.
            overlay(manager, android.R.id.content, fragment, tag, addToStack)
        }


        /**
         * @param manager fragment manager
         * @param containerResId The identifier of the container to add the fragment to.
         * @param fragment Fragment to add to the container
         * @param tag フラグメントのタグ
         */
        private fun overlay(manager: FragmentManager, containerResId: Int, fragment: Fragment, tag: String) {
            // Stacking default for an arbitrary container, mirroring the overlayToRoot overload.
            overlay(manager, containerResId, fragment, tag, true)
        }

        /**
         * @param manager fragment manager
         * @param containerResId The identifier of the container to add the fragment to.
         * @param fragment Fragment to add to the container
         * @param tag フラグメントのタグ
         * @param addToStack バックスタックに積むかどうか
         */
        private fun overlay(manager: FragmentManager, containerResId: Int, fragment: Fragment, tag: String, addToStack: Boolean) {

            // Logs the counts as they stand before this add is applied.
            Log.d(TAG, "overlay --- existed fragment size: ${manager.fragments.size}, stack size: ${manager.backStackEntryCount}")
            val transaction = manager.beginTransaction()
            // add rather than replace: screens already in the container stay attached beneath the
            // new one.
            transaction.add(containerResId, fragment, tag)
            if (addToStack) {
                // With a null name, pressing back pops this entry, which reverses the add and
                // removes the fragment.
                transaction.addToBackStack(null)
            }
            // commit schedules the transaction asynchronously, so the fragment is not yet in
            // manager.fragments when this returns.
            transaction.commit()
        }
    }
}
