/*
 * ConstraintLayout that inflates its chat bubble layout into itself and shows a title, taken from
 * the chatViewTitle XML attribute at construction or set later through setViewTitle.
 */
package com.melvetra.welfem.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.CustomChatButtonViewBinding

class CustomChatButtonView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Assigned in init, which every constructor runs, so it is ready before any setter call.
     */
    private lateinit var binding: CustomChatButtonViewBinding

    private fun init(context: Context, attrs: AttributeSet?) {
        binding = CustomChatButtonViewBinding.inflate(LayoutInflater.from(context), this, true)
        if (attrs != null) {
            // Both defaults are 0, so no theme style is applied; only attributes written on the
            // tag or in its style are read.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomChatButtonView, 0, 0)
            // An unset attribute gives null, which leaves the text empty.
            val title = typedArray.getString(R.styleable.CustomChatButtonView_chatViewTitle)
            setViewTitle(title)
            typedArray.recycle()
        }
    }

    fun setViewTitle(title: String?) {
        binding.bubbleText.text = title
    }

}
