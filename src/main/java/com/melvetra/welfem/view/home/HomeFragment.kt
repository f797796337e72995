/*
 * Builds the home screen from the activity-wide MainViewModel: each homeContentsInfo value
 * rebuilds the slider cards, vote banner, article grid and category tabs in showContents.
 * Selecting a tab resets paging and fetches that category's first page. loadMoreArticles appends
 * later pages, and a reply for a tab no longer selected is discarded. After the slider is built,
 * readTodayData asks for permissions once, then fills the weather card from the location and the
 * steps card from StepDataReader, sending the steps read to the server. EventBus events on the
 * main thread refresh the cycle card, the PMS button or the whole top screen.
 */
package com.melvetra.welfem.view.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.CategoryContent
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.api.library.model.send.Step
import com.melvetra.welfem.databinding.FragmentHomeBinding
import com.melvetra.welfem.event.DRPSRecordCompletedEvent
import com.melvetra.welfem.event.ReloadTopInfo
import com.melvetra.welfem.event.UpdateCycleDataEvent
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.DateCalcHelper
import com.melvetra.welfem.util.EmptyDataObserver
import com.melvetra.welfem.util.LocationUpdater
import com.melvetra.welfem.util.StepDataReader
import com.melvetra.welfem.util.TransitionHelper
import com.melvetra.welfem.view.home.view.ArticleListener
import com.melvetra.welfem.view.home.view.ArticlesAdapter
import com.melvetra.welfem.view.home.view.BaseListFragment
import com.melvetra.welfem.view.home.view.HomeContents
import com.melvetra.welfem.view.home.view.SliderAdapter
import com.melvetra.welfem.view.home.view.SliderItem
import com.melvetra.welfem.webview.UrlData
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import java.util.TimeZone

/**
 * The home tab: today's cycle and weather cards, the vote banner and the articles by category.
 */
