/*
 * Shows a calendar page in the web view that RootWebViewFragment hosts, and adds a toolbar help
 * button that opens a legend dialog. onViewCreated wires the button to showLegend, which stores
 * the dialog so onDestroyView can close it.
 */
package com.melvetra.welfem.view.calendar

import android.app.AlertDialog
import android.os.Bundle
import android.view.View

import com.melvetra.welfem.R
import com.melvetra.welfem.webview.RootWebViewFragment

class CalendarFragment : RootWebViewFragment() {
    /**
     * Holds the most recently shown legend dialog so it can be closed when the view is torn down;
     * null until one is shown.
     */
    private var dialog: AlertDialog? = null

    override fun getInitialUrl() = "https://wv.example/calendar.html"

    override fun getTabKey() = "calendar"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.run {
            setRightButtonIcon(R.drawable.ic_help_outline)
            setRightButtonEnabled(true)
            setOnRightButtonClickListener { showLegend() }
        }
    }

    override fun onDestroyView() {
        // Dismissing before the view is destroyed keeps the dialog from outliving the fragment's
        // window.
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    private fun showLegend() {
        requireActivity().let {
            LegendView(it).apply {
                setLegendResources(R.array.legend_drawables_calendar, R.array.legend_texts_calendar)
                dialog = AlertDialog.Builder(it)
                    .setTitle(R.string.legend_calendar_title)
                    .setView(this)
                    .setPositiveButton(R.string.common_close, null)
                    .show()
            }
        }
    }

    companion object {
        val TAG: String = CalendarFragment::class.java.simpleName
        private const val DIALOG_LEGEND = "legend"

        /**
         * Stores the same URL that getInitialUrl returns in the arguments, under the key
         * key_web_url.
         */
        fun newInstance() = CalendarFragment().apply {
            arguments = Bundle().apply {
                putString("key_web_url", getInitialUrl())
            }
        }
    }
}
