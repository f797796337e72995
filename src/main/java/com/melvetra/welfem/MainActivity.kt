/*
 * MainActivity either sends a user with no stored API token, or who has not yet reached the main
 * screen, to the tutorial, or shows the main screen: a bottom navigation bar that swaps tab
 * fragments, plus an ad banner, a notification receiver and a step-count fitness permission
 * request. While resumed it subscribes to EventBus events that show dialogs for version,
 * maintenance and authorization errors, handle logout and select a tab. URL actions can build the
 * main layout later when onCreate left it unset. The selected tab id is saved in the instance
 * state and restored when the activity is recreated.
 */
package com.melvetra.welfem

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.customview.AppDialogFragment
import com.melvetra.welfem.customview.RegisterAlertDialogFragment
import com.melvetra.welfem.databinding.ActivityMainBinding
import com.melvetra.welfem.event.AuthErrorEvent
import com.melvetra.welfem.event.LogoutEvent
import com.melvetra.welfem.event.MaintenanceErrorEvent
import com.melvetra.welfem.event.ReloadTopInfo
import com.melvetra.welfem.event.SelectTabEvent
import com.melvetra.welfem.event.VersionErrorEvent
import com.melvetra.welfem.receiver.NotificationReceiver
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.DialogUtil
import com.melvetra.welfem.util.TransitionHelper
import com.melvetra.welfem.view.calendar.CalendarFragment
import com.melvetra.welfem.view.diary.DiaryFragment
import com.melvetra.welfem.view.home.HomeFragment
import com.melvetra.welfem.view.mycare.MyCareFragment
import com.melvetra.welfem.view.mypage.MyPageFragment
import com.melvetra.welfem.view.timeline.MainTimelineFragment
import com.melvetra.welfem.webview.Constants
import com.melvetra.welfem.webview.listener.UrlActionListener
import com.melvetra.welfem.webview.listener.UrlActionResolver
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import com.google.firebase.FirebaseApp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the listener for the registration prompt, web URL actions and AppDialogFragment buttons,
 * so those fragments call back into this activity.
 */
