/*
 * Shows a two-column, paged grid of articles filtered by the category and tag ids in a
 * SearchCondition passed through the fragment arguments. onCreateView copies the parceled
 * condition into the searchCondition field. onViewCreated then builds the title from the selected
 * tag names, fetches the first page through MainViewModel, and wires the adapter, empty view and
 * pagination. loadMoreArticles fetches later pages, and both fetch paths share the articleOffset
 * and isLoadingPagination state. Favorite taps are sent to the view model, and
 * favoriteArticleEvent pushes favorite state back into the adapter.
 */
package com.melvetra.welfem.view.search

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.databinding.FragmentSearchResultBinding
import com.melvetra.welfem.util.EmptyDataObserver
import com.melvetra.welfem.util.TransitionHelper
import com.melvetra.welfem.view.home.view.ArticleListener
import com.melvetra.welfem.view.home.view.ArticlesAdapter
import com.melvetra.welfem.view.home.view.BaseListFragment

class SearchResultFragment : BaseListFragment(), ArticleListener {

    private val mainViewModel: MainViewModel by activityViewModels()

    private var _binding: FragmentSearchResultBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in onCreateView, so onViewCreated and loadMoreArticles must only run after it.
     */
    private lateinit var searchCondition: SearchCondition

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentSearchResultBinding.inflate(inflater)

        // SearchCondition
        searchCondition = SearchCondition()

        // Retrieve the arguments
        arguments?.let {
            val sc = it.getParcelable<SearchCondition>(KEY_SEARCH_CONDITION) as SearchCondition

            // Fields are copied only when categories is non-null; otherwise the default values
            // from SearchCondition() stay in place.
            if (sc.categories != null) {
                // Set the data to SearchCondition
                searchCondition.categories = sc.categories
                searchCondition.selectedCategoryIds = sc.selectedCategoryIds
                searchCondition.selectedCategoryTagIds = sc.selectedCategoryTagIds
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This title is overwritten later in this method, by either the joined tag names or the
        // fixed text in the else branch.
        binding.toolbar.setCustomTitle("タグ名")
        binding.toolbar.setLeftButtonIcon(R.drawable.ic_close)
        binding.toolbar.setOnLeftButtonClickListener {
            closeScreen()
        }

        val ctx = requireContext()

        // May be null if the home contents have not loaded yet, in which case categoryList is null
        // and the adapter falls back to the UNREGISTERED level.
        val homeInfo = mainViewModel.homeContentsInfo.value

        val adapter =
            ArticlesAdapter(
                context = ctx,
                items = listOf(),
                categoryList = homeInfo?.categoryData,
                userAccessLevel = homeInfo?.userAccessLevel ?: MemberStatus.MemberAccessLevel.UNREGISTERED.value
            )
        adapter.setArticleListener(this)

        // Get the SearchCondition data
        val categories = searchCondition.categories
        val catIds = searchCondition.selectedCategoryIds
        val subCatIds = searchCondition.selectedCategoryTagIds

        // Set the toolbar title
        if (!catIds.isNullOrEmpty()) {
            // Names are deduplicated, so a selected tag found under two categories appears once.
            // For example, selected tag ids {3, 5} across categories that both hold tag 5 still
            // give two names.
            val tagList = mutableListOf<String>()
            for (category in categories) {
                val tags = category.category.tags
                tags.forEach { tag ->
                    if (subCatIds.contains(tag.id) && !tagList.contains(tag.name)) {
                        tagList.add(tag.name)
                    }
                }
            }

            // For example, the names ["A", "B"] become the title "A・B".
            val titleStr = tagList.joinToString("・")
            binding.toolbar.setCustomTitle(titleStr)
        } else {
            binding.toolbar.setCustomTitle("すべて")
        }

        // Fetch the articles matching the search condition
        mainViewModel.fetchArticles(
            context = ctx,
            filterArticleCategoryIds = catIds!!,
            filterIssueCategoryIds = subCatIds!!,
            accessLevel = accessLevel
        ) { contents ->
            if (contents != null) {
                // Update the article offset value
                articleOffset = contents.size
                // Seeds articleOffset with the first page size, so a first page of 20 makes the
                // next request start at offset 20.
                adapter.updateItems(contents, null)
            }
        }

        // Layout manager
        val layoutManager = GridLayoutManager(
            ctx,
            2
        )

        binding.searchResultRecyclerView.apply {
            setHasFixedSize(true)
            setLayoutManager(layoutManager)
            setAdapter(adapter)

            // Show the empty view while the list has no items
            val emptyDataObserver = EmptyDataObserver(this, binding.emptyView.root)
            // Registered on the adapter already attached to this list, so the empty view tracks
            // every later updateItems and addItems call.
            adapter.registerAdapterDataObserver(emptyDataObserver)
        }

        // Add pagination function
        addPaginationFunction(binding.searchResultRecyclerView)

        // Observe the favorite event
        mainViewModel.favoriteArticleEvent.observe(viewLifecycleOwner) { event ->
            adapter.updateArticleFavorite(event.articleId, event.isFavoriteState)
        }
    }

    override fun loadMoreArticles(totalItem: Int) {
        // Stops overlapping page requests while one is in flight. The flag is cleared in the
        // callback whether or not contents is null.
        if (isLoadingPagination) return

        isLoadingPagination = true

        // Get the SearchCondition data
        val catIds = searchCondition.selectedCategoryIds
        val subCatIds = searchCondition.selectedCategoryTagIds

        mainViewModel.fetchArticles(
            context = requireContext(),
            filterArticleCategoryIds = catIds!!,
            filterIssueCategoryIds = subCatIds!!,
            offset = articleOffset,
            accessLevel = accessLevel
        ) { contents ->
            isLoadingPagination = false
            if (contents != null) {
                // Update the article offset value
                articleOffset += contents.size

                // Read back from the RecyclerView because the adapter built in onViewCreated is a
                // local variable there.
                val adapter = binding.searchResultRecyclerView.adapter as ArticlesAdapter
                adapter.addItems(contents)
            }
        }
    }

    companion object {
        /**
         * The same key is written by newInstance and read in onCreateView.
         */
        private const val KEY_SEARCH_CONDITION = "key_list"

        @JvmStatic
        fun newInstance(searchCondition: SearchCondition) =
            SearchResultFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_SEARCH_CONDITION, searchCondition)
                }
            }

        val TAG = SearchResultFragment::class.java.simpleName
    }

    private fun closeScreen() {
        // Returns to whichever screen is below this one on the parent back stack.
        parentFragmentManager.popBackStack()
    }

    override fun onSelectFavorite(articleId: Int, favState: Boolean) {
        // Update the state of article favorite icon (Update Favorite information)
        val ctx = requireContext()
        // The callback only logs the response status and message.
        mainViewModel.updateArticleFavorite(ctx, articleId, favState) {
            Log.d(TAG, "favorite ${it?.httpStatusCode} message: ${it?.message}")
        }
    }

    override fun onSelectArticle(articleURL: String) {
        TransitionHelper.transitionToArticleDetailScreen(
            requireActivity().supportFragmentManager,
            articleURL
        )
    }

    /**
     * Both fetches always request with SUBSCRIBED, while the adapter uses homeInfo's
     * userAccessLevel.
     */
    private val accessLevel = MemberStatus.MemberAccessLevel.SUBSCRIBED.value
}
