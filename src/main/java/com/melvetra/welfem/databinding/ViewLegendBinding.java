package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code view_legend} layout. */
public final class ViewLegendBinding implements ViewBinding {
  @NonNull private final View rootView;

  @NonNull public final RecyclerView legendList;

  private ViewLegendBinding(@NonNull View rootView, @NonNull RecyclerView legendList) {
    this.rootView = rootView;
    this.legendList = legendList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Inflates the layout into the given parent and binds it. */
  @NonNull
  public static ViewLegendBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with "parent" as the message, because the layout is inflated
    // straight into parent and parent is then bound.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This attaches the inflated views to parent and discards the return value. Binding searches
    // parent itself, so getRoot returns parent, not the layout's own root.
    inflater.inflate(R.layout.view_legend, parent);
    return bind(parent);
  }

  /**
   * Binds the given <code>View</code> to the corresponding fields. This method uses
   * the given root to resolve the binding information. For the method to work, the view hierarchy
   * must not have changed after inflation.
   */
  @NonNull
  @UiThread
  public static ViewLegendBinding bind(@NonNull View rootView) {
    RecyclerView legendList = ViewBindings.findChildViewById(rootView, R.id.legend_list);
    if (legendList == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.legend_list);
      // A missing list stops binding, with the id's full resource name in the message.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ViewLegendBinding((View) rootView, legendList);
  }
}
