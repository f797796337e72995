/*
 * Holds the views of fragment_search_condition: a toolbar, a RecyclerView of conditions and a
 * search button under a ConstraintLayout. Callers obtain it from inflate, which inflates detached,
 * optionally attaches to a parent and calls bind, or from bind on an existing view. bind checks
 * the three children in order and throws naming the first id it cannot find.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomToolbar;

/** A view binding for the {@code fragment_search_condition} layout. */
public final class FragmentSearchConditionBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final RecyclerView conditionRecyclerView;

  @NonNull public final Button searchButton;

  private FragmentSearchConditionBinding(@NonNull ConstraintLayout rootView, @NonNull CustomToolbar toolbar, @NonNull RecyclerView conditionRecyclerView, @NonNull Button searchButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.conditionRecyclerView = conditionRecyclerView;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchConditionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchConditionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated without attaching and added afterwards, so the result handed to bind is
    // the layout root even when a parent is given.
    View root = inflater.inflate(R.layout.fragment_search_condition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentSearchConditionBinding bind(@NonNull View rootView) {
    int id;
    // Example: if the layout lacks condition_recycler_view, the toolbar lookup succeeds, id
    // becomes condition_recycler_view, and the break skips the rest. The exception then names that
    // id.
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.condition_recycler_view;
      RecyclerView conditionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (conditionRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_button;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new FragmentSearchConditionBinding((ConstraintLayout) rootView, toolbar, conditionRecyclerView, searchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
