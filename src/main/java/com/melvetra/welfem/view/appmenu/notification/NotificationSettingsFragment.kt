/*
 * Shows the local notification settings screen as a vertical list whose adapter reports switch
 * toggles and clicks on day, time and message rows back to this fragment. A click opens a picker
 * or editor dialog in the child fragment manager, tagged with the notification type's key, and
 * that dialog answers through the matching interface callback below. Each answer writes
 * LocalNotificationPreference and then, except for message edits, clears the alarm-running flag
 * and calls NotificationUtil.setAlarmManager before or after the adapter refreshes the changed
 * row. The view binding is only usable between onCreateView and onDestroyView.
 */
package com.melvetra.welfem.view.appmenu.notification

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionInflater
import com.melvetra.welfem.R
import com.melvetra.welfem.customview.DayPickerFragment
import com.melvetra.welfem.customview.MessageEditFragment
import com.melvetra.welfem.customview.TimePickerFragment
import com.melvetra.welfem.databinding.FragmentNotificationSettingsBinding
import com.melvetra.welfem.util.LocalNotificationPreference
import com.melvetra.welfem.util.NotificationUtil

class NotificationSettingsFragment :
    Fragment(),
    NotificationSettingsAdapter.OnClickItemListener,
    TimePickerFragment.TimePickerInterface,
    DayPickerFragment.DayPickerInterface,
    MessageEditFragment.MessageEditInterface {
    /**
     * Set in onCreateView; the binding getter below throws a NullPointerException if it is read
     * while this is null.
     */
    private var _binding: FragmentNotificationSettingsBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.slide_up)
        exitTransition = inflater.inflateTransition(R.transition.slide_down)

        // Registered with this fragment as lifecycle owner, so system back pops this screen only
        // while the fragment is started, and the dispatcher drops the callback when the fragment
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentNotificationSettingsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        binding.apply {
            toolbar.setLeftButtonIcon(R.drawable.ic_close)
            toolbar.setOnLeftButtonClickListener {
                onBackPressed()
            }
        }

        val context = view.context
        val layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
                isSmoothScrollbarEnabled = true
            }
        val dividerDecoration = NotificationSettingsItemDecoration(context)
        binding.menuContainer.apply {
            this.layoutManager = layoutManager
            // Tells RecyclerView that item changes never alter its own size, so row refreshes from
            // the adapter don't trigger a new layout pass of the list.
            setHasFixedSize(true)
            addItemDecoration(dividerDecoration)
            // The fragment is passed as OnClickItemListener, so every row event lands in the
            // onChange/onClick methods of this class.
            adapter = NotificationSettingsAdapter(this@NotificationSettingsFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dismiss the first open picker/editor dialog, which is tagged with its notification key
        for (type in LocalNotificationType.values()) {
            val fragment = childFragmentManager.findFragmentByTag(type.key)
            // findFragmentByTag returns null for keys with no open dialog, so the type check skips
            // them; the break means at most one dialog is dismissed per call.
            if (fragment is DialogFragment) {
                fragment.dismiss()
                break
            }
        }
    }

    /**
     * The preferences are written before setAlarmManager runs, since that call receives only the
     * context and has nothing else to schedule from. For example, turning off RECORD_EMA stores
     * false, clears its sent flag and running flag, then reschedules.
     */
    override fun onChangeNotificationPref(
        type: LocalNotificationType,
        isChecked: Boolean,
    ) {
        Log.d(TAG, "type.key: ${type.key}, isChecked: $isChecked")

        LocalNotificationPreference.setLocalNotificationEnabled(requireContext(), type.key, isChecked)

        // Only these four record types get their sent flag cleared when toggled.
        when (type.key) {
            LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE.key,
            LocalNotificationType.RECORD_DAILY_WEIGHT.key,
            LocalNotificationType.RECORD_PERIOD.key,
            LocalNotificationType.RECORD_EMA.key,
            -> {
                LocalNotificationPreference.markNotificationSent(requireContext(), type.key, false)
            }
            else -> {
                // do nothing
            }
        }

        // alarmRunning 업데이트
        LocalNotificationPreference.setAlarmRunning(requireContext(), type.key, false)

        NotificationUtil.setAlarmManager(requireContext())
    }

    /**
     * The saved day seeds the picker, and the chosen value returns in onPickDay with this type's
     * key as tag.
     */
    override fun onClickDayPref(
        type: LocalNotificationType,
        title: String,
    ) {
        val reminderDay = LocalNotificationPreference.getReminderDay(requireContext(), type.key)
        val dayPicker =
            DayPickerFragment.newInstance(
                reminderDay,
                title,
            )
        dayPicker.show(childFragmentManager, type.key)
    }

    /**
     * The saved time seeds the picker, and the chosen value returns in onPickTime with this type's
     * key as tag.
     */
    override fun onClickTimePref(
        type: LocalNotificationType,
        title: String,
    ) {
        val savedTime = LocalNotificationPreference.getLocalNotificationTime(requireContext(), type.key)
        val timePicker =
            TimePickerFragment.newInstance(
                title,
                savedTime,
            )
        timePicker.show(childFragmentManager, type.key)
    }

    override fun onClickMessagePref(
        type: LocalNotificationType,
        title: String,
    ) {
        // Used as an expression with no else branch, so it has to cover every
        // LocalNotificationType constant; a new constant will not compile until it gets a branch
        // here.
        val message =
            when (type) {
                LocalNotificationType.PERIOD -> {
                    LocalNotificationPreference.getPushPeriodMessage(requireContext())
                }
                LocalNotificationType.OVULATION -> {
                    LocalNotificationPreference.getPushOvulationMessage(requireContext())
                }
                LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE -> {
                    LocalNotificationPreference.getForgotToEditTemperatureMessage(requireContext())
                }
                LocalNotificationType.RECORD_DAILY_WEIGHT -> {
                    LocalNotificationPreference.getForgotToEditWeightMessage(requireContext())
                }
                LocalNotificationType.RECORD_PERIOD -> {
                    LocalNotificationPreference.getForgotToRecordPeriodMessage(requireContext())
                }
                LocalNotificationType.DIET_WEEK -> {
                    LocalNotificationPreference.getDietWeekMessage(requireContext())
                }
                LocalNotificationType.RECORD_EMA -> {
                    LocalNotificationPreference.getRecordEmaMessage(requireContext())
                }
            }
        // The !! throws if the preference getter for this type returns null.
        val fragment = MessageEditFragment.newInstance(message!!, title, type)
        fragment.show(childFragmentManager, type.key)
    }

    /**
     * Shared by the toolbar close button and system back; it pops the parent back stack, so the
     * previous screen shows with this fragment's exit transition.
     */
    private fun onBackPressed() {
        parentFragmentManager.popBackStack()
    }

    /**
     * Runs the same reset as toggling a switch: store the time, refresh the row, clear the sent
     * flag for the four record types, clear alarm-running, then reschedule. The toast shows the
     * raw time string before the null-tag check, so it appears even when nothing is saved.
     */
    override fun onPickTime(
        time: String,
        tag: String?,
    ) {
        Toast.makeText(requireContext(), "time: $time", Toast.LENGTH_SHORT).show()

        if (tag == null) return

        LocalNotificationPreference.setLocalNotificationTime(requireContext(), tag, time)
        (binding.menuContainer.adapter as NotificationSettingsAdapter).applyNotificationTimeChanged(tag)

        when (tag) {
            LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE.key,
            LocalNotificationType.RECORD_DAILY_WEIGHT.key,
            LocalNotificationType.RECORD_PERIOD.key,
            LocalNotificationType.RECORD_EMA.key,
            -> {
                LocalNotificationPreference.markNotificationSent(requireContext(), tag, false)
            }
            else -> {
                // do nothing
            }
        }

        // alarmRunning 업데이트
        LocalNotificationPreference.setAlarmRunning(requireContext(), tag, false)

        NotificationUtil.setAlarmManager(requireContext())
    }

    /**
     * Unlike onPickTime, the sent flag is left untouched here, and alarms are rescheduled before
     * the row is refreshed.
     */
    override fun onPickDay(
        day: Int,
        tag: String?,
    ) {
        if (tag == null) return

        LocalNotificationPreference.setReminderDay(requireContext(), tag, day)

        // alarmRunning 업데이트
        LocalNotificationPreference.setAlarmRunning(requireContext(), tag, false)
        NotificationUtil.setAlarmManager(requireContext())

        (binding.menuContainer.adapter as NotificationSettingsAdapter).applyReminderDayChanged(tag)
    }

    /**
     * The type picks which message setter runs, while the tag is used only for the null check and
     * the row refresh; no alarm is rescheduled after a message edit.
     */
    override fun onMessageEdit(
        message: String,
        tag: String?,
        type: LocalNotificationType,
    ) {
        if (tag == null) return

        when (type) {
            LocalNotificationType.PERIOD -> {
                LocalNotificationPreference.setPushPeriodMessage(message)
            }
            LocalNotificationType.OVULATION -> {
                LocalNotificationPreference.setPushOvulationMessage(message)
            }
            LocalNotificationType.RECORD_DAILY_BODY_TEMPERATURE -> {
                LocalNotificationPreference.setForgotToEditTemperatureMessage(message)
            }
            LocalNotificationType.RECORD_DAILY_WEIGHT -> {
                LocalNotificationPreference.setForgotToEditWeightMessage(message)
            }
            LocalNotificationType.RECORD_PERIOD -> {
                LocalNotificationPreference.setForgotToRecordPeriodMessage(message)
            }
            LocalNotificationType.DIET_WEEK -> {
                LocalNotificationPreference.setDietWeekMessage(message)
            }
            LocalNotificationType.RECORD_EMA -> {
                LocalNotificationPreference.setRecordEmaMessage(message)
            }
        }

        (binding.menuContainer.adapter as NotificationSettingsAdapter).applyReminderMessageChanged(tag)
    }

    companion object {
        /**
         * Simple class name, used as the Log tag in onChangeNotificationPref.
         */
        val TAG: String = NotificationSettingsFragment::class.java.simpleName

        /**
         * Takes no arguments, so the screen reads all of its state from
         * LocalNotificationPreference and the adapter.
         */
        fun newInstance(): NotificationSettingsFragment = NotificationSettingsFragment()
    }
}
