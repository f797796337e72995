package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code view_legend_item} layout. */
public final class ViewLegendItemBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView legendIcon;

  @NonNull public final TextView legendText;

  private ViewLegendItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView legendIcon, @NonNull TextView legendText) {
    this.rootView = rootView;
    this.legendIcon = legendIcon;
    this.legendText = legendText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Inflates a new view hierarchy without a parent. */
  @NonNull
  public static ViewLegendItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** Inflates a new view hierarchy from the given parent. */
  @NonNull
  public static ViewLegendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the returned view the layout root rather than parent.
    // parent, when given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.view_legend_item, parent, false);
    // The root is attached by hand after inflation, so bind always receives the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given <code>View</code> to the corresponding fields. This method uses
   * the given root to resolve the binding information. For the method to work, the view hierarchy
   * must not have changed after inflation.
   */
  @NonNull
  @UiThread
  public static ViewLegendItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Views are looked up in field order, and id always holds the id last tried, so the error
      // names the first missing view.
      id = R.id.legend_icon;
      ImageView legendIcon = ViewBindings.findChildViewById(rootView, id);
      if (legendIcon == null) {
        break missingId;
      }

      id = R.id.legend_text;
      TextView legendText = ViewBindings.findChildViewById(rootView, id);
      if (legendText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ViewLegendItemBinding((ConstraintLayout) rootView, legendIcon, legendText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
