/*
 * Checks two helpers under Robolectric. The first is the TextView extension that shrinks
 * parenthesised text, read back through its RelativeSizeSpan ranges. The second is DateCalcHelper,
 * covering its same-day comparison, UTC timestamp parsing and localized formatting.
 */
package com.melvetra.welfem

import android.app.Activity
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.melvetra.welfem.util.DateCalcHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ExtensionsTest {
    private fun spans(text: String): List<Pair<Int, Int>> {
        val view = TextView(ApplicationProvider.getApplicationContext())
        view.applySmallerTextToParentheses(text)
        val s = view.text as Spanned
        // Collects every RelativeSizeSpan as a start-end pair, so the tests assert exact ranges
        // rather than mere presence.
        return s.getSpans(0, s.length, RelativeSizeSpan::class.java).map { s.getSpanStart(it) to s.getSpanEnd(it) }
    }

    @Test
    fun onlyTheFirstParenthesesShrink() {
        // In "ab(cd)e(f)" the span runs from index 2, the opening parenthesis, to exclusive end 6,
        // just past the closing one, while the later "(f)" stays full size.
        assertEquals(listOf(2 to 6), spans("ab(cd)e(f)"))
        // A closing parenthesis before the opening one, or none at all, yields no span.
        assertEquals(emptyList<Pair<Int, Int>>(), spans("ab)cd("))
        assertEquals(emptyList<Pair<Int, Int>>(), spans("abc"))
    }

    @Test
    fun sameDayIgnoresTheTime() {
        // Month 0 is January; seconds and milliseconds keep the current clock's values, which the
        // day comparison must not depend on.
        val morning = Calendar.getInstance().apply { set(2025, 0, 10, 1, 0) }.time
        val night = Calendar.getInstance().apply { set(2025, 0, 10, 23, 59) }.time
        val next = Calendar.getInstance().apply { set(2025, 0, 11, 0, 1) }.time
        assertTrue(DateCalcHelper.equals(Calendar.DAY_OF_MONTH, morning, night))
        assertFalse(DateCalcHelper.equals(Calendar.DAY_OF_MONTH, night, next))
        // The trailing Z marks UTC, so the epoch string must parse to exactly Date(0).
        assertEquals(Date(0), DateCalcHelper.getDateWithHTTPTimeFormat("1970-01-01T00:00:00.000Z"))
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertEquals(DateFormat.getDateFormat(activity).format(Date(0)), DateCalcHelper.getLocalizeDate(activity, "1970-01-01T00:00:00.000Z"))
    }
}
