/*
 * Holds the data the screens share as LiveData and runs every server call in viewModelScope, so
 * the work is cancelled when the view model is cleared. State is written only through private
 * MutableLiveData and exposed as read-only LiveData, while one-off results go back through
 * callbacks. prepareTop and fetchMemberStatus both pass a loaded status to onMemberStatus, which
 * stores it and reschedules local reminders from its cycle dates. Favorite changes go out as
 * events that only observers already registered receive, and onLogout resets every held value
 * except that event stream.
 */
package com.melvetra.welfem

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvetra.welfem.api.library.DataApi
import com.melvetra.welfem.api.library.model.Article
import com.melvetra.welfem.api.library.model.CommentContainer
import com.melvetra.welfem.api.library.model.ErrorInfo
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.api.library.model.PostResponse
import com.melvetra.welfem.api.library.model.TimelineContainer
import com.melvetra.welfem.api.library.model.TimelinePost
import com.melvetra.welfem.api.library.model.TopInfo
import com.melvetra.welfem.api.library.model.send.CommentPost
import com.melvetra.welfem.api.library.model.send.PostEditRequest
import com.melvetra.welfem.event.FavoriteArticleEvent
import com.melvetra.welfem.util.AppPreference
import com.melvetra.welfem.util.CryptoHelper
import com.melvetra.welfem.util.LocalNotificationPreference
import com.melvetra.welfem.util.NotificationUtil
import com.melvetra.welfem.view.appmenu.notification.LocalNotificationType
import com.melvetra.welfem.view.home.view.HomeContents
import com.melvetra.welfem.view.home.view.SliderAdapter
import com.melvetra.welfem.view.home.view.SliderData
import com.melvetra.welfem.view.home.view.SliderItem
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Activity-scoped state shared by the screens. Each call builds a DataApi with a fresh one-time
 * token and runs in viewModelScope, so callbacks run on the main thread.
 */
class MainViewModel : ViewModel() {
    private val _topInfoData = MutableLiveData<TopInfo?>()
    val topInfoData: LiveData<TopInfo?> = _topInfoData

    private val _memberStatusData = MutableLiveData<MemberStatus?>()
    val memberStatusData: LiveData<MemberStatus?> = _memberStatusData

    private val _homeContentsInfo = MutableLiveData<HomeContents?>()
    val homeContentsInfo: LiveData<HomeContents?> = _homeContentsInfo

    /**
     * Carries events, not state: a screen that starts observing later is not handed an older
     * favorite change.
     */
    private val _favoriteArticleEvent = NewValueLiveData<FavoriteArticleEvent>()
    val favoriteArticleEvent: LiveData<FavoriteArticleEvent> = _favoriteArticleEvent

    private val _timeLinePostData = MutableLiveData<TimelinePost?>()
    val timeLinePostData: LiveData<TimelinePost?> = _timeLinePostData

    /**
     * Starts false and goes back to false on logout; changed elsewhere only through
     * setSendVoteCompleteFlg.
     */
    private val _sendVoteCompleteFlg = MutableLiveData(false)
    val sendVoteCompleteFlg: LiveData<Boolean> = _sendVoteCompleteFlg

    /**
     * Each call asks CryptoHelper.getOneTimeToken for a new token; prepareTop makes one client and
     * uses it for both of its requests.
     */
    fun api(context: Context) = DataApi(HOST, CryptoHelper.getOneTimeToken(context))

    /** GET v1/top and v1/member/status with every meta tag, then the home contents built from both. */
    fun prepareTop(context: Context) {
        viewModelScope.launch {
            val api = api(context)
            // When the top info has no data the whole coroutine stops: no status is stored and the
            // home contents are not rebuilt. A status fetch with no data only leaves the
            // status-based fields null.
            val topInfo = api.fetchTopInfo().data ?: return@launch
            val status = api.fetchMemberStatus(MemberStatus.MetaTag.getAllMetaTag()).data
            _topInfoData.postValue(topInfo)
            status?.let { onMemberStatus(context, it) }
            // The slider always holds two items in this order, cycle then weather. cycleData,
            // accessLevel and nickName stay null when the status fetch returned nothing.
            _homeContentsInfo.postValue(
                HomeContents(
                    voteInfo = topInfo.topContent.vote,
                    sliderData = SliderData(
                        listOf(
                            SliderItem(SliderAdapter.CYCLE, cycleData = status?.cycleData),
                            SliderItem(SliderAdapter.WEATHER)
                        )
                    ),
                    categoryData = topInfo.getCategoryContentList(),
                    userAccessLevel = status?.accessLevel,
                    nickName = status?.nickname
                )
            )
        }
    }

