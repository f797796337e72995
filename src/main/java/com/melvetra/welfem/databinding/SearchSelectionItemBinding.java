/*
 * Wraps one search_selection_item view tree, a FrameLayout holding a single CustomToggleButton, so
 * the button is reached as a field. inflate creates the tree and hands its root to bind. bind can
 * also be called on a tree inflated elsewhere, and it rejects a tree that lacks the button.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomToggleButton;

/** A view binding for the {@code search_selection_item} layout. */
public final class SearchSelectionItemBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final CustomToggleButton categorySelectionButton;

  private SearchSelectionItemBinding(@NonNull FrameLayout rootView, @NonNull CustomToggleButton categorySelectionButton) {
    this.rootView = rootView;
    this.categorySelectionButton = categorySelectionButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSelectionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is attached after inflation rather than by the inflater, so that bind gets the
    // item's own FrameLayout; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.search_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static SearchSelectionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.category_selection_button;
      CustomToggleButton categorySelectionButton = ViewBindings.findChildViewById(rootView, id);
      if (categorySelectionButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, for example when bind
      // is given another layout's root.
      return new SearchSelectionItemBinding((FrameLayout) rootView, categorySelectionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
