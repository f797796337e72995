/*
 * Base class for web-view screens that turns calls from the page into native app actions. When the
 * view is created, it sets the view's margins to the system bar insets. Page callbacks mark
 * articles as favourites through the activity-scoped MainViewModel. They also store the latest
 * weight, temperature and mental record times in notification preferences, then run alarm setup
 * again. Cycle and DRPS events are broadcast over EventBus.
 */
package com.melvetra.welfem.webview

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.event.DRPSRecordCompletedEvent
import com.melvetra.welfem.event.UpdateCycleDataEvent
import com.melvetra.welfem.util.LocalNotificationPreference
import com.melvetra.welfem.util.NotificationUtil
import com.melvetra.welfem.view.appmenu.notification.LocalNotificationType
import org.greenrobot.eventbus.EventBus

abstract class MyBaseWebViewFragment : BaseWebViewFragment() {

    private var jsCallback: String? = null

    companion object {
        private val TAG: String = MyBaseWebViewFragment::class.java.simpleName
        private const val JS_CALL_FUNCTION_FORMAT_BOOL_VALUE = "javascript:vm.callFunction('%s', %b)"
    }

    /**
     * Scoped to the host activity, so favourite changes made here go to the same MainViewModel
     * that the activity and its other fragments share.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fitsStatusBar(view)
    }

    /**
     * Open so that subclasses can change how insets are handled. The listener casts the view's
     * layoutParams to MarginLayoutParams, so the view's parent must supply margin-capable params,
     * or a ClassCastException is thrown.
     */
    protected open fun fitsStatusBar(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Apply the system bar insets as a margin on all four sides of the view.
            val params = (v.layoutParams as ViewGroup.MarginLayoutParams)
            params.leftMargin = insets.left      // left : システムバーの左
            params.bottomMargin = insets.bottom  // bottom : システムバーの下
            params.rightMargin = insets.right    // right  : システムバーの右
            params.topMargin = insets.top        // top    : システムバーの上
            // Assigning layoutParams again makes the view request a new layout, so the new margins
            // take effect.
            v.layoutParams = params
            // Return CONSUMED so the window insets are not passed down to descendant views.
            return@setOnApplyWindowInsetsListener WindowInsetsCompat.CONSUMED
        }
    }

    private fun evaluateJavascript(script: String) {
        // WebView methods must run on the UI thread, so the script is posted to the main looper.
        // This makes the method callable from any thread.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            webView.evaluateJavascript(script) { s: String ->
                Log.d("実行func", "evaluateJavascript response: $s, script: $script")
            }
        }
    }

    override fun setArticleChecked(articleJson: String) {
        mainViewModel.setArticleFavorite(requireContext(), articleJson)
    }

    /**
     * Calls super first, then saves the value as the daily edit time for the weight notification.
     * value must be non-null here, because the !! below throws on null.
     */
    override fun setWeightLastRegistrationDate(value: String?) {
        super.setWeightLastRegistrationDate(value)

        LocalNotificationPreference.setEditDailyTime(
            requireContext(), LocalNotificationType.RECORD_DAILY_WEIGHT.key, value!!
        )
        LocalNotificationPreference.setAlarmRunning(
            requireContext(), LocalNotificationType.RECORD_DAILY_WEIGHT.key, false
        )
        // Runs after both preference writes, so alarm setup sees the new time and the cleared
        // running flag.
        NotificationUtil.setAlarmManager(requireContext())
    }

    /**
     * Same sequence as the weight callback, applied to the body-temperature notification type.
     */
    override fun setTemperatureLastRegistrationDate(value: String?) {
        super.setTemperatureLastRegistrationDate(value)

        LocalNotificationPreference.setEditDailyTime(
            requireContext(), LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE.key, value!!
        )
        LocalNotificationPreference.setAlarmRunning(
            requireContext(), LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE.key, false
        )
        NotificationUtil.setAlarmManager(requireContext())
    }

    /**
     * Same sequence again, keyed to the RECORD_EMA notification type.
     */
    override fun setMentalLastRegistrationDate(value: String?) {
        super.setMentalLastRegistrationDate(value)

        LocalNotificationPreference.setEditDailyTime(
            requireContext(), LocalNotificationType.RECORD_EMA.key, value!!
        )
        LocalNotificationPreference.setAlarmRunning(
            requireContext(), LocalNotificationType.RECORD_EMA.key, false
        )
        NotificationUtil.setAlarmManager(requireContext())
    }

    override fun updateCycleData() {
        // Posting on the default EventBus lets any registered subscriber refresh cycle data,
        // without this fragment holding references to those subscribers.
        EventBus.getDefault().post(UpdateCycleDataEvent())
    }

    override fun onDRPSRecordCompleted() {
        EventBus.getDefault().post(DRPSRecordCompletedEvent())
    }
}
