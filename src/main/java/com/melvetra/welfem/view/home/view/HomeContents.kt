/*
 * Bundles the home screen's vote info, slider data, categories, articles, access level and
 * nickname. userAccessLevel defaults to the subscribed level, and categoryData is the only field
 * that can be reassigned.
 */
package com.melvetra.welfem.view.home.view

import com.melvetra.welfem.api.library.model.Article
import com.melvetra.welfem.api.library.model.CategoryContent
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.api.library.model.VoteInfo

data class HomeContents(
    val voteInfo: VoteInfo?,
    val sliderData: SliderData? = null,
    var categoryData: List<CategoryContent>? = null,
    val articleData: List<Article>? = null,
    val userAccessLevel: Int? = MemberStatus.MemberAccessLevel.SUBSCRIBED.value,
    val nickName: String? = null
)
