/*
 * Serializable model mapping the JSON keys "top", "post" and "user_id", with helpers that derive
 * category and tag id lists and display lists from topContent.categoryContent or
 * post.postCategories. A top-level LocalDateTime extension formats dates from a simple pattern.
 */
package com.melvetra.welfem.api.library.model

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TopInfo(
    @SerialName("top")
    val topContent: TopContent,
    @SerialName("post")
    val post: PostCategory,
    @SerialName("user_id")
    var userId: Int,
) {
    fun getCategoryIds(): List<Int> =
        topContent.categoryContent.map { it.category.id }

    /**
     * Flattens the tags of every category in list order; duplicate tag ids across categories are
     * kept.
     */
    fun getCategoryTagIds(): List<Int> =
        topContent.categoryContent
            .flatMap { content -> content.category.tags.map { it.id } }

    fun getCategoryContentList(
        includeFreeCategory: Boolean = true
    ): List<CategoryContent> {
        // The id -1 and id 0 entries exist only in this returned list, so looking up their names
        // in the methods below finds nothing unless the payload holds a category with that name.
        val all = CategoryContent(
            Category(
                id = -1,
                name = "すべて",
                tags = emptyList()
            )
        )
        val free = CategoryContent(
            Category(
                id = 0,
                name = "無料",
                tags = emptyList()
            )
        )
        return if (includeFreeCategory) {
            listOf(all, free) + topContent.categoryContent
        } else {
            listOf(all) + topContent.categoryContent
        }
    }

    fun getCategoryIdsByName(categoryName: String): List<Int> {
        // The all entry's name short-circuits to an empty list, which callers can read as no id
        // filter.
        if (categoryName == "すべて") return emptyList()
        return topContent.categoryContent
            .filter { it.category.name == categoryName }
            .map { it.category.id }
    }

    /**
     * Same matching as above, but collects the tag ids of every category with that name.
     */
    fun getCategoryTagIdsByName(categoryName: String): List<Int> {
        if (categoryName == "すべて") return emptyList()
        return topContent.categoryContent
            .filter { it.category.name == categoryName }
            .flatMap { it.category.tags }
            .map { it.id }
    }

    /**
     * Like the all entry above, but the caller supplies the label, and the list is
     * post.postCategories.
     */
    fun getPostCategory(allText: String): List<CategoryContent> {
        return listOf(
            CategoryContent(
                Category(
                    id = -1,
                    name = allText,
                    tags = emptyList()
                )
            )
        ) + post.postCategories
    }

}

/**
 * Replaces tokens literally anywhere in the string, including plain text. Case keeps "MM" and "mm"
 * apart, and inserted digits are never matched again, so month 3 yields "03".
 */
fun LocalDateTime.formatToPattern(format: String): String {
    return format
        .replace("yyyy", year.toString())
        .replace("MM", monthNumber.toString().padStart(2, '0'))
        .replace("dd", dayOfMonth.toString().padStart(2, '0'))
        .replace("HH", hour.toString().padStart(2, '0'))
        .replace("mm", minute.toString().padStart(2, '0'))
        .replace("ss", second.toString().padStart(2, '0'))
}
