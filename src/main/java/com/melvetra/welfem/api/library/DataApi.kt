/*
 * Wraps the app's REST endpoints as suspend functions that each build a path, an optional query
 * map and an optional JSON body, then hand them to the get, put, post and delete helpers. Those
 * helpers return a pair of raw response and ErrorInfo. Read calls turn that pair into a Response
 * holding either the decoded body or the error, always alongside the raw response. Write calls
 * hand back only the ErrorInfo. Bodies are encoded with kotlinx.serialization's Json through each
 * model's generated serializer. fetchCurrentWeather is the one method that skips the helpers and
 * calls the shared client directly.
 */
package com.melvetra.welfem.api.library

import com.melvetra.welfem.api.library.model.ArticleDetailResponse
import com.melvetra.welfem.api.library.model.ArticleResponse
import com.melvetra.welfem.api.library.model.CommentContainer
import com.melvetra.welfem.api.library.model.Diaries
import com.melvetra.welfem.api.library.model.Diary
import com.melvetra.welfem.api.library.model.DiaryAddResponse
import com.melvetra.welfem.api.library.model.ErrorInfo
import com.melvetra.welfem.api.library.model.LogData
import com.melvetra.welfem.api.library.model.MemberStatus
import com.melvetra.welfem.api.library.model.PostComment
import com.melvetra.welfem.api.library.model.PostContainer
import com.melvetra.welfem.api.library.model.PostResponse
import com.melvetra.welfem.api.library.model.Response
import com.melvetra.welfem.api.library.model.TimelineContainer
import com.melvetra.welfem.api.library.model.TopInfo
import com.melvetra.welfem.api.library.model.VoteRequest
import com.melvetra.welfem.api.library.model.WeatherResponse
import com.melvetra.welfem.api.library.model.send.CommentPost
import com.melvetra.welfem.api.library.model.send.DiaryData
import com.melvetra.welfem.api.library.model.send.FavoriteArticle
import com.melvetra.welfem.api.library.model.send.GoalMode
import com.melvetra.welfem.api.library.model.send.Notification
import com.melvetra.welfem.api.library.model.send.PostEditRequest
import com.melvetra.welfem.api.library.model.send.SendVote
import com.melvetra.welfem.api.library.model.send.Step
import com.melvetra.welfem.api.library.model.send.StepsData
import com.melvetra.welfem.api.library.model.send.SubscriptionRequest

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders

import kotlinx.serialization.json.Json

/**
 * host and token override members declared by DataApiImp, so they are fixed per instance and read
 * there rather than here.
 */