    /**
     * Uses the same status path as prepareTop. The callback runs even when the fetch returns no
     * data, in that case with null, and it runs after onMemberStatus has queued the new value.
     */
    fun fetchMemberStatus(context: Context, callback: ((MemberStatus?) -> Unit)? = null) {
        viewModelScope.launch {
            val status = api(context).fetchMemberStatus(MemberStatus.MetaTag.getAllMetaTag()).data
            status?.let { onMemberStatus(context, it) }
            callback?.invoke(status)
        }
    }

    /** Keeps the status and hands its cycle dates on to the local reminders. */
    private fun onMemberStatus(context: Context, status: MemberStatus) {
        _memberStatusData.postValue(status)
        val cycle = status.cycleData
        // Each reminder type gets its next date as a string. A null date is passed as an empty
        // string instead of being skipped, so all three types are written on every call.
        listOf(
            LocalNotificationType.PERIOD to cycle.nextPeriodDate,
            LocalNotificationType.OVULATION to cycle.nextOvulationDate,
            LocalNotificationType.DIET_WEEK to cycle.nextDietDate
        ).forEach { (type, date) ->
            LocalNotificationPreference.setApiNotificationTime(context, type.key, date?.toString() ?: "")
        }
        // This comes after the three writes, so anything that reads the stored times here finds
        // this status's dates.
        NotificationUtil.setAlarmManager(context)
    }

    /**
     * The filters are passed under other names: filterArticleCategoryIds as categories and
     * filterIssueCategoryIds as tagIdList. offset defaults to 0, and onResult gets null when the
     * response has no data.
     */
    fun fetchArticles(
        context: Context,
        filterArticleCategoryIds: List<Int>,
        filterIssueCategoryIds: List<Int>,
        isLiked: Boolean = false,
        offset: Int = 0,
        accessLevel: Int,
        onResult: (List<Article>?) -> Unit
    ) {
        viewModelScope.launch {
            val response = api(context).getArticles(
                accessLevel = accessLevel,
                categories = filterArticleCategoryIds,
                isLiked = isLiked,
                offset = offset,
                tagIdList = filterIssueCategoryIds
            )
            onResult(response.data?.articles)
        }
    }

    fun updateArticleFavorite(context: Context, articleId: Int, favorite: Boolean, callback: (ErrorInfo?) -> Unit) {
        viewModelScope.launch {
            val api = api(context)
            // True sends a one-item id list and false deletes by id. A null error is what the next
            // line treats as success.
            val error = if (favorite) api.sendFavoriteArticle(listOf(articleId)) else api.deleteFavoriteArticle(articleId)
            // The event fires only on success and before the callback, so observers update first;
            // a failed toggle reaches just the callback.
            if (error == null) {
                // setValue here raises NewValueLiveData's version, so observers that are already
                // registered receive the event.
                _favoriteArticleEvent.setValue(FavoriteArticleEvent(articleId, favorite))
            }
            callback(error)
        }
    }

    /** From the web bridge: param is JSON {"article_id": id, "is_liked": favourite}. */
    fun setArticleFavorite(context: Context, param: String) {
        // JSONObject and getInt or getBoolean throw JSONException on malformed text or a missing
        // key, before any request starts. The result is dropped through an empty callback.
        val json = JSONObject(param)
        updateArticleFavorite(context, json.getInt("article_id"), json.getBoolean("is_liked")) {}
    }

    /**
     * All four paging and filter values pass straight through; the callback gets null when the
     * response has no data.
     */
    fun getTimeline(context: Context, filter: Int, category: Int, offset: Int, limit: Int, callback: (TimelineContainer?) -> Unit) {
        viewModelScope.launch {
            callback(api(context).getTimeline(filter, category, offset, limit).data)
        }
    }

