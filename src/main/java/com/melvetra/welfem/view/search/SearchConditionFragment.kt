/*
 * Shows a search-condition screen with one row per category taken from the activity-scoped
 * MainViewModel's top info, and a search button that opens the result screen. Each row holds the
 * category name and a wrapping list of that category's tags. One SearchCondition is created with
 * the view and seeded with the categories. It is handed to the outer adapter and from there to
 * each row's CategorySelectionAdapter. Tag selections come back up through two listeners and
 * replace the fragment's reference, which the search button then passes on. The back key and the
 * toolbar close button both pop the back stack.
 */
package com.melvetra.welfem.view.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater

import com.melvetra.welfem.MainViewModel
import com.melvetra.welfem.R
import com.melvetra.welfem.api.library.model.CategoryContent
import com.melvetra.welfem.databinding.FragmentSearchConditionBinding
import com.melvetra.welfem.databinding.SearchSelectionViewBinding
import com.melvetra.welfem.util.HorizontalPaddingItemDecoration
import com.melvetra.welfem.util.TransitionHelper
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class SearchConditionFragment : Fragment() {
    companion object {
        val TAG: String = SearchConditionFragment::class.java.simpleName
        fun newInstance(): SearchConditionFragment {
            return SearchConditionFragment()
        }
    }

    private var _binding: FragmentSearchConditionBinding? = null
    /**
     * Non-null accessor valid only between onCreateView and onDestroyView; reading it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private val mainViewModel: MainViewModel by activityViewModels()

    private var categories: List<CategoryContent>? = null
    private var selectedCategoryList: List<List<Int>> = mutableListOf<MutableList<Int>>()
    private var selectedCategoryTagList: List<List<Int>> = mutableListOf<MutableList<Int>>()

    /**
     * Replaced whenever a tag selection is reported, so the search button always sends the most
     * recent condition the adapters produced.
     */
    private var searchCondition: SearchCondition? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransitionInflater.from(requireContext()).apply {
            enterTransition = inflateTransition(R.transition.slide_up)
            exitTransition = inflateTransition(R.transition.slide_down)
        }

        // Registered with the fragment as lifecycle owner, so this callback only intercepts back
        // while the fragment is started. It is removed automatically when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    closeScreen()
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentSearchConditionBinding.inflate(inflater, container, false)
        // A fresh condition is built each time the view is created, so selections made before the
        // view was destroyed do not carry over.
        searchCondition = SearchCondition()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setCustomTitle(getString(R.string.search_screen_title))
        binding.toolbar.setLeftButtonIcon(R.drawable.ic_close)
        binding.toolbar.setOnLeftButtonClickListener {
            closeScreen()
        }

        binding.searchButton.setOnClickListener {
            // Relies on onCreateView having assigned searchCondition; the selection listener only
            // ever replaces it with a non-null value.
            TransitionHelper.transitionToSearchResultScreen(requireActivity().supportFragmentManager, searchCondition!!)
        }

        // When top info has not loaded yet, this is null; the adapter then reports zero rows and
        // the screen shows no categories.
        categories = mainViewModel.topInfoData.value?.topContent?.categoryContent
        searchCondition!!.categories = categories
        val selectionRecyclerView = binding.conditionRecyclerView
        val categoryLayoutManager = LinearLayoutManager(requireContext())
        selectionRecyclerView.layoutManager = categoryLayoutManager
        // The adapter keeps its own reference to the condition, and the listener copies every
        // update back into the fragment.
        val conditionAdapter = SearchConditionAdapter(requireContext(), categories, searchCondition, object: SearchConditionSelectionListener {
            override fun onConditionSelection(condition: SearchCondition?) {
                searchCondition = condition
            }
        })
        selectionRecyclerView.adapter = conditionAdapter

        conditionAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment, which can outlive its view on the back stack, does
        // not keep destroyed views reachable.
        _binding = null
    }

    private fun closeScreen() {
        parentFragmentManager.popBackStack()
    }

    interface SearchConditionSelectionListener {
        fun onConditionSelection(condition: SearchCondition?)
    }
    /**
     * Outer list adapter with one row per category, each row hosting a nested RecyclerView of that
     * category's tags.
     */
    private inner class SearchConditionAdapter(context: Context,
                                               val categoryTypes: List<CategoryContent>?,
                                               var searchCondition: SearchCondition?,
                                               val listener: SearchConditionSelectionListener?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return SelectViewHolder(SearchSelectionViewBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SelectViewHolder) {
                val context = holder.itemView.context
                val horizontalLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                holder.selectionRecyclerView.layoutManager = horizontalLayoutManager
                holder.selectionRecyclerView.setHasFixedSize(true)

                // Indexing with !! depends on getItemCount returning 0 for a null list, so rows
                // are only bound when categoryTypes is non-null.
                holder.categoryTextView.text = categoryTypes!![position].category.name

                // child recycler
                val flexboxLayoutManager = FlexboxLayoutManager(context)
                // Row direction with wrapping lays tags left to right and continues on a new line
                // when the row width runs out. FLEX_START keeps each line left-aligned, and
                // STRETCH makes items fill the line's height.
                flexboxLayoutManager.flexDirection = FlexDirection.ROW
                flexboxLayoutManager.flexWrap = FlexWrap.WRAP
                flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
                flexboxLayoutManager.alignItems = AlignItems.STRETCH
                holder.selectionRecyclerView.layoutManager = flexboxLayoutManager
                // Each bind creates a new tag adapter from the adapter's current condition.
                // Because the callback below updates that field, a row rebound after scrolling
                // shows the latest selections.
                val categoryAdapter: CategorySelectionAdapter = CategorySelectionAdapter(categoryTypes[position].category.tags, searchCondition!!, object : CategorySelectionAdapter.CategoryTagSelectionListener {
                    override fun onCategoryTagSelected(condition: SearchCondition) {
                        this@SearchConditionAdapter.searchCondition = condition
                        this@SearchConditionAdapter.listener?.onConditionSelection(condition)
                    }
                })
                // A recycled holder already carries the decoration from an earlier bind
                if (holder.selectionRecyclerView.itemDecorationCount == 0) {
                    holder.selectionRecyclerView.addItemDecoration(HorizontalPaddingItemDecoration(10))
                }
                holder.selectionRecyclerView.adapter = categoryAdapter
            }
        }

        override fun getItemCount(): Int {
            // A null category list counts as empty rather than failing.
            return categoryTypes?.size ?: 0
        }

        /**
         * Caches the title text view and the nested tag list so that binding does not repeat the
         * findViewById lookups.
         */
        inner class SelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var categoryTextView: TextView = itemView.findViewById(R.id.category_title_text_view)
            var selectionRecyclerView: RecyclerView = itemView.findViewById(R.id.category_child_recycler_view)
        }
    }

}
