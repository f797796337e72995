/*
 * Holds typed references to the legend RecyclerView and close Button of one inflated legend
 * layout, whose root is a LinearLayout. Both inflate overloads create the views and pass the root
 * to bind. bind looks up each required child by id and throws at once if one is absent, so the
 * fields are set once and never change.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code layout_legend} layout. */
public final class LayoutLegendBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final RecyclerView legend;

  @NonNull public final Button buttonClose;

  private LayoutLegendBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView legend, @NonNull Button buttonClose) {
    this.rootView = rootView;
    this.legend = legend;
    this.buttonClose = buttonClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLegendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLegendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps root as the layout's own top view, while parent still supplies the
    // layout parameters; attaching through the inflater would return parent instead. A true
    // attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_legend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static LayoutLegendBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so after a break the message names the first view not
    // found.
    missingId: {
      id = R.id.legend;
      RecyclerView legend = ViewBindings.findChildViewById(rootView, id);
      if (legend == null) {
        break missingId;
      }

      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      return new LayoutLegendBinding((LinearLayout) rootView, legend, buttonClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
