/*
 * Runs diary requests for the view layer, each in its own coroutine on viewModelScope. Every
 * method gets a one-time token from CryptoHelper with the given Context, builds a new DataApi for
 * the fixed host with it, and makes one request. The first list method publishes its result
 * through diaryData. The other methods hand their result to the caller's callback. Pending work is
 * cancelled with the ViewModel's scope, so a callback may never run.
 */
package com.melvetra.welfem.view.diary

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvetra.welfem.api.library.DataApi
import com.melvetra.welfem.api.library.model.Diary
import com.melvetra.welfem.api.library.model.DiaryAddResponse
import com.melvetra.welfem.api.library.model.DiaryView
import com.melvetra.welfem.api.library.model.ErrorInfo
import com.melvetra.welfem.api.library.model.Response
import com.melvetra.welfem.util.CryptoHelper
import kotlinx.coroutines.launch

class DiaryViewModel : ViewModel() {
        /**
         * Only the LiveData-based fetchDiaryList writes this; postValue lets it be set from any
         * thread.
         */
        private val _diaryData = MutableLiveData<List<DiaryView>>()
        val diaryData: LiveData<List<DiaryView>> = _diaryData

    fun fetchDiaryList(context: Context, limit:Int = 25, offset: Int = 0) {
        viewModelScope.launch {
            // A token is fetched per call, and no DataApi instance is kept between calls.
            val oneTimeToken = CryptoHelper.getOneTimeToken(context)
            val dataApi = DataApi("api.diary-service.example",
                oneTimeToken)

            val diaries = dataApi.getDiaries(limit, offset)
            // When the response has no data, observers get an empty list rather than no update.
            val diariesDataList = diaries.data?.getGroupDiariesByDate() ?: listOf()
            _diaryData.postValue(diariesDataList)
        }
    }

    /**
     * Leaves diaryData unchanged; offset has no default, so limit keeps its default of 25 only
     * when offset is passed by name.
     */
    fun fetchDiaryList(context: Context, limit:Int = 25, offset: Int, callback: (diaries: List<DiaryView>) -> Unit) {
        viewModelScope.launch {
            val oneTimeToken = CryptoHelper.getOneTimeToken(context)
            val dataApi = DataApi("api.diary-service.example",
                oneTimeToken)

            val diaries = dataApi.getDiaries(limit, offset)
            val diariesDataList = diaries.data?.getGroupDiariesByDate() ?: listOf()
            // Runs on viewModelScope's main-thread dispatcher.
            callback(diariesDataList)
        }
    }

    fun addDiary(context: Context, diaryContent: String, timeStamp: Long, callBack: (Response<DiaryAddResponse>) -> Unit) {
        viewModelScope.launch {
            val oneTimeToken = CryptoHelper.getOneTimeToken(context)
            val dataApi = DataApi("api.diary-service.example",
                oneTimeToken)

            val response = dataApi.addNewDiary(diaryContent, timeStamp  )
            callBack(response)
        }
    }

    fun updateDiary(context: Context, diaryId: Int, diaryContent: String, timeStamp: Long, callBack: (ErrorInfo?) -> Unit) {
        viewModelScope.launch {
            val oneTimeToken = CryptoHelper.getOneTimeToken(context)
            val dataApi = DataApi("api.diary-service.example",
                oneTimeToken)

            val response = dataApi.updateDiary(diaryId, diaryContent, timeStamp)
            callBack(response)
        }
    }

    fun fetchDiary(context: Context, diaryId: Int, callback: (diary: Response<Diary>) -> Unit) {
        viewModelScope.launch {
            val oneTimeToken = CryptoHelper.getOneTimeToken(context)
            val dataApi = DataApi("api.diary-service.example",
                oneTimeToken)

            val response = dataApi.getDiary(diaryId)
            callback(response)
        }
    }
}
