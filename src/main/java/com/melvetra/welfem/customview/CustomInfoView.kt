/*
 * Builds an icon-with-value info row by inflating its binding layout into itself. It then applies
 * any XML attributes through the same public setters that callers use later. The value text can
 * also act as an integer counter: updateValueTextBy parses the shown text, adds to it and writes
 * the sum back.
 */
package com.melvetra.welfem.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.CustomInfoViewBinding

/**
 *
 * 아이콘뷰
 *
 */
class CustomInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned during construction by init, so every setter, including those called from the
     * attribute path, finds it set.
     */
    private lateinit var binding: CustomInfoViewBinding

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val layoutInflater = LayoutInflater.from(context)

        /*
        * 기존 레이아웃을 만들고 불러오는 코드
        * 1 -> 레이아웃 파일을 불러오고(CustomInfoViewBinding)
        * 2 -> 이 코드를 실행하면 포함된 레이아웃 파일이 이 곳에 추가 된다.
        * */
        binding = CustomInfoViewBinding.inflate(layoutInflater, this, true)

        // A view built in code with no AttributeSet skips this block, so the icon and texts keep
        // whatever the inflated layout defines.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomInfoView, 0, 0)
            // Falls back to ic_walk when the attribute is absent.
            val iconResId = typedArray.getResourceId(R.styleable.CustomInfoView_myPageIcon, R.drawable.ic_walk)
            // 값어치 텍스트
            val value = typedArray.getString(R.styleable.CustomInfoView_myPageValueText)
            // 제목 텍스트
            val subTitle = typedArray.getString(R.styleable.CustomInfoView_myPageSubTitle)
            // Defaults to the black colour resource when no subtitle colour is given.
            val subTitleColor = typedArray.getColor(R.styleable.CustomInfoView_myPageSubtitleTextColor,
                ContextCompat.getColor(context, R.color.black))
            setIcon(iconResId)
            // A missing string attribute comes back null and is shown as empty text.
            setValueText(value ?: "")
            setSubTitleText(subTitle ?: "")
            setSubTitleTextColor(subTitleColor)
            // Recycled only after all reads, since the TypedArray cannot be used once recycled.
            typedArray.recycle()
        }
    }

    fun setIcon(resourceId: Int) {
        binding.myPageIcon.setImageResource(resourceId)
    }

    fun setValueText(text: String) {
        binding.myPageValueTextView.text = text
    }

    fun updateValueTextBy(value: Int) {
        // Empty or non-numeric text counts as 0. For example, "abc" updated by 3 becomes "3", and
        // "5" updated by -2 becomes "3".
        val currentValue = binding.myPageValueTextView.text.toString().toIntOrNull() ?: 0
        val newValue = currentValue + value
        binding.myPageValueTextView.text = newValue.toString()
    }

    /**
     * Returns the raw shown text, which may not be numeric.
     */
    fun getPageValueTextViewValue(): String {
        return binding.myPageValueTextView.text.toString()
    }

    fun setSubTitleText(text: String) {
        binding.myPageSubTitleTextView.text = text
    }

    fun setSubTitleTextColor(color: Int) {
        binding.myPageSubTitleTextView.setTextColor(color)
    }
}
