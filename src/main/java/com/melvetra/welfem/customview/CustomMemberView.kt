/*
 * Builds a member profile header by inflating its binding layout into a ConstraintLayout. It then
 * reads optional XML attributes for the profile icon, plan title, premium flag, question icon and
 * nickname. The premium flag decides the plan title's background colour and whether the question
 * icon is shown. Callers can later call the same setters, and only setMemberPlanTitle can attach a
 * click listener to the question icon.
 */
package com.melvetra.welfem.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.CustomMemberViewBinding

/**
 * 사용자 프로필 뷰
 *
 */
class CustomMemberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set in init during construction, before any setter can run.
     */
    private lateinit var binding: CustomMemberViewBinding

    init {
        init(context, attrs)
    }

    /*
    * 기존 레이아웃을 만들고 불러오는 코드
    * 1 -> 레이아웃 파일을 불러오고(CustomMemberViewBinding)
    * 2 -> 이 코드를 실행하면 포함된 레이아웃 파일이 이 곳에 추가 된다.
    * */
    private fun init(context: Context, attrs: AttributeSet?) {
        val layoutInflater = LayoutInflater.from(context)

        binding = CustomMemberViewBinding.inflate(layoutInflater, this, true)
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.CustomMemberView, 0, 0
            )

            val profileIcon = typedArray.getResourceId(
                R.styleable.CustomMemberView_profileIcon,
                R.drawable.ic_mypage_icon
            )

            val memberPlanTitle = typedArray.getString(
                R.styleable.CustomMemberView_memberPlanTitle
            )

            // Absent means false, so by default the non-premium style applies and the question
            // icon is visible.
            val isPremium = typedArray.getBoolean(
                R.styleable.CustomMemberView_isPremium, false
            )

            val questionIcon = typedArray.getResourceId(
                R.styleable.CustomMemberView_questionIcon,
                R.drawable.ic_question_icon
            )

            // Null when the attribute is absent, and shown as empty text.
            val nickName = typedArray.getString(R.styleable.CustomMemberView_nickNameTitle)

            // setter를 활용해 값 세팅을한다.
            setProfileIcon(profileIcon)
            // No listener is passed from XML, so a click handler must come from a later call to
            // setMemberPlanTitle.
            setMemberPlanTitle(memberPlanTitle, isPremium)
            // Only changes the image; the visibility chosen by the premium flag above stays as
            // set.
            setQuestionIcon(questionIcon)
            setNickName(nickName)
            typedArray.recycle()

        }
    }

    fun setProfileIcon(resId: Int){
        binding.profileIconImageView.setImageResource(resId)
    }

    /**
     * The text may be null, which the TextView shows as empty.
     */
    fun setMemberPlanTitle(text: String? = "", isPremium: Boolean, listener: OnClickListener? = null) {
        binding.memberPlanTitleTextView.text = text

        if (isPremium) {
            binding.memberPlanTitleTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary))
            // In premium mode the icon is hidden, but any listener attached earlier stays on it.
            binding.questionIconImageView.visibility = View.GONE
        } else {
            binding.memberPlanTitleTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark))
            binding.questionIconImageView.visibility = View.VISIBLE
            // A null listener leaves any previously attached click listener in place.
            listener?.let {
                binding.questionIconImageView.setOnClickListener(listener)
            }
        }
    }

    fun setQuestionIcon(resId: Int) {
        binding.questionIconImageView.setImageResource(resId)
    }

    fun setNickName(text: String? = "") {
        binding.nickNameTextView.text = text
    }


}
