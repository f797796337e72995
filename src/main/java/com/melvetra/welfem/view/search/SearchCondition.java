/*
 * Holds a search's category state: the available categories plus the ids of the selected
 * categories and selected tags. addCategoryTag selects a tag together with its category;
 * removeCategoryTag deselects the category once none of its tags are still selected, using the
 * categories list to find that category's tag ids. CREATOR builds instances through the Parcel
 * constructor.
 */
package com.melvetra.welfem.view.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvetra.welfem.api.library.model.CategoryContent;

import java.util.ArrayList;
import java.util.List;

public class SearchCondition implements Parcelable {

    /**
     * Starts as empty lists, so the lookups below need no null checks unless a setter passes null.
     */
    private List<CategoryContent> categories = new ArrayList<>();
    private List<Integer> selectedCategoryIds = new ArrayList<>();
    private List<Integer> selectedCategoryTagIds = new ArrayList<>();

    public SearchCondition() {
    }

    protected SearchCondition(Parcel in) {
    }

    public static final Creator<SearchCondition> CREATOR = new Creator<SearchCondition>() {
        @Override
        public SearchCondition createFromParcel(Parcel in) {
            return new SearchCondition(in);
        }

        @Override
        public SearchCondition[] newArray(int size) {
            return new SearchCondition[size];
        }
    };

    public List<CategoryContent> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryContent> categories) {
        this.categories = categories;
    }

    public List<Integer> getSelectedCategoryIds() {
        return selectedCategoryIds;
    }

    public void setSelectedCategoryIds(List<Integer> selectedCategoryIds) {
        this.selectedCategoryIds = selectedCategoryIds;
    }

    public List<Integer> getSelectedCategoryTagIds() {
        return selectedCategoryTagIds;
    }

    public void setSelectedCategoryTagIds(List<Integer> selectedCategoryTagIds) {
        this.selectedCategoryTagIds = selectedCategoryTagIds;
    }

    /**
     * The contains checks keep both lists free of duplicates: calling addCategoryTag(3, 10) twice
     * leaves [3] and [10].
     */
    public void addCategoryTag(int categoryId, int tagId) {
        if (!selectedCategoryIds.contains(categoryId)) {
            selectedCategoryIds.add(categoryId);
        }
        if (!selectedCategoryTagIds.contains(tagId)) {
            selectedCategoryTagIds.add(tagId);
        }
    }

    public void removeCategoryTag(int categoryId, int tagId) {
        // Casting to Integer picks remove(Object); without it, tag 10 would remove the element at
        // index 10.
        selectedCategoryTagIds.remove((Integer) tagId);
        CategoryContent content = null;
        // The first category whose id matches is used; if none matches, the selected categories
        // stay unchanged.
        for (CategoryContent category : categories) {
            if (category.getCategory().getId() == categoryId) {
                content = category;
                break;
            }
        }

        if (content != null) {
            List<Integer> tagIds = content.getCategoryTagIdList();
            // Keeps only this category's tags that are still selected: with tags [10, 11] and 10
            // removed, [11] remains and the category stays selected; removing 11 as well empties
            // it and deselects the category.
            tagIds.retainAll(selectedCategoryTagIds);
            if (tagIds.isEmpty()) {
                selectedCategoryIds.remove((Integer) categoryId);
            }
        }
    }

    public boolean isTagSelected(int tagId) {
        return selectedCategoryTagIds.contains(tagId);
    }

    public boolean isCategorySelected(int categoryId) {
        return selectedCategoryIds.contains(categoryId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
