/*
 * Shows articles in a two-column grid for the subscribed access level, fetched through the
 * activity-scoped MainViewModel. onViewCreated builds the adapter, then attaches the grid, an
 * empty-state observer and the base class's pagination. It then requests the first page with no
 * category filters, stores the result count as articleOffset and fills the adapter. The fragment
 * is the adapter's listener: favorite taps go back to the view model, and article taps open the
 * detail screen by URL.
 */
package com.melvetra.welfem.view.timeline

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.databinding.FragmentQuestionnaireListBinding
import com.melvetra.welfem.util.EmptyDataObserver
import com.melvetra.welfem.util.TransitionHelper
import com.melvetra.welfem.view.home.view.ArticleListener
import com.melvetra.welfem.view.home.view.ArticlesAdapter
import com.melvetra.welfem.view.home.view.BaseListFragment

class QuestionnaireListFragment: BaseListFragment(), ArticleListener {
    private var _binding: FragmentQuestionnaireListBinding? = null
    /**
     * Non-null accessor that throws if _binding is null, so it is usable only after onCreateView
     * has inflated the layout.
     */
    private val binding get() = _binding!!

    private var articleAdapter: ArticlesAdapter? = null
    /**
     * Scoped to the host activity, so this instance is shared with other fragments of the same
     * activity.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentQuestionnaireListBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The level is fixed to subscribed rather than read from the member; the adapter, the
        // fetch and updateItems all receive this same value.
        val accessLevel = MemberStatus.MemberAccessLevel.SUBSCRIBED.value

        articleAdapter = ArticlesAdapter(requireContext(), userAccessLevel = accessLevel).apply {
            setArticleListener(this@QuestionnaireListFragment)
        }

        val layoutManager = GridLayoutManager(requireContext(), 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL

        binding.articleRecyclerview.apply {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            adapter = articleAdapter
            // Gives this list its own new pool, so its item views are not recycled together with
            // those of other lists.
            setRecycledViewPool(RecyclerView.RecycledViewPool())
        }

        // Registered only after the adapter is attached, so the observer is linked to both the
        // list and the empty layout before any items arrive.
        articleAdapter!!.registerAdapterDataObserver(
            EmptyDataObserver(binding.articleRecyclerview, binding.emptyView.root)
        )
        addPaginationFunction(binding.articleRecyclerview)

        mainViewModel.fetchArticles(
            requireContext(),
            filterArticleCategoryIds = emptyList(),
            filterIssueCategoryIds = emptyList(),
            accessLevel = accessLevel,
            onResult = { articles ->
                if(articles != null) {
                    // The offset equals the number of articles loaded so far; for example, 20
                    // articles give an offset of 20 for the next page. A null result leaves both
                    // the offset and the list unchanged.
                    articleOffset = articles.size
                    articleAdapter!!.updateItems(articles, accessLevel)
                }
            },
        )
    }

    override fun onSelectFavorite(articleId: Int, favState: Boolean) {
        mainViewModel.updateArticleFavorite(requireContext(), articleId, favState) {
            // The outcome is only logged, and both fields are read null-safely because info may be
            // null.
            info -> Log.d(TAG, "favorite ${info?.httpStatusCode} message: ${info?.message}")
        }
    }

    override fun onSelectArticle(articleURL: String) {
        TransitionHelper.transitionToArticleDetailScreen(
            requireActivity().supportFragmentManager,
            articleURL
        )
    }

    companion object {
        val TAG: String = QuestionnaireListFragment::class.java.simpleName

        @JvmStatic
        fun newInstance() = QuestionnaireListFragment()
    }
}
