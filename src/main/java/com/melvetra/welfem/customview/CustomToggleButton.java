/*
 * A toggle button whose look is set in code: it loads a two-state background drawable, recolors
 * and rounds its checked and unchecked shapes from custom XML attributes, sets state-dependent
 * text colors, and removes the press elevation. All of this runs once in the constructor, so a
 * later attribute change needs a new instance.
 */
package com.melvetra.welfem.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.core.content.ContextCompat;

import com.melvetra.welfem.R;

/**
 * 共通のトグルボタン
 *
 * <pre>
 * 色と角丸を設定することができます。
 * 選択時とフォーカス時のアニメーションは無効となります。
 * 以下の属性を指定します。
 * <ul>
 *     <li>{@code android:textOn}: チェックしたときのボタンのテキスト。</li>
 *     <li>{@code android:textOff}: チェックされていないボタンのテキスト。</li>
 *     <li>{@code  android:background}: ボタンの背景。（直接指定は不可）</li>
 * </ul>
 * </pre>
 */
public class CustomToggleButton extends AppCompatToggleButton {

    private static final String TAG = "CustomToggleButton";

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // StateListDrawableを取得する
        setBackground(ContextCompat.getDrawable(context, R.drawable.toggle_button_background));
        // The casts require the background resource to be a state list whose child 0 is the
        // unchecked shape and child 1 the checked shape, both gradient shapes. Any other structure
        // throws ClassCastException or ArrayIndexOutOfBoundsException during inflation.
        final StateListDrawable stateListDrawable = (StateListDrawable) getBackground();
        final DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
        final Drawable[] children = drawableContainerState.getChildren();
        final GradientDrawable selectedChild = (GradientDrawable) children[1];
        final GradientDrawable unselectedChild = (GradientDrawable) children[0];

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomToggleButton);
        // 独自属性から設定値を取得
        final int strokeColor = typedArray.getColor(R.styleable.CustomToggleButton_checkedColor, ContextCompat.getColor(context, R.color.color_primary));
        // Missing attributes fall back to resource colors. Checked uses the primary color for both
        // stroke and fill, unchecked uses the medium background color for both, and an unset
        // radius of 0 gives square corners.
        final int fillColor = typedArray.getColor(R.styleable.CustomToggleButton_uncheckedColor, ContextCompat.getColor(context, R.color.background_medium));
        final int unselectedStrokeColor = typedArray.getColor(R.styleable.CustomToggleButton_uncheckedStrokeColor, ContextCompat.getColor(context, R.color.background_medium));
        final float cornerRadius = typedArray.getDimension(R.styleable.CustomToggleButton_radius, 0);

        // 文字色設定
        final int[] colors = {ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.primary_dark)};
        // A negated state matches when that state is absent, so checked text is white and every
        // other state gets the dark primary color.
        final int[][] statesList = new int[][]{{android.R.attr.state_checked}, {- android.R.attr.state_checked}}; // 状態のリスト
        setTextColor(new ColorStateList(statesList, colors));
        setTypeface(Typeface.DEFAULT);

        // 選択時の背景色を設定
        selectedChild.setStroke(2, strokeColor); // ストロークの太さ
        // Stroke and fill share one color here, so the 2 px border blends into the checked shape
        // and shows only on the unchecked one when its stroke color differs from its fill.
        selectedChild.setColor(strokeColor); // 塗り潰しの色
        // 角のRadiusを設定
        selectedChild.setCornerRadius(cornerRadius);

        // 非選択時の背景色を設定
        unselectedChild.setStroke(2, unselectedStrokeColor); // ストロークの太さ
        unselectedChild.setColor(fillColor); // 塗り潰しの色
        // 角のRadiusを設定
        unselectedChild.setCornerRadius(cornerRadius);

        // ボタンの文字の間隔を設定
        setPadding(16, 0, 16, 0);

        // アニメーションを無効化
        setElevation(0);
        // Zero elevation plus a null state list animator removes the raise-on-press motion.
        setStateListAnimator(null);

        // Recycled only after every attribute has been read into locals.
        typedArray.recycle();
    }
}