    /**
     * This wrapper and the ones that follow hand the ErrorInfo back unchanged; null is the case
     * updateArticleFavorite treats as success.
     */
    fun deletePost(context: Context, postId: Int, cb: (ErrorInfo?) -> Unit) {
        viewModelScope.launch { cb(api(context).deletePost(postId)) }
    }

    fun postReport(context: Context, postId: Int, reason: Int, cb: (ErrorInfo?) -> Unit) {
        viewModelScope.launch { cb(api(context).postReport(postId, reason)) }
    }

    fun postTimelinePostLike(context: Context, postId: Int, cb: (ErrorInfo?) -> Unit) {
        viewModelScope.launch { cb(api(context).postLike(postId)) }
    }

    fun postTimelinePostLikeDelete(context: Context, postId: Int, cb: (ErrorInfo?) -> Unit) {
        viewModelScope.launch { cb(api(context).deleteLike(postId)) }
    }

    fun post(context: Context, category: Int, title: String, message: String, cb: (PostResponse?) -> Unit) {
        // The three fields are wrapped in PostEditRequest, and cb gets the response data, which is
        // null when absent.
        viewModelScope.launch { cb(api(context).post(PostEditRequest(category, title, message)).data) }
    }

    fun setTimelinePostData(post: TimelinePost?) {
        // This is a direct setValue, so it must run on the main thread, and observers see the post
        // at once.
        _timeLinePostData.value = post
    }

    fun getComments(context: Context, postId: Int, limit: Int, nextPage: String?, cb: (CommentContainer?) -> Unit) {
        // nextPage is passed through as given, null included.
        viewModelScope.launch { cb(api(context).getComments(postId, limit, nextPage).data) }
    }

    fun sendComment(context: Context, postId: Int, message: String, cb: (CommentPost?) -> Unit) {
        viewModelScope.launch { cb(api(context).postComments(postId, message).data) }
    }

    fun postReportComment(context: Context, commentId: Int, reason: Int, cb: (ErrorInfo?) -> Unit) {
        viewModelScope.launch { cb(api(context).reportComment(commentId, reason)) }
    }

    /** The member's mode, AVOID_PREGNANCY before member status has loaded. */
    fun getGoalSettingMode(): Int =
        memberStatusData.value?.goalSettingMode ?: MemberStatus.GoalSettingMode.AVOID_PREGNANCY.modeValue

    fun setGoalSettingMode(mode: Int) {
        // This changes only the local copy and does nothing before the status has loaded; the
        // server is told separately through sendGoalSettingMode.
        memberStatusData.value?.let { _memberStatusData.value = it.copy(goalSettingMode = mode) }
    }

    fun sendGoalSettingMode(context: Context, mode: Int, cb: (ErrorInfo?) -> Unit) {
        // memberStatusData is left untouched here; setGoalSettingMode is the local half of the
        // same change.
        viewModelScope.launch { cb(api(context).sendGoalSettingMode(mode)) }
    }

    fun setSendVoteCompleteFlg(flg: Boolean) {
        _sendVoteCompleteFlg.value = flg
    }

    /** Clears the stored session (token and preferences) and what this view model holds. */
    fun onLogout(context: Context) {
        // The stored session is cleared before the setValue calls below notify observers.
        AppPreference.logout(context)
        // setValue rather than postValue, so observers see the nulls at once; this needs the main
        // thread.
        _topInfoData.value = null
        _memberStatusData.value = null
        _homeContentsInfo.value = null
        _timeLinePostData.value = null
        _sendVoteCompleteFlg.value = false
    }

    /** Hands each observer only the values set after it started observing, never an older one. */
    private class NewValueLiveData<T> : MutableLiveData<T>() {
        /**
         * Counts every setValue; each observer compares it with the count it saw when it
         * subscribed.
         */
        private var version = 0

        override fun setValue(value: T) {
            // LiveData's postValue also ends in setValue, so posted values are counted too.
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // Example: with two events already set, version is 2. An observer added now keeps
            // start at 2, ignores the replay of the second event, and receives the third once
            // version reaches 3.
            val start = version
            super.observe(owner) { if (version > start) observer.onChanged(it) }
        }
    }

    companion object {
        private const val HOST = "api.service.example"
    }
}
