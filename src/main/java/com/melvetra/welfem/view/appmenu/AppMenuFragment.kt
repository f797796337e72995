/*
 * Shows the settings menu as a list built from the member access level stored in the arguments,
 * and acts on each tapped row according to its type. A row can open an in-app screen or the
 * browser, or it can ask for confirmation in a dialog. Row taps arrive through AppMenuAdapter's
 * listener. Each dialog is shown on the child fragment manager under its own tag, and the
 * positive-button callback uses that tag to decide whether to post a logout event or open the
 * system notification settings. The toolbar close button and the system back button both pop the
 * parent back stack.
 */
package com.melvetra.welfem.view.appmenu

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionInflater
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.customview.AppDialogFragment
import com.melvetra.welfem.databinding.FragmentAppMenuBinding
import com.melvetra.welfem.event.LogoutEvent
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.TransitionHelper
import org.greenrobot.eventbus.EventBus

class AppMenuFragment : Fragment(), AppMenuAdapter.OnItemClickListener, AppDialogFragment.AppDialogInterface {

    companion object {
        val TAG = AppMenuFragment::class.java.simpleName

        private const val TAG_DIALOG_LOGOUT = "dialog_logout"
        private const val TAG_DIALOG_NOTIFICATION_SETTINGS = "dialog_notification_settings"
        private const val ARGS_ACCESS_LEVEL = "ARGS_ACCESS_LEVEL"

        @JvmStatic
        fun newInstance(accessLevel: Int): AppMenuFragment {
            return AppMenuFragment().apply {
                // Kept in the arguments Bundle, so a fragment the system recreates keeps the level.
                arguments = Bundle().apply { putInt(ARGS_ACCESS_LEVEL, accessLevel) }
            }
        }
    }

    /**
     * Read from the arguments on each access. With no arguments it falls back to UNREGISTERED, and
     * when the arguments lack the key, Bundle.getInt yields 0 instead.
     */
    private val memberAccessLevel: Int
        get() = arguments?.getInt(ARGS_ACCESS_LEVEL) ?: MemberStatus.MemberAccessLevel.UNREGISTERED.value
    private var _binding: FragmentAppMenuBinding? = null
    /**
     * Throws if used while _binding is null, so it is only valid from onCreateView onward.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_up)
        exitTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_down)

        // The callback is bound to this fragment's lifecycle, so it only handles back presses
        // while the fragment is started and is removed once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAppMenuBinding.inflate(inflater)
        // An empty listener makes the root clickable, so taps on blank areas are consumed here
        // instead of reaching views beneath this fragment.
        binding.root.setOnClickListener {}
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.setCustomTitle(getString(R.string.settings))
        binding.toolbar.setLeftButtonIcon(R.drawable.ic_close)
        binding.toolbar.setOnLeftButtonClickListener { onBackPressed() }

        binding.appMenuList.setHasFixedSize(true)
        binding.appMenuList.layoutManager = LinearLayoutManager(requireContext())
        // アイテムへの装飾
        binding.appMenuList.addItemDecoration(AppMenuItemDecoration(view.context))
        // アダプター
        val list = AppMenuAdapter.createMemberMenu(view.context, memberAccessLevel)
        binding.appMenuList.adapter = AppMenuAdapter(list, this)
    }

    private fun onBackPressed() {
        parentFragmentManager.popBackStack()
    }

    override fun onItemClick(item: AppMenuItem, position: Int) {
        // Types with no branch here, such as NONE, SECTION, APP_VERSION and NOTICE_MESSAGE, do
        // nothing when tapped.
        when (item.type) {
            AppMenuItem.WEB -> {
                // WEB and REGISTER_LOGIN rows must carry a url, because the !! throws on null.
                TransitionHelper.transitionToNewWebWindow(
                    requireActivity().supportFragmentManager, item.url!!, false
                )
            }
            AppMenuItem.REGISTER_LOGIN -> {
                // The in-login-process flag is stored in preferences before the register/login
                // screen opens.
                AppPreference.setInLoginProcess(requireContext(), true)
                TransitionHelper.transitionToRegisterLoginScreen(
                    requireActivity().supportFragmentManager, item.url!!
                )
            }
            AppMenuItem.EXTERNAL_WEB -> {
                // The url is passed through unchecked and may be null here.
                TransitionHelper.openBrowser(requireActivity(), item.url)
            }
            AppMenuItem.LOGOUT -> {
                confirmLogout()
            }
            AppMenuItem.GOAL_SETTING -> {
                TransitionHelper.transitionToGoalSetting(requireActivity().supportFragmentManager)
            }
            AppMenuItem.SETTINGS_NOTIFICATION -> {
                // If notifications are enabled for the app, the in-app notification settings open.
                // Otherwise a dialog offers to open the system settings instead.
                if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
                    TransitionHelper.transitionToNotificationSettings(
                        requireActivity().supportFragmentManager
                    )
                } else {
                    showNotificationSettingDialog()
                }
            }
        }
    }

    override fun onResendMailButtonClick() {
        Toast.makeText(requireContext(), "メール再送画面へ遷移", Toast.LENGTH_SHORT).show()
    }

    /**
     * ログアウトの確認ダイアログを表示する
     */
    private fun confirmLogout() {
        // The TAG_DIALOG_LOGOUT tag is returned in onClickPositive and selects the logout branch
        // there.
        AppDialogFragment
            .newInstance(
                R.string.logout_title,
                R.string.logout_content_anonymous,
                R.string.logout_ok,
                R.string.logout_ng
            )
            .show(childFragmentManager, TAG_DIALOG_LOGOUT)
    }

    override fun onClickPositive(dialog: Dialog, tag: String?) {
        // The dialog is dismissed before acting on the tag, so a positive click with any other tag
        // only closes the dialog.
        dialog.dismiss()
        if (tag == TAG_DIALOG_LOGOUT) {
            // The logout is broadcast on the default EventBus rather than performed in this
            // fragment.
            EventBus.getDefault().post(LogoutEvent())
        } else if (tag == TAG_DIALOG_NOTIFICATION_SETTINGS) {
            openAppNotificationSettingsActivity()
        }
    }

    override fun onClickNegative(dialog: Dialog, tag: String?) {
        // Cancelling either dialog just closes it without any other effect.
        dialog.dismiss()
    }

    override fun onClickClose(dialog: Dialog, tag: String?) {
        dialog.dismiss()
    }

    /**
     * 通知設定OFFの場合、設定アプリへ誘導する
     */
    private fun showNotificationSettingDialog() {
        // Shown only when app notifications are off. Its TAG_DIALOG_NOTIFICATION_SETTINGS tag
        // makes the positive button open the system settings.
        AppDialogFragment
            .newInstance(
                R.string.dialog_title_notification,
                R.string.dialog_message_notification,
                R.string.dialog_open,
                R.string.dialog_close
            )
            .show(childFragmentManager, TAG_DIALOG_NOTIFICATION_SETTINGS)
    }

    private fun openAppNotificationSettingsActivity() {

        val intent = Intent().apply {
            // Both extras are set: older platforms read app_uid, newer ones read the package extra.
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra("app_uid", requireContext().applicationInfo.uid)
            // The package name is a fixed string, not read from the context, so it must match the
            // installed package for the settings screen to target this app.
            putExtra(Settings.EXTRA_APP_PACKAGE, "com.melvetra.welfem")
        }

        // Starts the settings activity through the host activity, leaving this fragment on the
        // back stack.
        requireActivity().startActivity(intent)
    }

}
