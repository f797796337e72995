/*
 * Shows the goal setting modes as a list of radio options, with the mode from MainViewModel
 * checked at the start. Tapping an option sends it through the view model. If the send succeeds,
 * the mode is stored and the screen is popped. If it fails, an error dialog opens, and its
 * positive button moves the list back to the stored mode. The adapter holds the on-screen
 * selection, and the fragment changes it only through setMode.
 */
package com.melvetra.welfem.view.appmenu.notification

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.MemberStatus.GoalSettingMode
import com.melvetra.welfem.customview.AppDialogFragment
import com.melvetra.welfem.databinding.FragmentGoalSettingBinding
import kotlin.jvm.JvmStatic

class GoalSettingFragment : Fragment(), AppDialogFragment.AppDialogInterface {

    private var _binding: FragmentGoalSettingBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so the mode stored here is shared with the other users of that
     * view model.
     */
    internal val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGoalSettingBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setLeftButtonIcon(R.drawable.ic_close)
        binding.toolbar.setOnLeftButtonClickListener {
            // Closing leaves the screen without sending anything.
            parentFragmentManager.popBackStack()
        }

        // 目標設定モードの一覧と現在のモードを取得
        val modeList: List<GoalSettingMode> = GoalSettingMode.values().toList()
        // Integer value that the adapter compares with GoalSettingMode.modeValue to choose the row
        // that starts checked.
        val modeValue: Int = mainViewModel.getGoalSettingMode()

        // RecyclerViewのセットアップ
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter =
            GoalSettingOptionAdapter(modeList, modeValue) { selectedOption ->
                mainViewModel.sendGoalSettingMode(
                    requireContext(),
                    selectedOption
                ) { error ->
                    if (error == null) {
                        // The adapter already shows the tapped option as checked, so the stored
                        // mode changes only once the send reports no error.
                        mainViewModel.setGoalSettingMode(selectedOption)
                        parentFragmentManager.popBackStack()
                    } else {
                        // A null message gives an empty dialog body.
                        showErrorDialog(error.message ?: "")
                    }
                }
            }
    }

    internal fun showErrorDialog(errorMsg: String) {
        val dialogFragment = AppDialogFragment.newInstance(
            "エラー",
            errorMsg,
            R.string.dialog_ok,
            showCloseIcon = false
        )
        dialogFragment.show(childFragmentManager, TAG_DIALOG_GOAL_SETTING)
    }

    /**
     * Moves the radio selection back to goalSettingMode from memberStatusData. If that is null, it
     * uses the modeValue of GoalSettingMode.fromCode(1), and throws if fromCode returns null. The
     * tag is not checked here.
     */
    override fun onClickPositive(dialog: Dialog, tag: String?) {
        // 送信に失敗した場合は保存済みのモードへ選択を戻す
        val mode = mainViewModel.memberStatusData.value?.goalSettingMode
            ?: GoalSettingMode.fromCode(1)!!.modeValue
        (binding.recyclerView.adapter as GoalSettingOptionAdapter).setMode(mode)
        dialog.dismiss()
    }

    /**
     * The negative and close buttons only dismiss the dialog, so the list keeps showing the tapped
     * option.
     */
    override fun onClickNegative(dialog: Dialog, tag: String?) {
        dialog.dismiss()
    }

    override fun onClickClose(dialog: Dialog, tag: String?) {
        dialog.dismiss()
    }

    companion object {
        private const val TAG_DIALOG_GOAL_SETTING = "dialog_goal_setting_error"

        val TAG: String = GoalSettingFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): GoalSettingFragment {
            return GoalSettingFragment()
        }
    }
}