class MainActivity : AppCompatActivity(), RegisterAlertDialogFragment.RegisterAlertDialogInterface,
    UrlActionListener, AppDialogFragment.AppDialogInterface {

    private lateinit var mainBinding: ActivityMainBinding
    private lateinit var mainViewModel: MainViewModel
    /**
     * Set to null in onDestroy; onUrlAction uses a safe call, so a late URL action after
     * destruction skips the resolver.
     */
    private var urlActionResolver: UrlActionResolver? = null
    /**
     * Stays null on the tutorial path, so onDestroy unregisters only a receiver that was actually
     * registered.
     */
    private var notificationReceiver: NotificationReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseApp.initializeApp(this)
        // Advance the generated view id counter
        for (i in 0 until 1000) {
            ViewCompat.generateViewId()
        }
        urlActionResolver = UrlActionResolver(this)
        mainBinding = ActivityMainBinding.inflate(LayoutInflater.from(this))
        mainBinding.lifecycleOwner = this
        mainViewModel = ViewModelProvider(this)[MainViewModel::class.java]

        val token = AppPreference.getApiToken(this)
        val isMainShown = AppPreference.getIsMainShown(this)

        // Leaves before setContentView, so the main layout is not attached here and the receiver,
        // ads and fitness request are skipped; REQUEST_SHOW_MAIN in onUrlAction builds the layout
        // later.
        if (token == null || !isMainShown) {
            // On recreation the fragment manager restores its own fragments, so the token is
            // cleared and the tutorial opened only on a fresh start.
            if (savedInstanceState == null) {
                AppPreference.setApiToken(this, null)
                TransitionHelper.transitionToTutorial(supportFragmentManager, false)
            }
            return
        }
        // Registered on the application context, so onDestroy must unregister it on that same
        // context.
        notificationReceiver = NotificationReceiver()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            applicationContext.registerReceiver(notificationReceiver,
                IntentFilter(NotificationReceiver.INTENT_FILTER),RECEIVER_NOT_EXPORTED)
        } else {
            applicationContext.registerReceiver(notificationReceiver,
                IntentFilter(NotificationReceiver.INTENT_FILTER),Context.RECEIVER_NOT_EXPORTED)
        }
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        mainBinding.adView.loadAd(adRequest)
        requestFitnessOauthPermission()
        setupMainContent(savedInstanceState)
    }

    /**
     * Asks for three step-count data types together for the last signed-in Google account; the
     * result returns to the activity under REQUEST_OAUTH_REQUEST_CODE.
     */
    private fun requestFitnessOauthPermission() {
        val requestPermission = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA)
            .build()
        val account = GoogleSignIn.getLastSignedInAccount(this)
        GoogleSignIn.requestPermissions(
            this,
            REQUEST_OAUTH_REQUEST_CODE, account,
            requestPermission
        )
    }

    override fun onResume() {
        super.onResume()
        // Events reach this activity only between onResume and onPause; the isRegistered check
        // keeps it from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in setupMainContent so a recreated activity reopens the same tab, for example
        // the calendar instead of home.
        outState.putInt(KEY_SELECTED_BOTTOM_NAV_ID, mainBinding.bottomNav.selectedItemId)
    }

    override fun onDestroy() {
        super.onDestroy()
        urlActionResolver = null
        // The safe call skips unregistering when onCreate took the tutorial path and never created
        // a receiver.
        notificationReceiver?.let { applicationContext.unregisterReceiver(it) }
    }

    private fun setupMainContent(savedInstanceState: Bundle?) {
        setContentView(mainBinding.root)
        // With no saved state, as on a first launch or a call from onUrlAction, the home tab is
        // selected.
        initLayout(savedInstanceState?.getInt(KEY_SELECTED_BOTTOM_NAV_ID) ?: R.id.nav_home)
    }

    /**
     * The listener must be installed before selectedItemId is set, because that assignment fires
     * it and shows the first fragment; a false return leaves the tab unselected.
     */
    private fun initLayout(initialNavId: Int) {
        mainBinding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_achievement -> {
                    val homeContentsInfo = mainViewModel.homeContentsInfo.value
                    val userAccessLevel = homeContentsInfo?.userAccessLevel
                    // Unregistered members are sent to account registration and the tab is not
                    // selected; if home info is not loaded yet, the timeline opens.
                    if (homeContentsInfo != null && userAccessLevel != null
                        && userAccessLevel == MemberStatus.MemberAccessLevel.UNREGISTERED.value
                    ) {
                        TransitionHelper.transitionToMissionAccountRegistrationScreen(
                            supportFragmentManager
                        )
                        return@setOnItemSelectedListener false
                    }
                    switchFragment(MainTimelineFragment.newInstance(), "MainTimelineFragment")
                    return@setOnItemSelectedListener true
                }
                R.id.nav_home -> {
                    switchFragment(HomeFragment.newInstance(), HomeFragment.TAG)
                    return@setOnItemSelectedListener true
                }
                R.id.nav_diary -> {
                    switchFragment(DiaryFragment.newInstance(), MyCareFragment.TAG)
                    return@setOnItemSelectedListener true
                }
                R.id.nav_calendar -> {
                    switchFragment(CalendarFragment.newInstance(), CalendarFragment.TAG)
                    return@setOnItemSelectedListener true
                }
                R.id.nav_my_log -> {
                    switchFragment(MyPageFragment.newInstance(), MyPageFragment.TAG)
                    return@setOnItemSelectedListener true
                }
                else -> return@setOnItemSelectedListener false
            }
        }
        // Fires the listener above, which switches to the fragment for initialNavId.
        mainBinding.bottomNav.selectedItemId = initialNavId
    }

    override fun onClickRegister() {
        TransitionHelper.transitionToRegisterScreen(supportFragmentManager)
    }

    override fun onClickLogin() {
        TransitionHelper.transitionToLoginScreen(supportFragmentManager)
    }

    /**
     * The resolver sees every action first; only REQUEST_SHOW_MAIN gets extra handling here, and
     * all other request types do nothing more.
     */
    override fun onUrlAction(args: Bundle) {
        urlActionResolver?.onUrlAction(args)
        when (args.getInt(Constants.KEY_REQUEST_TYPE)) {
            Constants.REQUEST_SHOW_MAIN -> {
                // The UI work is posted to the main thread, since views may only be changed there.
                runOnUiThread {
                    // A root that is not attached means onCreate took the tutorial path, so the
                    // whole main layout is built now.
                    if (!mainBinding.root.isAttachedToWindow) {
                        setupMainContent(null)
                    } else {
                        // While a login is in progress the reload and tab reset are skipped.
                        if (AppPreference.isInLoginProcess(this@MainActivity)) {
                            return@runOnUiThread
                        }
                        EventBus.getDefault().post(ReloadTopInfo())
                        initLayout(R.id.nav_home)
                    }
                }
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VersionErrorEvent) {
        // Ignored until the main screen has been shown, so the tutorial flow gets no update
        // prompt.
        if (!AppPreference.getIsMainShown(this)) {
            return
        }
        val showMessage = event.message ?: getString(R.string.require_update)
        DialogUtil.showDialog(
            this,
            null,
            showMessage,
            getString(R.string.update),
        ) { _, _ -> }
            .also {
                // Replaces the listener on the shown dialog's positive button, so tapping Update
                // opens the store page rather than running the empty lambda.
                it.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    val url = getString(R.string.store_url)
                    TransitionHelper.openBrowser(this, url)
                }
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MaintenanceErrorEvent) {
        val buff = StringBuilder()
        buff.append(getString(R.string.maintenance_dialog_message))
        // Turns literal backslash-n pairs from the server text into line breaks; for example
        // "Until noon\\nThanks" becomes two lines between the fixed opening and closing text.
        event.message?.let { message -> buff.append(message.replace("\\n", "\n"))}
        buff.append(getString(R.string.dialog_maintenance_body_end))
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(R.string.maintenance_dialog_title)
            .setMessage(buff)
            .setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The dialog cannot be cancelled, and the listener consumes every key by
                    // returning true, so Back only closes the activity.
                    finish()
                }
                true
            }
            .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        // Passes true, so the user sees a confirmation before leaving.
        logout(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AuthErrorEvent) {
        // The dialog's tag routes its button press to onClickPositive, which logs out without a
        // second dialog.
        showAuthErrorDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectTabEvent) {
        // Only the home tab is handled; other tab names are ignored.
        if (event.tabName == SelectTabEvent.TAB_HOME) {
            mainBinding.bottomNav.selectedItemId = R.id.nav_home
        }
    }

    private fun showAuthErrorDialog() {
        val title = R.string.unauthorized_title
        val message = R.string.unauthorized_message
        // Shown under DIALOG_UNAUTHORIZED so onClickPositive can tell this dialog apart from
        // others.
        AppDialogFragment.newInstance(
            title,
            message,
            R.string.dialog_close,
            0,
            false
        ).show(supportFragmentManager, DIALOG_UNAUTHORIZED)
    }

    /**
     * The home tab is reset before the view model logout runs; with isShowDialog the screen
     * transition waits until the user taps the single close button.
     */
    private fun logout(isShowDialog: Boolean = false) {
        mainBinding.bottomNav.selectedItemId = R.id.nav_home
        mainViewModel.onLogout(this)
        if (!isShowDialog) {
            TransitionHelper.logout(this)
            return
        }
        AlertDialog.Builder(this)
            .setTitle(null)
            .setMessage(getString(R.string.withdrawal_confirm_title))
            .setPositiveButton(getString(R.string.dialog_close)) { dialog, _ ->
                dialog.dismiss()
                TransitionHelper.logout(this)
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Every dialog is dismissed, but only the unauthorized dialog then logs out.
     */
    override fun onClickPositive(dialog: Dialog, tag: String?) {
        dialog.dismiss()
        when(tag) {
            DIALOG_UNAUTHORIZED -> logout()
        }
    }

    override fun onClickNegative(dialog: Dialog, tag: String?) {
        dialog.dismiss()
    }

    override fun onClickClose(dialog: Dialog, tag: String?) {
        dialog.dismiss()
    }

    /**
     * Hides and shows fragments instead of replacing them, so each tab keeps its instance and
     * state; a tag already present reuses the existing fragment and the new instance is discarded.
     */
    private fun switchFragment(fragment: Fragment, tag: String) {
        val existingFragment = supportFragmentManager.findFragmentByTag(tag)
        val currentFragment =
            supportFragmentManager.fragments.firstOrNull { it.isVisible }
        supportFragmentManager.beginTransaction().apply {
            if (currentFragment != null) {
                this.hide(currentFragment)
            }
            if (existingFragment == null) {
                this.add(R.id.fragment_container, fragment, tag)
            } else {
                this.show(existingFragment)
            }
        }.commitNow()
    }

    companion object {
        private const val TAG = "MainActivity"
        private const val DIALOG_UNAUTHORIZED = "dialog_unauthorized"
        private const val KEY_SELECTED_BOTTOM_NAV_ID = "bottom_nav_id"

        const val PREFERENCE_LAST_DATE = "key_last_date"
        const val PREFERENCE_LAST_EVENT_TIME = "key_last_event_time"

        /**
         * Used as the request code for the fitness permission request above.
         */
        const val REQUEST_OAUTH_REQUEST_CODE = 0x1001
        const val PERMISSION_REQUEST_CODE = 1000
    }

}
