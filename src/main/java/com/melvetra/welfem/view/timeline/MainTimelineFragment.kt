/*
 * Hosts a three-page pager (two timeline pages and a questionnaire list) under a category tab bar
 * and a toolbar, and enables a create-post button only while the day's post count is under 3. Both
 * tab taps and swipes write currentTabPosition, and the toolbar's right button reads it to choose
 * which category chooser to request over EventBus. The post button is refreshed on each resume and
 * on every PostAddedEvent, which arrives only between onResume and onPause because registration
 * follows those two callbacks. Toolbar-title taps are forwarded to the active child page.
 */
package com.melvetra.welfem.view.timeline

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.melvetra.welfem.R
import com.melvetra.welfem.customview.CategoryTabLayout
import com.melvetra.welfem.customview.CustomToolbar
import com.melvetra.welfem.databinding.FragmentMainTimelineBinding
import com.melvetra.welfem.event.PostAddedEvent
import com.melvetra.welfem.setOnSingleClickListener
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.DateCalcHelper
import com.melvetra.welfem.util.TransitionHelper
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainTimelineFragment : NestedFragment(), CustomToolbarInterface {

    /**
     * Backing field for the view binding; it is set in onCreateView, so reading binding before the
     * view exists throws.
     */
    private var _binding: FragmentMainTimelineBinding? = null
    private val binding get() = _binding!!

    /**
     * Index of the visible pager page. The tab listener and the page listener both update it, so
     * the toolbar button sees the same page after a tap or a swipe.
     */
    private var currentTabPosition = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMainTimelineBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause keeps the calls paired. Refreshing the
        // button right afterwards picks up posts made while this fragment was paused and missed
        // the event.
        EventBus.getDefault().register(this)
        setPostButtonState()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MainPostFragment posts this after storing the day's post count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PostAddedEvent) {
        setPostButtonState()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removing the click listener, the page listeners and the adapter lets the old view
        // hierarchy drop its references to this fragment and its child pages.
        binding.createPost.setOnClickListener(null)

        binding.viewPager.clearOnPageChangeListeners()
        binding.viewPager.adapter = null
    }

    /**
     * viewの初期化処理
     */
    private fun initView(view: View) {

        binding.createPost.setOnSingleClickListener {
            TransitionHelper.transitionToPostScreen(requireActivity().supportFragmentManager)
        }

        /* ViewPager */
        binding.viewPager.adapter = TimeLinePagerAdapter(
            childFragmentManager, arrayOf(getString(R.string.tab_timeline), getString(R.string.tab_my_post), getString(R.string.tab_questionnaire))
        )

        /* Tab Layout */
        val tabLayout = view.findViewById<CategoryTabLayout>(R.id.tab_layout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTabPosition = tab.position
                binding.viewPager.currentItem = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
        // The adapter is set before this call, so the tab bar builds its three tabs from
        // getPageTitle. Tab taps also move the pager through the listener added above.
        tabLayout.setupWithViewPager(binding.viewPager)

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentTabPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        binding.toolbar.setCustomTitle(getString(R.string.everyone_square_title))
        binding.toolbar.setRightButtonIcon(R.drawable.ic_tune)
        binding.toolbar.setOnRightButtonClickListener {
            if (currentTabPosition > 2) return@setOnRightButtonClickListener

            // The my-posts tab sends 1, while the timeline and questionnaire tabs both send 0.
            EventBus.getDefault().post(ShowCategoryChooserEvent(if (currentTabPosition == 1) 1 else 0))
        }
    }

    private fun setPostButtonState() {

        // A stored count of 2 enables the button at full opacity. A count of 3 or more disables it
        // and halves the alpha, which is also the result when no context is attached.
        if (getCurrentPostCount() < 3) {
            binding.createPost.isEnabled = true
            binding.createPost.alpha = 1.0f
        } else {
            binding.createPost.isEnabled = false
            binding.createPost.alpha = 0.5f
        }
    }

    /**
     * 投稿数の現在の数値を取得
     */
    private fun getCurrentPostCount(): Int {
        // Without a context the preferences can't be read, so 3 is returned and the button ends up
        // disabled.
        if (context == null) {
            return 3
        }

        val lastPostTime: Long = AppPreference.getLastPostTime(requireContext())
        var postCount = AppPreference.getPostCount(requireContext())
        // When DateCalcHelper reports that the last post time falls on a different day, that day's
        // count is dropped and zero is written back. For example, a count of 3 left from yesterday
        // yields 0, and the button is enabled again.
        if (!DateCalcHelper.equals(Calendar.DAY_OF_MONTH, Date(), Date(lastPostTime))) {
            postCount = 0
            AppPreference.setPostCount(requireContext(), 0)
        }

        return postCount
    }

    /**
     * 各機能のページ最上部に移動
     */
    private fun moveToPageTop() {
        val fragments = childFragmentManager.fragments
        if (fragments.size > 0) {
            // The pager shows the menu of its current page only, so that page is taken as active;
            // with no children nothing happens.
            val activeFragment = fragments.firstOrNull { it.isMenuVisible }
            // Only NestedFragment children can handle the title tap; any other child fragment is
            // ignored.
            if (activeFragment is NestedFragment) {
                activeFragment.onClickToolbarTitle()
            }
        }
    }

    override fun getCustomToolbarTitleResId(): Int = R.string.everyone_square_title

    override fun onBackPressed(): Boolean {
        // Pops the activity's back stack rather than a child stack, and reports the press as
        // handled.
        requireActivity().supportFragmentManager.popBackStack()
        return true
    }

    override fun onClickToolbarTitle() {
        moveToPageTop()
    }

    override fun onAttachCustomToolbar(customToolbar: CustomToolbar) {
    }

    /**
     * Because it extends FragmentStatePagerAdapter, it creates pages on demand and may destroy
     * off-screen pages, keeping their saved state for when they are recreated.
     */
    private class TimeLinePagerAdapter(
        fm: FragmentManager,
        private val pageTitles: Array<String>
    ) : FragmentStatePagerAdapter(fm) {

        override fun getItem(i: Int): Fragment {
            return when (i) {
                // Pages 0 and 1 are the same timeline screen created with different arguments;
                // every index from 2 up gets the questionnaire list.
                0 -> TimelineFragment.newInstance(0)
                1 -> TimelineFragment.newInstance(1)
                else -> QuestionnaireListFragment.newInstance()
            }
        }

        override fun getPageTitle(position: Int): String? {
            // Indexed directly by position, so pageTitles needs at least as many entries as
            // getCount reports.
            return pageTitles[position]
        }

        override fun getCount(): Int {
            return 3
        }
    }

    companion object {

        fun newInstance(): MainTimelineFragment {
            return MainTimelineFragment()
        }
    }
}
