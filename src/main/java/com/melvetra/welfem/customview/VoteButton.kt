/*
 * A compound view that inflates the vote layout into itself. It shows an end-date text and a title
 * text, taken at first from XML attributes and afterwards from the setters. Click listeners go to
 * the inner layout root.
 */
package com.melvetra.welfem.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.VoteButtonLayoutBinding

class VoteButton: ConstraintLayout {

    constructor(context: Context): super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private lateinit var binding: VoteButtonLayoutBinding
    /**
     * These fields hold only the XML attribute values. The setters update the views without
     * changing them.
     */
    private var datetimeEndText: String? = ""
    private var voteTitleText: String? = ""

    /**
     * Every constructor calls this. For views created in code, attrs is null, getString returns
     * null, and both texts show empty.
     */
    private fun init(context: Context, attrs: AttributeSet? = null) {
        binding = VoteButtonLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoteButton, 0, 0)
        try {
            datetimeEndText = typedArray.getString(R.styleable.VoteButton_datetimeEndText)
            voteTitleText = typedArray.getString(R.styleable.VoteButton_voteTitleText)

            binding.datetimeEndTextView.text = datetimeEndText
            binding.voteTitleTextView.text = voteTitleText
        } finally {
            // Recycling in finally returns the TypedArray to the system even if reading an
            // attribute throws.
            typedArray.recycle()
        }
    }

    fun setDatetimeEndText(datetimeEndText: String?) {
        binding.datetimeEndTextView.text = datetimeEndText
    }

    fun setVoteTitleText(voteTitleText: String?) {
        binding.voteTitleTextView.text = voteTitleText
    }

    /**
     * The listener is attached to the inner layout view, not to this ConstraintLayout, so taps on
     * the inflated content reach it.
     */
    fun setOnVoteButtonClickListener(listener: View.OnClickListener?) {
        binding.voteButtonLayout.setOnClickListener(listener)
    }
}
