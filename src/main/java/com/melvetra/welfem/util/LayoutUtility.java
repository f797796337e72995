/*
 * Small layout helpers: dp and pixel conversion from the display density, a two-line text with a
 * styled title, server-style timestamp formatting and the theme's action bar height.
 */
package com.melvetra.welfem.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;

import com.melvetra.welfem.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LayoutUtility {

    /*************************************************/
    /************ UNIT CONVERTER *************/
    /*************************************************/

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline where 1dp equals 1px; at 480 dpi the factor is 3, so 10dp gives
        // 30px.
        return dp * (metrics.densityDpi / 160f);
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: 30px at 480 dpi gives 10dp.
        return px / (metrics.densityDpi / 160f);
    }

    /*************************************************/
    /**********TITLE AND SUBTITLE. MAKE TITLE TO BOLD ***********/
    /*************************************************/

    public static SpannableStringBuilder titleToBold(Context context, String title, String description) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Without a context the text style cannot be resolved, so an empty builder is returned.
        if (context == null) {
            return builder;
        }

        if (title == null) {
            title = "";
        }

        if (description == null) {
            description = "";
        }

        // Title span
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, R.style.UserNameTextAppearance);

        builder.append(title);
        // The span covers only the title characters; EXCLUSIVE_EXCLUSIVE keeps text appended at
        // its end, the newline and the description, outside the style.
        builder.setSpan(textAppearanceSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append("\n");

        builder.append(description);

        return builder;
    }

    public static String formattedResponseDate(Date date) {
        // Same pattern that DateCalcHelper.getDateWithHTTPTimeFormat parses; the offset is written
        // for the default time zone as a numeric value such as +0900, never as a literal Z.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        return format.format(date);
    }

    public static int getActionBarSize(Activity activity) {
        TypedArray actionbarSizeTypedArray = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        // 0 is returned if the theme lacks the attribute; the cast drops any fractional pixel.
        int actionbarSize = (int) actionbarSizeTypedArray.getDimension(0, 0);
        // recycle returns the TypedArray to the system for reuse, so it must come after the read.
        actionbarSizeTypedArray.recycle();
        return actionbarSize;
    }
}
