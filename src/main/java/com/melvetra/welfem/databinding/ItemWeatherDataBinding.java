/*
 * Collects the views of an item_weather_data row under a LinearLayout root: a weather icon, a
 * temperature text and a steps text. Rows are created through inflate, which may add the row to a
 * parent and always ends in bind. bind finds the three children in order and returns the holder
 * only when none is missing.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code item_weather_data} layout. */
public final class ItemWeatherDataBinding implements ViewBinding {
  /**
   * Private and returned by getRoot with its LinearLayout type, so callers get the root without a
   * cast.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView weatherIconImg;

  @NonNull public final TextView tempValueTextView;

  @NonNull public final TextView stepsValueTextView;

  private ItemWeatherDataBinding(@NonNull LinearLayout rootView, @NonNull ImageView weatherIconImg, @NonNull TextView tempValueTextView, @NonNull TextView stepsValueTextView) {
    this.rootView = rootView;
    this.weatherIconImg = weatherIconImg;
    this.tempValueTextView = tempValueTextView;
    this.stepsValueTextView = stepsValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeatherDataBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeatherDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_weather_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static ItemWeatherDataBinding bind(@NonNull View rootView) {
    int id;
    // A row lacking temp_value_text_view exits here after the icon is found, leaving id at
    // R.id.temp_value_text_view. steps_value_text_view is then never searched, and the exception
    // names the temperature view.
    missingId: {
      id = R.id.weather_icon_img;
      ImageView weatherIconImg = ViewBindings.findChildViewById(rootView, id);
      if (weatherIconImg == null) {
        break missingId;
      }

      id = R.id.temp_value_text_view;
      TextView tempValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (tempValueTextView == null) {
        break missingId;
      }

      id = R.id.steps_value_text_view;
      TextView stepsValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepsValueTextView == null) {
        break missingId;
      }

      return new ItemWeatherDataBinding((LinearLayout) rootView, weatherIconImg, tempValueTextView, stepsValueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
