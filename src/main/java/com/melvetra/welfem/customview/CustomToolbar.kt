/*
 * A toolbar view that inflates its layout through a view binding. It then sets a title, a left and
 * a right button slot, elevation, a white background and the customHomePremenstrualView child from
 * XML attributes. Each button slot holds a text view and an icon view, and the text and icon
 * setters show one of the pair while hiding the other. After construction, callers change the
 * title, button content, tint, alpha, enabled state, visibility and click listeners through the
 * public setters. All of these setters reach the children through the binding, so they depend on
 * init having run in a constructor first.
 */
package com.melvetra.welfem.customview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.CustomToolbarBinding

class CustomToolbar : ConstraintLayout {
    // Declare binding on the view
    private lateinit var binding: CustomToolbarBinding

    companion object {
        private const val TAG = "CustomToolbar"
    }

    /**
     * With no attributes only the layout is inflated, so the title, buttons, elevation, PMS view
     * and background keep whatever the layout itself defines.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * attrs defaults to null so the single-argument constructor can share this path.
     */
    private fun init(context: Context, attrs: AttributeSet? = null) {
        // The binding is inflated with this view as parent before any attribute is read, because
        // every later step writes to its children.
        binding = CustomToolbarBinding.inflate(LayoutInflater.from(context), this)

        if (attrs != null) {
            // Load attributes
            val a = context.theme.obtainStyledAttributes(
                attrs, R.styleable.CustomToolbar, androidx.appcompat.R.attr.toolbarStyle, 0)

            // The finally block recycles the TypedArray even if one of the lookups throws.
            try {
                // Title Text Appearance
                if (a.hasValue(R.styleable.CustomToolbar_titleTextAppearance)) {
                    Log.d(TAG, "have: Toolbar_titleTextAppearance")
                    val appearance =
                        a.getResourceId(R.styleable.CustomToolbar_titleTextAppearance, 0)
                    binding.title.setTextAppearance(appearance)
                }

                // Title
                a.getString(R.styleable.CustomToolbar_title)?.let { binding.title.text = it }

                // Button Left Text
                val leftText = a.getString(R.styleable.CustomToolbar_buttonLeftText)
                // A non-blank text wins over an icon: with both buttonLeftText and buttonLeftIcon
                // set in XML, only the text is shown.
                if (!leftText.isNullOrBlank()) {
                    binding.buttonLeftText.text = leftText
                    binding.buttonLeftText.visibility = View.VISIBLE
                    binding.buttonLeftIcon.visibility = View.GONE
                } else {
                    // If the icon id is 0 here, the left icon's visibility is left as the layout
                    // set it, whereas the right slot below hides its icon in that case.
                    binding.buttonLeftText.visibility = View.GONE

                    // Button Left Icon
                    a.getResourceId(R.styleable.CustomToolbar_buttonLeftIcon, 0).let { id ->
                        if (id != 0) {
                            binding.buttonLeftIcon.visibility = View.VISIBLE
                            binding.buttonLeftIcon.setImageResource(id)
                        }
                    }
                }

                // Button Right Text
                val rightText = a.getString(R.styleable.CustomToolbar_buttonRightText)
                if (!rightText.isNullOrBlank()) {
                    binding.buttonRightText.text = rightText
                    binding.buttonRightText.visibility = View.VISIBLE
                    binding.buttonRightIcon.visibility = View.GONE
                } else {
                    binding.buttonRightText.visibility = View.GONE

                    // Button Right Icon
                    a.getResourceId(R.styleable.CustomToolbar_buttonRightIcon, 0).let { id ->
                        if (id != 0) {
                            binding.buttonRightIcon.visibility = View.VISIBLE
                            binding.buttonRightIcon.setImageResource(id)
                        } else {
                            binding.buttonRightIcon.visibility = View.GONE
                        }
                    }
                }

                // Button Right
                val buttonRight = a.getString(R.styleable.CustomToolbar_buttonRight)
                // This block runs after the right text/icon block, so its result wins. A non-blank
                // value hides both right views. Otherwise, with no right text, icon visibility is
                // set again from buttonRightIcon.
                if (!buttonRight.isNullOrBlank()) {
                    binding.buttonRightText.visibility = View.GONE
                    binding.buttonRightIcon.visibility = View.GONE
                } else if (rightText.isNullOrBlank()) {
                    // This repeats the right-icon lookup done above, so when buttonRight is blank
                    // the result matches the earlier else branch.
                    a.getResourceId(R.styleable.CustomToolbar_buttonRightIcon, 0).let { id ->
                        if (id != 0) {
                            binding.buttonRightIcon.visibility = View.VISIBLE
                            binding.buttonRightIcon.setImageResource(id)
                        } else {
                            binding.buttonRightIcon.visibility = View.GONE
                        }
                    }
                }

                // Should we add elevation
                if (a.getBoolean(R.styleable.CustomToolbar_elevation, true)) {
                    // The flag defaults to true, so elevation is applied unless XML sets it to
                    // false; getDimension returns the toolbar_elevation dimension in pixels.
                    binding.root.elevation = a.resources.getDimension(R.dimen.toolbar_elevation)
                }

                // Determine if we need to show the PMS icon or not.
                val viewShowFlag = a.getBoolean(R.styleable.CustomToolbar_pmsViewShowFlag, false)
                with(binding.customHomePremenstrualView) {
                    // The flag defaults to false, so the PMS view stays hidden unless XML turns it
                    // on.
                    visibility = if (viewShowFlag) View.VISIBLE else View.GONE
                }
            } finally {
                a.recycle()
            }

            // Runs after recycle, and only on the attribute path, so code-created instances get no
            // white background from here.
            binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    fun setCustomTitle(title: String?) { binding.title.text = title }

    /**
     * The same listener goes on both the icon and the text, so it fires for whichever of the two
     * is currently shown.
     */
    fun setOnLeftButtonClickListener(listener: OnClickListener) {
        binding.buttonLeftIcon.setOnClickListener(listener)
        binding.buttonLeftText.setOnClickListener(listener)
    }

    fun setOnRightButtonClickListener(listener: OnClickListener) {
        binding.buttonRightIcon.setOnClickListener(listener)
        binding.buttonRightText.setOnClickListener(listener)
    }

    /**
     * Shows the text and hides the icon, but the icon keeps any drawable it had, which still
     * steers setLeftButtonVisibility.
     */
    fun setLeftButtonText(@StringRes resId: Int) {
        binding.buttonLeftText.setText(resId)
        binding.buttonLeftText.visibility = View.VISIBLE
        binding.buttonLeftIcon.visibility = View.GONE
    }

    fun setRightButtonText(@StringRes resId: Int) {
        binding.buttonRightText.setText(resId)
        binding.buttonRightText.visibility = View.VISIBLE
        binding.buttonRightIcon.visibility = View.GONE
    }

    /**
     * String overload of the resource-based setter above, with the same visibility swap.
     */
    fun setRightButtonText(title: String) {
        binding.buttonRightText.text = title
        binding.buttonRightText.visibility = View.VISIBLE
        binding.buttonRightIcon.visibility = View.GONE
    }

    fun setLeftButtonIcon(@DrawableRes resId: Int) {
        with(binding.buttonLeftIcon) {
            setImageResource(resId)
            visibility = View.VISIBLE
        }
        binding.buttonLeftText.visibility = View.GONE
    }

    /**
     * Resolves the color resource to an int and applies it as a color filter on the icon only; the
     * text view is not tinted.
     */
    fun setLeftButtonIconTint(@ColorRes colorRes: Int) {
        binding.buttonLeftIcon.setColorFilter(ContextCompat.getColor(context, colorRes))
    }

    fun setRightButtonIcon(@DrawableRes resId: Int) {
        with(binding.buttonRightIcon) {
            setImageResource(resId)
            visibility = View.VISIBLE
        }
        binding.buttonRightText.visibility = View.GONE
    }

    /**
     * View alpha, from 0f (transparent) to 1f (opaque).
     */
    fun setRightButtonIconAlpha(value: Float) { binding.buttonRightIcon.alpha = value }

    /**
     * Views that are GONE are skipped, so a view shown later by a setter keeps its old enabled
     * state; INVISIBLE views are still updated.
     */
    fun setLeftButtonEnabled(enabled: Boolean) {
        if (binding.buttonLeftIcon.visibility != View.GONE) {
            binding.buttonLeftIcon.isEnabled = enabled
        }
        if (binding.buttonLeftText.visibility != View.GONE) {
            binding.buttonLeftText.isEnabled = enabled
        }
    }

    fun setRightButtonEnabled(enabled: Boolean) {
        if (binding.buttonRightIcon.visibility != View.GONE) {
            binding.buttonRightIcon.isEnabled = enabled
        }
        if (binding.buttonRightText.visibility != View.GONE) {
            binding.buttonRightText.isEnabled = enabled
        }
    }

    /**
     * The target is chosen by whether the icon holds a drawable, not by which view is shown. After
     * setLeftButtonIcon the icon is targeted; if no drawable was ever set, the text view is.
     */
    fun setLeftButtonVisibility(visibility: Int) {
        if (binding.buttonLeftIcon.drawable != null) {
            binding.buttonLeftIcon.visibility = visibility
        } else {
            binding.buttonLeftText.visibility = visibility
        }
    }

    fun setRightButtonVisibility(visibility: Int) {
        if (binding.buttonRightIcon.drawable != null) {
            binding.buttonRightIcon.visibility = visibility
        } else {
            binding.buttonRightText.visibility = visibility
        }
    }

    /**
     * Configures PMS icon appearance.
     *
     * @param[viewShowFlag] Determines if we should show the PMS icon or not.
     * @param[buttonClickListener] PMS button click listener in case we are showing it.
     */
    fun configPMSView(
        viewShowFlag: Boolean,
        buttonClickListener: OnClickListener? = null
    ) {
        // The listener is passed on whether or not the view is shown, and it defaults to null.
        with(binding.customHomePremenstrualView) {
            visibility = if (viewShowFlag) View.VISIBLE else View.GONE
            setButtonListener(buttonClickListener)
        }
    }
}
