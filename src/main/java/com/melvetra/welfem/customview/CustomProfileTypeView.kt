package com.melvetra.welfem.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.CustomProfileTypeBinding

/**
 *
 *  만들 뷰의 요소(Type)을 입력할 클래스
 *
 */
class CustomProfileTypeView @JvmOverloads constructor(
   context: Context,
   attrs: AttributeSet? = null,
   defStyleAttr: Int = 0):  ConstraintLayout(context, attrs, defStyleAttr) {


    private lateinit var binding: CustomProfileTypeBinding

    init {
        init(context, attrs)
    }

    /*
    * 기존 레이아웃을 만들고 불러오는 코드
    * 1 -> 레이아웃 파일을 불러오고(CustomProfileTypeBinding)
    * 2 -> 이 코드를 실행하면 포함된 레이아웃 파일이 이 곳에 추가 된다.
    * */
    private fun init(context: Context, attrs: AttributeSet?) {
        val layoutInflater = LayoutInflater.from(context)

        binding = CustomProfileTypeBinding.inflate(layoutInflater, this, true)

        /*
        * 사용자가 View(xml)에서 작성한 속성(attr)값을 변수로 가져오는 코드 getString/getBoolean..
        * */
        attrs?.let {
            // Default style arguments are 0, so defStyleAttr from the constructor plays no part
            // here. With null attrs nothing below runs, and the layout's own values remain.
            val typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomProfileTypeView,
                0, 0)

                // An absent typeIcon falls back to ic_badge_icon. An absent title or value is read
                // as null and passed on unchanged.
                val typeIcon = typedArray.getResourceId(
                    R.styleable.CustomProfileTypeView_typeIcon,
                    R.drawable.ic_badge_icon
                )

                val typeTitle =  typedArray.getString(R.styleable.CustomProfileTypeView_typeTitle)

                val typeValue = typedArray.getString(R.styleable.CustomProfileTypeView_typeValue)


                // setter를 활용해 값 세팅을한다.
                setAccountType(typeValue)
                setAccountTypeTitle(typeTitle)
                setTypeIcon(typeIcon)
                // Recycled only after all reads; the array must not be used past this point.
                typedArray.recycle()
        }
    }

    /**
     * 계정타입 세팅 Account Type Value
     * @param typeValue 계정타입 값
     */
    fun setAccountType(typeValue: String? = "") {

        binding.typeValueTextView.text = typeValue

    }

    /**
     * 계정타입 타이틀 세팅 Account Type Title
     * @param title 계정타입 타이틀
     */
    fun setAccountTypeTitle(title: String? = "") {
        binding.accountTypeTextView.text = title
    }

    /**
     * 상태 값 아이콘 세팅
     * @param imageResId // Drawable 리소스 ID 값
     */
    fun setTypeIcon(imageResId: Int) {
        binding.accountTypeImageView.setImageResource(imageResId)
        // The background is always the primary color, whatever icon is given.
        binding.accountTypeImageView.setBackgroundColor(context.getColor(R.color.color_primary))
    }

    /**
     * 계정타입 클릭 리스너 설정
     *
     */
    fun setAccountTypeClickListener(listener: OnClickListener? = null) {
        // A null listener leaves any earlier one in place.
        listener?.let {
            binding.accountTypeImageView.setOnClickListener(listener)
        }
    }

}