class DataApi(
    override val host: String,
    override val token: String
):DataApiImp(){

    /**
     * Every read method follows the same pattern: a non-null error returns early with null data,
     * and otherwise the response is force-unwrapped and decoded. This relies on the helper never
     * returning a null error together with a null response.
     */
    suspend fun fetchTopInfo(): Response<TopInfo> {
        val (response, error) = get("v1/top")
        error?.let {
            return Response(null, it, response)
        }
        // The body is decoded to the declared type of data, so changing that type changes what the
        // response must deserialize to.
        val data: TopInfo = response!!.body()
        return Response(data, null, response)
    }

    suspend fun fetchMemberStatus(meta: String?): Response<MemberStatus> {
        val query = mutableMapOf<String, String?>()
        // meta is put into the map even when null, so the key is present with a null value.
        query["meta"] = meta
        val (response, error) = get("v1/member/status", query)
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: MemberStatus = response!!.body()
        return Response(data, null, response)
    }

    suspend fun sendDeviceToken(deviceToken: String): ErrorInfo? {
        // The device token travels as the only field of a Notification object in a PUT body; a
        // null return means the helper reported no error.
        val body = Json.encodeToString(Notification.serializer(), Notification(deviceToken))
        val (_, error) = put("v1/notification", body)
        return error
    }

    /**
     * List parameters are joined with commas, so categories [1, 3] and tagIdList [7] become "1,3"
     * and "7". An empty list becomes an empty string that is still sent. The tag list goes under
     * the query key "tags".
     */
    suspend fun getArticles(accessLevel: Int = MemberStatus.MemberAccessLevel.UNREGISTERED.value, categories: List<Int>, isLiked: Boolean = false, limit: Int = 25, offset: Int = 0, tagIdList: List<Int>): Response<ArticleResponse> {
        val query = mutableMapOf<String, String?>()
        val categoriesStr = categories.joinToString(",")
        val tagIdListStr = tagIdList.joinToString(",")
        query["access_level"] = accessLevel.toString()
        query["categories"] = categoriesStr
        query["is_liked"] = isLiked.toString()
        query["limit"] = limit.toString()
        query["offset"] = offset.toString()
        query["tags"] = tagIdListStr
        val (response, error) = get("v1/articles", query)
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: ArticleResponse = response!!.body()
        return Response(data, null, response)
    }

    suspend fun getArticleDetail(id: Int): Response<ArticleDetailResponse> {
        val (response, error) = get("v1/article/${id}")
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: ArticleDetailResponse = response!!.body()
        return Response(data, null, response)
    }

    /**
     * Paging is by limit and offset, with 25 and 0 meaning the first page of 25 entries for the
     * article in the path.
     */
    suspend fun getLogList(id: Int, limit: Int = 25, offset: Int = 0): Response<LogData> {
        val query = mutableMapOf<String, String?>()
        query["limit"] = limit.toString()
        query["offset"] = offset.toString()
        val (response, error) = get("v1/article/log/${id}", query)
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: LogData = response!!.body()
        return Response(data, null, response)
    }

    /**
     * Adding favourites posts a list of ids in one body, while removal takes a single id in the
     * path, so removing several means one call per id.
     */
    suspend fun sendFavoriteArticle(articles: List<Int>): ErrorInfo? {
        val body = Json.encodeToString(FavoriteArticle.serializer(), FavoriteArticle(articles))
        val (_, error) = post("v1/article-favorite", body)
        return error
    }

    suspend fun deleteFavoriteArticle(id:Int): ErrorInfo? {
        val (_, error) = delete("v1/article-favorite/${id}")
        return error
    }

    suspend fun getDiaries(limit: Int = 25, offset: Int = 0): Response<Diaries> {
        val query = mutableMapOf<String, String?>()
        query["limit"] = limit.toString()
        query["offset"] = offset.toString()
        val (response, error) = get("v1/diaries", query)
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: Diaries = response!!.body()
        return Response(data, null, response)
    }

    suspend fun getDiary(id: Int): Response<Diary> {
        val (response, error) = get("v1/diary/${id}")
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: Diary = response!!.body()
        return Response(data, null, response)
    }

    /**
     * The goal mode is sent as a PUT to the member resource, wrapped in a GoalMode body.
     */
    suspend fun sendGoalSettingMode(mode: Int): ErrorInfo? {
        val body = Json.encodeToString(serializer = GoalMode.serializer(), value = GoalMode(mode))
        val (_, error) = put("v1/member", body = body)
        return error
    }
    /**
     * Updating and adding a diary share the DiaryData body shape. Update uses PUT with the id in
     * the path and returns only the error.
     */
    suspend fun updateDiary(id: Int, contents: String, timestamp: Long): ErrorInfo?{
        val body = Json.encodeToString(DiaryData.serializer(), DiaryData(contents, timestamp))
        val (_, error) = put("v1/diary/${id}", body = body)
        return error
    }
    /**
     * Creating uses POST without an id; the server's reply is decoded as DiaryAddResponse.
     */
    suspend fun addNewDiary(contents: String, timestamp: Long): Response<DiaryAddResponse>{
        val body = Json.encodeToString(DiaryData.serializer(), DiaryData(contents, timestamp))
        val (response, error) = post("v1/diary", body = body)
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: DiaryAddResponse = response!!.body()
        return Response(data, null, response)
    }
    /**
     * All steps go in one POST, wrapped in StepsData.
     */
    suspend fun sendSteps(stepsList: List<Step>): ErrorInfo?{
        val body = Json.encodeToString(StepsData.serializer(), StepsData(stepsList))
        val (_, error) = post("v1/steps", body = body)
        return error
    }

    suspend fun getVoteInfo(voteId: Int): Response<VoteRequest> {
        val (response, error) = get("v1/vote/${voteId}")
        error?.let {
            return Response(null, it, response)
        }

        val data: VoteRequest = response!!.body()
        return Response(data, null, response)
    }

    /**
     * Voting posts the chosen answer id and decodes the reply as the same VoteRequest type that
     * getVoteInfo returns.
     */
    suspend fun sendVote(voteId: Int, answerId: Int): Response<VoteRequest> {
        val body = Json.encodeToString(SendVote.serializer(), SendVote(answerId))
        val (response, error) = post("v1/vote/${voteId}", body = body)
        error?.let {
            return Response(null, it, response)
        }

        val data: VoteRequest = response!!.body()
        return Response(data, null, response)
    }

    suspend fun postInAppPurchase(subscriptionRequest: SubscriptionRequest): ErrorInfo? {
        // The caller's SubscriptionRequest is serialized unchanged as the body.
        val body = Json.encodeToString(SubscriptionRequest.serializer(), subscriptionRequest)
        val (_, error) = post("v1/in-app-purchase", body = body)
        return error
    }

    /**
     * The token parameter shadows the class property token, so the bearer header uses the caller's
     * value. Any exception from the request or decoding is caught and yields null, so callers
     * cannot tell a failed call from a bad body.
     */
    suspend fun fetchCurrentWeather(latitude: Double, longitude: Double, language: String, timezone: String, token: String): WeatherResponse? {
        return try {
            val response = apiClient.client.get {
                // The URL is absolute and ignores host. With language "en", latitude 35.5 and
                // longitude 139.5 it ends in weather/en/35.5/139.5, each Double written through
                // its default string form.
                url("https://weatherkit.apple.com/api/v1/weather/${language}/${latitude}/${longitude}")
                header(HttpHeaders.Authorization, "Bearer $token")
                parameter("dataSets", "currentWeather")
                parameter("timezone",timezone)
            }
            response.body<WeatherResponse>()
        } catch (e: Exception){
            null
        }
    }
    /**
     * This overload takes a PostEditRequest. The inner call passes a path string and a named body,
     * so it resolves to the post helper rather than recursing.
     */
    suspend fun post(body: PostEditRequest): Response<PostResponse> {
        val str = Json.encodeToString(PostEditRequest.serializer(), body)
        val (response, error) = post("v1/posts", body = str)
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: PostResponse = response!!.body()
        return Response(data, null, response)
    }
    suspend fun getPost(postId: Int): Response<PostContainer> {
        val (response, error) = get("v1/posts/${postId}")
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: PostContainer = response!!.body()
        return Response(data, null, response)
    }
    /**
     * Deletion returns only the error; nothing from the response is decoded.
     */
    suspend fun deletePost(postId: Int): ErrorInfo? {
        val (_, error) = delete("v1/posts/${postId}")
        return error
    }
    /**
     * postId appears both in the path and as the query key "postId". pageToken is stored under
     * "nextPage" even when null. The default limit here is 20 instead of 25.
     */
    suspend fun getComments(postId: Int, limit: Int = 20, pageToken: String?): Response<CommentContainer> {
        val query = mutableMapOf<String, String?>()
        query["postId"] = postId.toString()
        query["limit"] = limit.toString()
        query["nextPage"] = pageToken
        val (response, error) = get("v1/posts/${postId}/comments", query)
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: CommentContainer = response!!.body()
        return Response(data, null, response)
    }

    suspend fun postComments(postId:Int, comment: String): Response<CommentPost> {
        // The comment text is wrapped in PostComment. The created comment comes back decoded as
        // CommentPost.
        val body = Json.encodeToString(PostComment.serializer(), PostComment(comment))
        val (response, error) = post("v1/posts/${postId}/comments", body = body)
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: CommentPost = response!!.body()
        return Response(data,null, response)
    }
    suspend fun reportComment(commentId: Int, reportReason: Int): ErrorInfo? {
        // The comment id is placed in the posts path segment and the reason id in the path, and
        // post is called with only a path.
        val (_, error) = post("v1/posts/${commentId}/report_comment/${reportReason}")
        return error
    }
    /**
     * Like and unlike target the same path, differing only in the HTTP method, POST to add and
     * DELETE to remove.
     */
    suspend fun postLike(postId: Int): ErrorInfo?{
        val (_, error) = post("v1/posts/${postId}/like")
        return error
    }
    suspend fun deleteLike(postId: Int): ErrorInfo? {
        val (_, error) = delete("v1/posts/${postId}/like")
        return error
    }
    /**
     * Bookmarks use the same POST and DELETE pairing on their own path.
     */
    suspend fun postBookMark(postId: Int): ErrorInfo?  {
        val (_, error) = post("v1/posts/${postId}/bookmark")
        return error
    }
    suspend fun deleteBookmark(postId: Int): ErrorInfo? {
        val (_, error) = delete("v1/posts/${postId}/bookmark")
        return error
    }
    /**
     * Reports carry the reason id in the path, so deleteReport must be given the same reason that
     * was posted.
     */
    suspend fun postReport(postId: Int, reportReason: Int): ErrorInfo? {
        val (_, error) = post("v1/posts/${postId}/report/${reportReason}")
        return error
    }
    suspend fun deleteReport(postId: Int, reportReason: Int): ErrorInfo? {
        val (_, error) = delete("v1/posts/${postId}/report/${reportReason}")
        return error
    }

    /**
     * Both offset paging and a next_page token are sent on every call. nextPage defaults to a
     * non-null string, so that key is always present, unlike the nullable token in getComments.
     */
    suspend fun getTimeline(filter: Int, category: Int, offset: Int = 0, limit: Int = 25, nextPage: String = ""): Response<TimelineContainer> {
        val query = mutableMapOf<String, String?>()
        query["filter"] = filter.toString()
        query["category"] = category.toString()
        query["limit"] = limit.toString()
        query["offset"] = offset.toString()
        query["next_page"] = nextPage
        val (response, error) = get("v1/users/timeline", query)
        error?.let { error ->
            return Response(null, error, response)
        }
        val data: TimelineContainer = response!!.body()
        return Response(data, null, response)
    }
}
