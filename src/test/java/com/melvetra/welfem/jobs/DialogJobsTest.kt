/*
 * Posts the app's global error events on EventBus against a running MainActivity and answers the
 * dialogs they raise. Each test checks what a button or the back key starts, finishes or clears.
 * Each event is followed by a short Host.settleFor, so the dialog exists before ShadowDialog or
 * the fragment manager is read.
 */
package com.melvetra.welfem.jobs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melvetra.welfem.MainActivity
import com.melvetra.welfem.R
import com.melvetra.welfem.customview.RegisterAlertDialogFragment
import com.melvetra.welfem.event.AuthErrorEvent
import com.melvetra.welfem.event.LogoutEvent
import com.melvetra.welfem.event.MaintenanceErrorEvent
import com.melvetra.welfem.event.VersionErrorEvent
import com.melvetra.welfem.host.AppRule
import com.melvetra.welfem.host.Host
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.view.LoginFragment
import com.melvetra.welfem.view.tutorial.TutorialFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J5: the app-wide dialogs that EventBus brings up, and the register/login alert. */
@RunWith(RobolectricTestRunner::class)
class DialogJobsTest {
    @get:Rule
    val app = AppRule()

    /**
     * The tutorial counts as shown once its fragment is found by tag, whether or not it is visible
     * yet.
     */
    private fun MainActivity.tutorialShown() = supportFragmentManager.findFragmentByTag(TutorialFragment.TAG) != null

    @Test
    fun versionErrorOpensTheStoreAndMaintenanceBackClosesTheApp() {
        val main = app.start(Host.HANAKO)
        EventBus.getDefault().post(VersionErrorEvent(null))
        Host.settleFor(100)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button started a view intent, and Robolectric records it instead of
        // launching it, so nextStartedActivity hands it back.
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(main.getString(R.string.store_url), store.dataString)

        // The event carries a backslash followed by an n, not a newline, yet the dialog text holds
        // a real line break, so the app turns the escape into one.
        EventBus.getDefault().post(MaintenanceErrorEvent("9時から\\n12時まで"))
        Host.settleFor(100)
        val maintenance = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(maintenance.findViewById<TextView>(android.R.id.message)!!.text.contains("9時から\n12時まで"))
        // Back on the maintenance dialog finishes the whole activity rather than only closing the
        // dialog.
        maintenance.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun unauthorizedAndLogoutLeadToTheTutorial() {
        val main = app.start(Host.HANAKO)
        EventBus.getDefault().post(AuthErrorEvent(null))
        Host.settleFor(100)
        // single fails the test if any other dialog fragment is up at the same time.
        val auth = main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        auth.requireDialog().findViewById<Button>(R.id.button_positive).performClick()
        Host.settleFor(100)
        assertTrue(main.tutorialShown())
        // Confirming the auth error also clears the stored API token.
        assertNull(AppPreference.getApiToken(main))

        // A new signed-in activity is started, since the first one now shows the tutorial.
        val again = app.start(Host.HANAKO)
        EventBus.getDefault().post(LogoutEvent())
        Host.settleFor(100)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settleFor(100)
        assertTrue(again.tutorialShown())
    }

    @Test
    fun registerAlertButtonsOpenRegistrationAndLogin() {
        val main = app.start(Host.GUEST)
        for ((button, page) in listOf(R.id.register_button to "registration-notyet.html", R.id.login_button to "login.html")) {
            // The alert is shown anew for each button.
            RegisterAlertDialogFragment.newInstance().show(main.supportFragmentManager, RegisterAlertDialogFragment.TAG)
            Host.settleFor(100)
            val dialog: Dialog = (main.supportFragmentManager.findFragmentByTag(RegisterAlertDialogFragment.TAG) as DialogFragment).requireDialog()
            dialog.findViewById<Button>(button).performClick()
            Host.settleFor(300)
            // last picks the window opened in this round, because the first round's window may
            // still be in the manager.
            val login = main.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().last()
            assertTrue(login.requireArguments().getString("key_web_url")!!.endsWith(page))
        }
    }
}