class HomeFragment : BaseListFragment(), ArticleListener,
    LocationUpdater.OnLocationChangeListener, StepDataReader.OnReadDataListener {
    companion object {
        val TAG: String = HomeFragment::class.java.simpleName

        @JvmStatic
        fun newInstance() = HomeFragment()
    }

    /**
     * Shared with the activity and its other fragments, so loaded contents and the vote flag
     * outlive this fragment's view.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!

    private var articleAdapter: ArticlesAdapter? = null
    private var sliderAdapter: SliderAdapter? = null
    private var sliderItems: List<SliderItem>? = null
    private var locationUpdater: LocationUpdater? = null
    private var selectedCategory: CategoryContent? = null
    /**
     * Stays at the unregistered level until showContents reads it; each page of articles is handed
     * to the adapter with this level.
     */
    private var userAccessLevel = MemberStatus.MemberAccessLevel.UNREGISTERED.value
    /**
     * Kept for the life of the fragment instance, so the request runs at most once, even though
     * every showContents call reaches readTodayData.
     */
    private var permissionRequested = false

    // Whatever the member allows, the cards are then read with what is granted.
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { readTodayData() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Subscribed from attach to detach, which outlasts the view; handlers that touch views
        // check _binding first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.topSlide.slide.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps the indicator's highlighted dot on the page that is showing.
                binding.topSlide.indicator.activateDot(position)
            }
        })

        binding.articleRecyclerview.setHasFixedSize(true)
        binding.articleRecyclerview.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.emptyView.emptyTitle.text = getString(R.string.empty_message)
        addPaginationFunction(binding.articleRecyclerview)

        binding.addArticleButton.setOnClickListener {
            TransitionHelper.transitionToSearchScreen(requireActivity().supportFragmentManager)
        }

        // Runs for every new contents value, not just the first, so showContents must be safe to
        // repeat; null values are skipped.
        mainViewModel.homeContentsInfo.observe(viewLifecycleOwner) { contents ->
            if (contents != null) {
                showContents(contents)
            }
        }

        // The PMS button shows only while the DRPS questionnaire is active; a missing value hides
        // it.
        mainViewModel.topInfoData.observe(viewLifecycleOwner) { info ->
            configPMSView(info?.topContent?.isDRPSQuestionnaireActive ?: false)
        }

        // The flag's value is not used here directly: the banner is recomputed from the current
        // contents, and that step reads the flag itself.
        mainViewModel.sendVoteCompleteFlg.observe(viewLifecycleOwner) {
            updateVoteButton(mainViewModel.homeContentsInfo.value)
        }

        // Keeps a shown article's favourite mark in step with changes reported through the shared
        // ViewModel.
        mainViewModel.favoriteArticleEvent.observe(viewLifecycleOwner) { event ->
            articleAdapter?.updateArticleFavorite(event.articleId, event.isFavoriteState)
        }

        // A value already loaded (for example by the login screen) is shown by the observer.
        if (mainViewModel.homeContentsInfo.value == null) {
            mainViewModel.prepareTop(requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The updater calls back into this fragment, so it is dropped with the view; readTodayData
        // makes a new one when the next view gets contents.
        locationUpdater?.clear()
        locationUpdater = null
        _binding = null
    }

    private fun showContents(contents: HomeContents) {
        // A missing level counts as unregistered.
        userAccessLevel = contents.userAccessLevel ?: MemberStatus.MemberAccessLevel.UNREGISTERED.value

        // Today's cards; the weather and steps are filled in as they arrive.
        sliderItems = contents.sliderData?.list
        sliderAdapter = SliderAdapter(requireContext(), sliderItems)
        binding.topSlide.slide.adapter = sliderAdapter
        // One dot per slider page; the adapter was assigned just above, so the !! cannot fail.
        binding.topSlide.indicator.createPageControl(sliderAdapter!!.itemCount)
        binding.topSlide.indicator.activateDot(binding.topSlide.slide.currentItem)
        readTodayData()

        updateVoteButton(contents)

        // The grid starts empty; the first tab selection at the end of this method fills it.
        val adapter = ArticlesAdapter(requireContext(), emptyList(), contents.categoryData, userAccessLevel)
        adapter.setArticleListener(this)
        binding.articleRecyclerview.adapter = adapter
        adapter.registerAdapterDataObserver(EmptyDataObserver(binding.articleRecyclerview, binding.emptyView.root))
        articleAdapter = adapter

        // With null categories there are no tabs and no fetch, and the grid stays empty.
        setupCategoryTabs(contents.categoryData ?: emptyList())
    }

    private fun updateVoteButton(contents: HomeContents?) {
        val voteInfo = contents?.voteInfo
        // Once the member has voted the banner stays hidden, as MainViewModel's flag says.
        if (voteInfo == null || mainViewModel.sendVoteCompleteFlg.value == true) {
            binding.voteButton.visibility = View.GONE
            return
        }
        binding.voteButton.visibility = View.VISIBLE
        binding.voteButton.setVoteTitleText(voteInfo.title)
        binding.voteButton.setDatetimeEndText(
            getString(R.string.vote_end_format, voteInfo.getFormatedEndDateTime("MM/dd HH:mm"))
        )
        binding.voteButton.setOnVoteButtonClickListener {
            TransitionHelper.transitionToVoteScreen(requireActivity().supportFragmentManager, voteInfo)
        }
    }

    private fun setupCategoryTabs(categories: List<CategoryContent>) {
        val tabLayout = binding.tabLayout
        // showContents can run many times, so old listeners and tabs are removed first; otherwise
        // tabs would repeat and stale listeners would fire.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.removeAllTabs()
        for (category in categories) {
            // The tag carries the CategoryContent, so the listener can recover it from the tab.
            tabLayout.addTab(tabLayout.newTab().setText(category.category.name).setTag(category))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.tag as? CategoryContent)?.let { onCategorySelected(it) }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // The first tab is selected as it is added, before the listener exists.
        categories.firstOrNull()?.let { onCategorySelected(it) }
    }

    /**
     * -1 is "すべて" (no category filter) and 0 "無料", which the server reads as the articles below
     * the subscribed level. Every article is asked for, and the adapter blurs what the member's
     * level cannot open.
     */
    private fun categoryIds(category: CategoryContent): List<Int> =
        if (category.category.id == -1) emptyList() else category.getCategoryIdList()

    private fun onCategorySelected(category: CategoryContent) {
        selectedCategory = category
        selectedCategoryName = category.category.name
        // Paging restarts from the first page of the new category; selectedCategory is what later
        // replies are compared against.
        articleOffset = 0
        binding.recyclerLoading.visibility = View.VISIBLE
        // Offset 0 asks for the first page, and the subscribed level is sent for every member,
        // whatever userAccessLevel is.
        mainViewModel.fetchArticles(
            requireContext(), categoryIds(category), emptyList(), false, 0,
            MemberStatus.MemberAccessLevel.SUBSCRIBED.value
        ) { articles ->
            // A reply for a tab that is no longer selected is dropped.
            if (_binding == null || selectedCategory != category) return@fetchArticles
            binding.recyclerLoading.visibility = View.GONE
            if (articles != null) {
                // The next page starts after what was received: a first page of 20 makes the next
                // request use offset 20.
                articleOffset = articles.size
                articleAdapter?.updateItems(articles, userAccessLevel)
            } else {
                // A null reply clears the grid rather than leaving the previous category's
                // articles on screen.
                articleAdapter?.clearDataOnReload()
            }
        }
    }

    override fun loadMoreArticles(totalItem: Int) {
        val category = selectedCategory ?: return
        // Only one page request runs at a time; the flag is cleared in the reply even when that
        // reply is dropped.
        if (isLoadingPagination) return
        isLoadingPagination = true
        mainViewModel.fetchArticles(
            requireContext(), categoryIds(category), emptyList(), false, articleOffset,
            MemberStatus.MemberAccessLevel.SUBSCRIBED.value
        ) { articles ->
            isLoadingPagination = false
            // A page for a category the member has left is dropped, and the offset is kept for the
            // current category.
            if (articles != null && selectedCategory == category) {
                articleOffset += articles.size
                articleAdapter?.addItems(articles)
            }
        }
    }

    override fun onSelectFavorite(articleId: Int, favState: Boolean) {
        // The reply is only logged; nothing here changes the list.
        mainViewModel.updateArticleFavorite(requireContext(), articleId, favState) { info ->
            Log.d(TAG, "favorite ${info?.httpStatusCode} message: ${info?.message}")
        }
    }

    override fun onSelectArticle(articleURL: String) {
        TransitionHelper.transitionToArticleDetailScreen(requireActivity().supportFragmentManager, articleURL)
    }

    /**
     * The weather from the current location and the steps since the last send, once the location
     * and activity permissions are there (asked for once).
     */
    private fun readTodayData() {
        val activity = activity ?: return
        // Created on first use and reused until onDestroyView clears it.
        val updater = locationUpdater ?: LocationUpdater(activity, this).also { locationUpdater = it }
        val recognition = activity.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) ==
            PackageManager.PERMISSION_GRANTED
        // If either location or activity recognition is missing, all three permissions are
        // requested once and this call ends. The launcher's callback then calls back in with
        // permissionRequested set, so it goes on with whatever was granted, for example location
        // only.
        if ((!updater.checkPermission() || !recognition) && !permissionRequested) {
            permissionRequested = true
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACTIVITY_RECOGNITION
                )
            )
            return
        }
        // Weather needs both location permission and GPS; with GPS off the member sees a toast
        // instead.
        if (updater.checkPermission()) {
            if (updater.checkGPSEnabled(activity)) updater.getCurrentLocation() else onGpsOff()
        }
        // Steps are read on every call, and the reader is given the application context rather
        // than the activity.
        StepDataReader(activity.applicationContext, this).readData()
    }

    override fun onLocationChange(location: Location?) {
        // Nothing happens without a location, a context or a view.
        location ?: return
        val context = context ?: return
        if (_binding == null) return
        // The view's lifecycle scope cancels the request if the view goes away; a null weather
        // reply leaves the card unchanged.
        viewLifecycleOwner.lifecycleScope.launch {
            val weather = mainViewModel.api(context).fetchCurrentWeather(
                location.latitude, location.longitude, Locale.getDefault().language,
                TimeZone.getDefault().id, ""
            ) ?: return@launch
            // Only the weather item is changed, then the whole slider is redrawn.
            sliderItems?.find { it.viewType == SliderAdapter.WEATHER }?.weatherData = weather
            sliderAdapter?.notifyDataSetChanged()
        }
    }

    override fun onGpsOff() {
        context?.let { Toast.makeText(it, R.string.error_location_title, Toast.LENGTH_SHORT).show() }
    }

    /**
     * The days read, newest first, each keyed by its day's start in seconds: today's go on the
     * weather card, and all of them are sent.
     */
    override fun onReadData(stepDataList: List<Step>, startDate: Long) {
        // Only entries dated at or after this cut-off, converted from milliseconds to seconds, are
        // summed for the card. For example, entries of 4000 before it and 2500 after it show 2500.
        val today = DateCalcHelper.formatPeriodDates(null, null)[0].time / 1000
        sliderAdapter?.updateStepValue(stepDataList.filter { it.date >= today }.sumOf { it.steps })
        // An empty read still sets the card, to 0, but sends nothing.
        if (stepDataList.isEmpty()) return
        val context = context?.applicationContext ?: return
        // Uses the fragment's scope, not the view's, so the send can finish after the view is
        // destroyed; the application context keeps no activity alive.
        lifecycleScope.launch {
            val error = mainViewModel.api(context).sendSteps(stepDataList)
            if (error == null) {
                // The send time is saved, in seconds, only on success, so a failed send leaves the
                // previous time in place.
                AppPreference.setLastStepSendTime(context, System.currentTimeMillis() / 1000)
            } else {
                Log.d(TAG, "steps ${error.httpStatusCode} message: ${error.message}")
            }
        }
    }

    private fun configPMSView(show: Boolean) {
        // The toolbar's PMS button opens the PMS page in a new web window.
        binding.toolbar.configPMSView(show) {
            TransitionHelper.transitionToNewWebWindow(requireActivity().supportFragmentManager, UrlData.URL_PMS, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateCycleDataEvent) {
        // Refetches the member status and replaces only the cycle card; a null status or a missing
        // slider changes nothing.
        mainViewModel.fetchMemberStatus(requireContext()) { status ->
            status?.let { sliderAdapter?.updateCycleItem(it.cycleData) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DRPSRecordCompletedEvent) {
        // A finished DRPS record hides the PMS button, but only while there is a view to change.
        if (_binding != null) configPMSView(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReloadTopInfo) {
        // Loads the top data again; when that yields new contents, the observer in onViewCreated
        // rebuilds the screen.
        mainViewModel.prepareTop(requireContext())
    }
}
