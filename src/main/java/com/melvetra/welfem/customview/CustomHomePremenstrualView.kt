/*
 * ConstraintLayout that inflates a layout holding a bubble text and a record button into itself.
 * Both texts come from the viewTitle and buttonTitle XML attributes at construction and can be
 * replaced through the setters. The host supplies the button's click handling through
 * setButtonListener.
 */
package com.melvetra.welfem.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.CustomHomePremenstrualViewBinding

class CustomHomePremenstrualView : ConstraintLayout {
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
     * Set by init, which every constructor runs; the setters below depend on it.
     */
    private lateinit var binding: CustomHomePremenstrualViewBinding

    private fun init(context: Context, attrs: AttributeSet?) {
        binding = CustomHomePremenstrualViewBinding.inflate(LayoutInflater.from(context), this, true)
        if (attrs != null) {
            // Both defaults are 0, so no default style attribute or resource is applied.
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomHomePremenstrualView, 0, 0
            )
            // An unset attribute yields null and blank text.
            val buttonTitle =
                typedArray.getString(R.styleable.CustomHomePremenstrualView_buttonTitle)
            val viewTitle = typedArray.getString(R.styleable.CustomHomePremenstrualView_viewTitle)
            setButtonTitle(buttonTitle)
            setViewTitle(viewTitle)
            // The TypedArray is recycled only after both strings have been read from it.
            typedArray.recycle()
        }
    }

    /**
     * Passing null removes the current click listener.
     */
    fun setButtonListener(listener: View.OnClickListener?) {
        binding.menstrualRecordButton.setOnClickListener(listener)
    }

    fun setButtonTitle(title: String?) {
        binding.menstrualRecordButton.text = title
    }

    fun setViewTitle(title: String?) {
        binding.bubbleText.text = title
    }

}
