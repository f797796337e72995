/*
 * Gives typed access to the category title TextView and the child RecyclerView of one
 * search_selection_view tree rooted in a LinearLayout. inflate builds the tree and passes its root
 * to bind. bind checks the title before the list and builds the binding only when both are found,
 * so neither public field is ever null.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code search_selection_view} layout. */
public final class SearchSelectionViewBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView categoryTitleTextView;

  @NonNull public final RecyclerView categoryChildRecyclerView;

  private SearchSelectionViewBinding(@NonNull LinearLayout rootView, @NonNull TextView categoryTitleTextView, @NonNull RecyclerView categoryChildRecyclerView) {
    this.rootView = rootView;
    this.categoryTitleTextView = categoryTitleTextView;
    this.categoryChildRecyclerView = categoryChildRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSelectionViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false here keeps the returned view as the layout's LinearLayout root. When attachToParent is
    // true the view is added to parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.search_selection_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static SearchSelectionViewBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break out of the labelled block the exception
    // can name exactly the view that is missing.
    int id;
    missingId: {
      id = R.id.category_title_text_view;
      TextView categoryTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitleTextView == null) {
        break missingId;
      }

      id = R.id.category_child_recycler_view;
      RecyclerView categoryChildRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryChildRecyclerView == null) {
        break missingId;
      }

      // rootView must be the layout's LinearLayout root; any other view type fails this cast.
      return new SearchSelectionViewBinding((LinearLayout) rootView, categoryTitleTextView, categoryChildRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
