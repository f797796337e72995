/*
 * Shows the signed-in member's profile header (nickname, account type and step, favorite, diary
 * and post counts) above a two-column grid of articles filtered by category tabs. Control starts
 * from fetchMemberStatus: the member status LiveData fills the header and loads the first page of
 * articles, while the top info LiveData rebuilds the tabs, whose selection triggers per-category
 * fetches. Scrolling pages through loadMoreArticles, which shares articleOffset,
 * isLoadingPagination and selectedCategoryName with BaseListFragment. EventBus events and favorite
 * toggles adjust counters in place or request a refetch.
 */
package com.melvetra.welfem.view.mypage

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.databinding.FragmentMyPageBinding
import com.melvetra.welfem.event.DiaryAddedEvent
import com.melvetra.welfem.event.PostAddedEvent
import com.melvetra.welfem.event.ReloadEvent
import com.melvetra.welfem.event.ReloadTopInfo
import com.melvetra.welfem.util.EmptyDataObserver
import com.melvetra.welfem.util.TransitionHelper
import com.melvetra.welfem.view.home.view.ArticleListener
import com.melvetra.welfem.view.home.view.ArticlesAdapter
import com.melvetra.welfem.view.home.view.BaseListFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyPageFragment : BaseListFragment(), ArticleListener {
    companion object {
        val TAG: String = MyPageFragment::class.java.simpleName
        @JvmStatic
        fun newInstance() = MyPageFragment()
    }

    /**
     * Set when a favorite changes; consumed by updateList, which runs the next time the fragment
     * is shown again.
     */
    private var isUpdateRequired = false

    private val mainViewModel: MainViewModel by activityViewModels()
    private var _binding: FragmentMyPageBinding? = null
    /**
     * Throws if read while _binding is null, so it is only usable after onCreateView has inflated
     * the layout.
     */
    private val binding get() = _binding!!

    /**
     * Created in onViewCreated after the observers are registered; their callbacks still find it
     * set, because LiveData delivers to viewLifecycleOwner only once the view lifecycle reaches
     * STARTED.
     */
    private var articleAdapter: ArticlesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // EventBus throws when the same subscriber registers twice, so the check keeps repeated
        // attaches harmless.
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
    ): View? {
        _binding = FragmentMyPageBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setCustomTitle(getString(R.string.my_page_title))

        binding.toolbar.apply {
            setRightButtonIcon(R.drawable.ic_icon_setting1)
            setOnRightButtonClickListener {
                // Falls back to the unregistered access level while member status is still null.
                TransitionHelper.transitionToAppMenu(requireActivity().supportFragmentManager, mainViewModel.memberStatusData.value?.accessLevel?:
                MemberStatus.MemberAccessLevel.UNREGISTERED.value)
            }
        }

        // A non-null status fills the header and loads the first page; null resets all four
        // counters to "0".
        mainViewModel.memberStatusData.observe(viewLifecycleOwner) { data ->
            if(data != null) {
                binding.memberView.setMemberPlanTitle(data.accountTypeTitle, data.isSubscribedMember())  {
                    Toast.makeText(requireContext(), "Help button clicked", Toast.LENGTH_SHORT).show()
                }
                updateMemberInfo(data)

                // Once the tab listener from the top info observer is attached, this selection can
                // also run onCategorySelected and start a second fetch.
                binding.tabLayout.getTabAt(0)?.select()

                // First page: empty category and tag filters, offset 0, subscribed access level.
                mainViewModel.fetchArticles(requireContext(), listOf(), listOf(), true, 0, MemberStatus.MemberAccessLevel.SUBSCRIBED.value) { articles ->
                    if (articles != null) {
                        // The next page starts after what was received, e.g. 20 articles give a
                        // next offset of 20.
                        this.articleOffset = articles.size
                        articleAdapter!!.updateItems(articles, data.accessLevel)
                    }
                }

                binding.profileTypeView.setAccountTypeClickListener({
                    TransitionHelper.transitionToNewWebWindow(parentFragmentManager, "https://webview.example/health-log-pms.html", false)
                })
            }
            else {
                binding.stepInfoView.setValueText("0")
                binding.favoriteInfoView.setValueText("0")
                binding.diaryInfoView.setValueText("0")
                binding.postInfoView.setValueText("0")
            }

        }

        mainViewModel.topInfoData.observe(viewLifecycleOwner) { info ->
            if (info != null) {
                // カテゴリーリストを更新する
                val categories = info.getCategoryContentList(false)
                // Removing tabs and listeners before re-adding keeps a repeated emission from
                // duplicating tabs or stacking listeners.
                binding.tabLayout.removeAllTabs()

                for (category in categories) {
                    binding.tabLayout.addTab(binding.tabLayout.newTab().setText(category.category.name))

                    Log.d(TAG, "category id: ${category.category.id} name: ${category.category.name}")
                }

                binding.tabLayout.clearOnTabSelectedListeners()
                binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // 通常時および選択時のtab
                        val textView = tab?.customView as? AppCompatTextView
                        textView?.setTypeface(null, Typeface.BOLD) // 太字
                        // Kept so loadMoreArticles can page within the same category.
                        selectedCategoryName = tab?.text.toString()
                        onCategorySelected(tab?.text.toString())
                    }
                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        // 非選択時のtab
                        val textView = tab?.customView as? AppCompatTextView
                        textView?.setTypeface(null, Typeface.BOLD) // 太字
                    }
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }
                })
            }
        }

        // Starts empty; items arrive through updateItems and addItems in the fetch callbacks.
        articleAdapter = ArticlesAdapter(requireContext(), emptyList(), mainViewModel.homeContentsInfo.value?.categoryData)
        articleAdapter!!.setArticleListener(this)
        val gridLayoutManager = GridLayoutManager(requireContext(), 2)
        binding.articleRecyclerview.setHasFixedSize(true)
        binding.articleRecyclerview.layoutManager = gridLayoutManager
        binding.articleRecyclerview.adapter = articleAdapter

        binding.emptyView.emptyTitle.text = getString(R.string.NoFavoriteMessage)
        // The observer is handed both the grid and the empty view and hears every data change the
        // adapter reports.
        val emptyObserver = EmptyDataObserver(binding.articleRecyclerview, binding.emptyView.root)
        articleAdapter!!.registerAdapterDataObserver(emptyObserver)
        addPaginationFunction(binding.articleRecyclerview)

        // Each favorite change sets the reload flag and adjusts the counter and list immediately.
        mainViewModel.favoriteArticleEvent.observe(viewLifecycleOwner) { event ->
            isUpdateRequired = true
            updateFavoriteCount(event.isFavoriteState, event.articleId)
        }

        // Starts the chain; the memberStatusData observer above does the rest once the status
        // arrives.
        mainViewModel.fetchMemberStatus(requireContext())
    }

    /**
     * Fragments switched by show/hide receive this instead of a resume, so it is the point where a
     * pending reload runs.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isUpdateRequired) {
                updateList()
            }
        }
    }

    /**
     * Clearing the flag before fetching means one reload per batch of changes; refetching member
     * status re-runs the observer, which reloads the first page.
     */
    private fun updateList() {
        if (isUpdateRequired) {
            isUpdateRequired = false
            articleAdapter!!.clearDataOnReload()
            mainViewModel.fetchMemberStatus(requireContext())
        }
    }

    /**
     * Works from the counter text on screen: "5" with state true becomes "6"; text that is not an
     * integer is left unchanged. Unfavoriting also removes the article from the grid.
     */
    private fun updateFavoriteCount(state: Boolean, articleId: Int) {
        val favoriteCount = binding.favoriteInfoView.getPageValueTextViewValue()
        // 数値をIntに変換してお気に入りの数を調整
        favoriteCount.toIntOrNull()?.let {
            val newCount = if (state) it + 1 else it - 1
            binding.favoriteInfoView.setValueText(newCount.toString())
        }

        // お気に入りの状態に応じてリストから削除
        if (!state) {
            // お気に入りがfalseの場合はリストから記事を削除する
            val adapter = binding.articleRecyclerview.adapter as ArticlesAdapter
            adapter.removeArticleById(articleId)
        }
    }

    fun onCategorySelected(categoryTitle: String) {
        // カテゴリー選択時に記事を更新
        // 以下、カテゴリーに基づいて記事をフェッチして表示する
        val topInfo = mainViewModel.topInfoData.value!!
        val categoryIdList = topInfo.getCategoryIdsByName(categoryTitle)
        val tagIdList = topInfo.getCategoryTagIdsByName(categoryTitle)

        // Only the one literal category title uses the registered access level; every other title
        // uses subscribed.
        val accessLevel = if(categoryTitle == "無料") MemberStatus.MemberAccessLevel.REGISTERED.value else MemberStatus.MemberAccessLevel.SUBSCRIBED.value

        binding.recyclerLoading.visibility = View.VISIBLE
        // Always restarts at offset 0; a null result empties the list, otherwise the list is
        // replaced and the offset is reset to its size.
        mainViewModel.fetchArticles(requireContext(), categoryIdList, listOf(), true,0,accessLevel) { articles ->
            binding.recyclerLoading.visibility = View.GONE
            val adapter = binding.articleRecyclerview.adapter as ArticlesAdapter
            if (articles != null) {
                this.articleOffset = articles.size
                adapter.updateItems(articles, null)
            } else {
                adapter.clearDataOnReload()
            }
        }
    }

    override fun loadMoreArticles(totalItem: Int) {
        // 以下、ページネーションの処理　処理中はスキップ
        if(isLoadingPagination) return
        isLoadingPagination = true

        val topInfo = mainViewModel.topInfoData.value!!
        val categoryIdList = topInfo.getCategoryIdsByName(selectedCategoryName)
        val tagIdList = topInfo.getCategoryTagIdsByName(selectedCategoryName)

        val accessLevel = if(selectedCategoryName == "無料") MemberStatus.MemberAccessLevel.REGISTERED.value else MemberStatus.MemberAccessLevel.SUBSCRIBED.value

        // Continues from the stored offset, e.g. offset 20 with 10 returned moves it to 30.
        mainViewModel.fetchArticles(requireContext(), categoryIdList, listOf(), true,this.articleOffset,accessLevel) { articles ->
            isLoadingPagination = false
            if (articles != null) {
                this.articleOffset += articles.size
                val adapter = binding.articleRecyclerview.adapter as ArticlesAdapter
                adapter.addItems(articles)
            }
        }
    }

    override fun onSelectFavorite(articleId: Int, favState: Boolean) {
        // The callback only logs the error status and message; the counter and list change through
        // favoriteArticleEvent.
        mainViewModel.updateArticleFavorite(requireContext(), articleId, favState) { error ->
            Log.d(TAG, "favorite ${error?.httpStatusCode} message: ${error?.message}")
        }
    }

    override fun onSelectArticle(articleURL: String) {
        TransitionHelper.transitionToArticleDetailScreen(requireActivity().supportFragmentManager, articleURL)
    }

    /**
     * Delivered on the main thread; raises the diary counter by one without refetching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DiaryAddedEvent) {
        // 日記数を更新する
        binding.diaryInfoView.updateValueTextBy(1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PostAddedEvent) {
        // 投稿数を更新する
        binding.postInfoView.updateValueTextBy(1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReloadEvent) {
        // Reload処理を実行
        Log.d(TAG, "ReloadEvent key: ${event.key} url: ${event.url}")

        // Only the key "mypage" is handled; the refetch callback refreshes the header only.
        if("mypage" == event.key) {
            // 再取得
            mainViewModel.fetchMemberStatus(requireContext()){ memberData ->
                if (memberData != null) {
                    updateMemberInfo(memberData)
                }
            }
        }
    }

    /**
     * Refetches member status, which re-runs the memberStatusData observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: ReloadTopInfo) {
        // 会員情報の再取得
        mainViewModel.fetchMemberStatus(requireContext())
    }

    private fun updateMemberInfo(data: MemberStatus) {
        // Runs on the main dispatcher in the fragment's lifecycleScope; any null count is shown as
        // "0".
        lifecycleScope.launch(Dispatchers.Main) {
            binding.memberView.setNickName(data.nickname)
            binding.stepInfoView.setValueText(data.steps?.toString()?:"0")
            binding.favoriteInfoView.setValueText(data.likes?.toString()?:"0")
            binding.diaryInfoView.setValueText(data.diaries?.toString()?:"0")
            binding.postInfoView.setValueText(data.posts?.toString()?:"0")
            binding.profileTypeView.setAccountType(data.type)
        }
    }
}
