/*
 * Loads a vote and submits an answer for the vote screen, publishing the results through LiveData.
 * getVoteList fetches the vote and posts its title, question and answers; sendVote records the
 * tapped row, submits the answer, updates totalVote and then posts the returned answers. Both
 * calls run in viewModelScope, so pending requests are cancelled when the ViewModel is cleared.
 */
package com.melvetra.welfem.view.vote

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvetra.welfem.api.library.DataApi
import com.melvetra.welfem.api.library.model.Answer
import com.melvetra.welfem.api.library.model.VoteInfo
import com.melvetra.welfem.util.CryptoHelper
import kotlinx.coroutines.launch

class VoteViewModel : ViewModel() {
    private val _voteData = MutableLiveData<List<Answer>>()
    val voteData: LiveData<List<Answer>> = _voteData

    private val _title = MutableLiveData<String>()
    val title: LiveData<String> = _title

    private val _question = MutableLiveData<String>()
    val question: LiveData<String> = _question

    private val _sendVoteData = MutableLiveData<List<Answer>>()
    val sendVoteData: LiveData<List<Answer>> = _sendVoteData

    /**
     * Holds the row passed to sendVote, or -1 if no vote has been sent yet. It is set before the
     * request starts, so it is readable while the response is still pending.
     */
    var selectPosition: Int = -1

    fun getVoteList(context: Context, voteInfo: VoteInfo?) {
        viewModelScope.launch {
            // A null voteInfo does not stop the request; it is made with id 0.
            val voteId = voteInfo?.id ?: 0
            // A fresh token is fetched and a new DataApi is built on every call, so each request
            // carries its own token.
            val token = CryptoHelper.getOneTimeToken(context)
            val api = DataApi("api.app-backend.example", token)
            val vote = api.getVoteInfo(voteId).data?.vote
            val title = vote?.title
            val question = vote?.question
            // A missing response or vote still posts an empty list, so observers get a value
            // rather than nothing.
            val answers = vote?.answers ?: emptyList<Answer>()
            _title.postValue(title)
            _question.postValue(question)
            _voteData.postValue(answers)
        }
    }

    fun sendVote(context: Context, answer: Answer, voteInfo: VoteInfo?, position: Int) {
        selectPosition = position
        viewModelScope.launch {
            val voteId = voteInfo?.id ?: 0
            val token = CryptoHelper.getOneTimeToken(context)
            val api = DataApi("api.app-backend.example", token)
            val voteData = api.sendVote(voteId, answer.id).data?.vote
            val answers = voteData?.answers ?: emptyList<Answer>()
            // totalVote is written before sendVoteData is posted, so an observer of sendVoteData
            // reads the new total. If the response has no vote, the previous total is kept.
            voteData?.let { totalVote = it.getTotalVotes() }
            _sendVoteData.postValue(answers)
        }
    }

    var totalVote: Int = 0
}
