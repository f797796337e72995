/*
 * Kotlin extension helpers for views, fragments, activities and timestamps. Each function stands
 * alone and keeps no state beyond its own call, except the click listener, which holds its
 * last-run time in a closure. isTopFragment decides which fragment counts as topmost from the
 * fragment managers and uses getTopLevelChildFragment to walk down nested children. The fragment
 * keyboard helpers pass the call to their host activity, and do nothing while the fragment has no
 * activity.
 */
package com.melvetra.welfem

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Unwraps ContextWrapper layers recursively until it reaches a FragmentActivity, or returns null
 * once a context is neither.
 */
fun Context.activityOrNull(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.activityOrNull()
    else -> null
}

// 1秒以内の連続クリックを無視する
fun View.setOnSingleClickListener(listener: ((View)->Unit)?) {
    if(listener == null) {
        setOnClickListener(null)
        return
    }
    // Each listener's closure holds its own timer, so two views never throttle each other.
    var timer = 0L
    setOnClickListener {
        // The first click always runs because the timer starts at 0. For example, clicks at 5000,
        // 5600 and 6000 ms run, are ignored, then run. An ignored click does not reset the timer.
        if(System.currentTimeMillis() - timer < 1000) return@setOnClickListener
        timer = System.currentTimeMillis()
        listener(this)
    }
}

fun TextView.setSpannable(target: String, size: Int, color: Int?, suffix: String = "") {
    val builder = SpannableStringBuilder(target + suffix)
    // The size (in dip) and colour spans cover only target, so the suffix keeps the view's own
    // style. With "120" and "円", the spans cover indices 0 to 3.
    builder.setSpan(AbsoluteSizeSpan(size, true), 0, target.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    color?.let { builder.setSpan(ForegroundColorSpan(it), 0, target.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
    text = builder
}

/* フラグメントが最前面なのか調べる */
fun Fragment.isTopFragment(): Boolean {
    if(activity == null) return false
    // If this fragment has children, its deepest last descendant is compared, so it never equals
    // this fragment. Otherwise the last fragment of the parent or of the activity is used, or the
    // first visible one when the back stack is empty.
    val topLevelChildFragment : Fragment? = when {
        childFragmentManager.fragments.isNotEmpty()-> {
            getTopLevelChildFragment(this)
        }
        parentFragment != null-> {
            parentFragment!!.childFragmentManager.fragments.last()
        }
        activity!!.supportFragmentManager.backStackEntryCount > 0 -> {
            activity!!.supportFragmentManager.fragments.last()
        }
        else-> {
            activity!!.supportFragmentManager.fragments.firstOrNull{ it.isVisible }
        }
    }
    Log.d("最前面Fragment取得", "this: ${this.javaClass.simpleName}, topLevelFragment: ${topLevelChildFragment}")
    return this == topLevelChildFragment
}

private fun getTopLevelChildFragment(root: Fragment): Fragment {
    var current = root
    var i = 0
    // ひとまずループは50までにしておこうね
    while(true) {
        if(current.childFragmentManager.fragments.isEmpty()) return current
        current = current.childFragmentManager.fragments.last()
        // This allows at most 51 descents. After that, current is returned without checking
        // whether it has children.
        if(i >= 50) break
        i++
    }
    Log.d("最前面Fragment取得", "多分どっか間違えてる")
    return current
}

/**
 * ImageViewのTintを設定する
 */
fun ImageView.setTint(@ColorRes colorRes: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
}

/**
 * Timestampをフォーマットする
 * デフォルト：yyyy-MM-dd HH:mm:ss
 */
fun Long.getDate(dateFormat: String = "yyyy-MM-dd HH:mm:ss"): String {
    // Uses the device time zone, so 0L gives "1970-01-01 09:00:00" on a UTC+9 device.
    val sdf = SimpleDateFormat(dateFormat, Locale.JAPAN)
    return sdf.format(Date(this))
}

/**
 * kb隠す
 */
fun Fragment.hideKeyboard() {
    activity?.hideKeyboard()
}

/**
 * kb隠す（Activity）
 */
fun Activity.hideKeyboard() {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Only works while some view has focus. Otherwise the keyboard is left as it is.
    currentFocus?.let { inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0) }
}

/**
 * kb表示
 */
fun Activity.showKeyboard() {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    currentFocus?.let { inputMethodManager.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
}

/**
 * kb表示
 */
fun Fragment.showKeyboard() {
    activity?.showKeyboard()
}

/**
 * textViewの()内部のテキストを小さくする
 */
fun TextView.applySmallerTextToParentheses(text: String, scale: Float = 0.7f) {
    val spannableString = SpannableString(text)
    val start = text.indexOf('(')
    // A missing ')' gives 0 here, not -1, so the start < end test is what rejects it. "Total
    // (tax)" yields 6..11. Only the first pair is shrunk.
    val end = text.indexOf(')') + 1
    if (start != -1 && end != -1 && start < end) {
        spannableString.setSpan(RelativeSizeSpan(scale), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    setText(spannableString)
}
