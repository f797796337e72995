/*
 * Binds the eight child views of the custom_toolbar layout: icon and text buttons on each side, a
 * title, two guidelines and a CustomHomePremenstrualView. Unlike the standalone-rooted bindings,
 * inflate always places the layout's views inside a required parent and then binds the parent
 * itself. So the root this binding exposes is the host container, typed only as View. bind reports
 * the first missing child through a NullPointerException naming its resource.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomHomePremenstrualView;

public final class CustomToolbarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buttonLeftIcon;

  @NonNull
  public final Button buttonLeftText;

  @NonNull
  public final ImageButton buttonRightIcon;

  @NonNull
  public final Button buttonRightText;

  @NonNull
  public final CustomHomePremenstrualView customHomePremenstrualView;

  /**
   * The guidelines are looked up like any other child, so removing either one from the layout
   * makes bind throw, even though guidelines only position other views.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final TextView title;

  private CustomToolbarBinding(@NonNull View rootView, @NonNull ImageButton buttonLeftIcon,
      @NonNull Button buttonLeftText, @NonNull ImageButton buttonRightIcon,
      @NonNull Button buttonRightText,
      @NonNull CustomHomePremenstrualView customHomePremenstrualView,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonLeftIcon = buttonLeftIcon;
    this.buttonLeftText = buttonLeftText;
    this.buttonRightIcon = buttonRightIcon;
    this.buttonRightText = buttonRightText;
    this.customHomePremenstrualView = customHomePremenstrualView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check makes a null parent fail with the message "parent" before any inflation
    // runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views under parent. That is why bind receives
    // parent rather than the value inflate returns, and why getRoot later returns the caller's
    // container.
    inflater.inflate(R.layout.custom_toolbar, parent);
    return bind(parent);
  }

  @NonNull
  public static CustomToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Same labeled-block pattern as the other bindings: id always holds the id of the lookup in
    // progress, so the first null result names the missing view in the exception.
    missingId: {
      id = R.id.button_left_icon;
      ImageButton buttonLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeftIcon == null) {
        break missingId;
      }

      id = R.id.button_left_text;
      Button buttonLeftText = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeftText == null) {
        break missingId;
      }

      id = R.id.button_right_icon;
      ImageButton buttonRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonRightIcon == null) {
        break missingId;
      }

      id = R.id.button_right_text;
      Button buttonRightText = ViewBindings.findChildViewById(rootView, id);
      if (buttonRightText == null) {
        break missingId;
      }

      id = R.id.custom_home_premenstrual_view;
      // The generic lookup returns whatever view carries this id. If it is not a
      // CustomHomePremenstrualView, the assignment throws ClassCastException rather than reporting
      // a missing view.
      CustomHomePremenstrualView customHomePremenstrualView = ViewBindings.findChildViewById(rootView, id);
      if (customHomePremenstrualView == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // No cast is applied to rootView, so any container type is accepted as the root.
      return new CustomToolbarBinding(rootView, buttonLeftIcon, buttonLeftText, buttonRightIcon,
          buttonRightText, customHomePremenstrualView, guidelineEnd, guidelineStart, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
