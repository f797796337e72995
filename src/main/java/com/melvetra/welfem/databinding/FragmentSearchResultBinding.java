/*
 * Binds fragment_search_result: a toolbar, a results RecyclerView and a nested empty-message
 * layout, all under a ConstraintLayout root. Both inflate overloads end in bind, which resolves
 * the toolbar and the list by id, then finds empty_view and wraps it in EmptyMessageBinding. The
 * binding is constructed only after all three succeed; otherwise bind throws with the resource
 * name of the first missing id.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomToolbar;

/** A view binding for the {@code fragment_search_result} layout. */
public final class FragmentSearchResultBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final RecyclerView searchResultRecyclerView;

  /**
   * Unlike the questionnaire and my-page bindings, empty_view here is wrapped in
   * EmptyMessageBinding, not EmptyArticleViewBinding.
   */
  @NonNull public final EmptyMessageBinding emptyView;

  private FragmentSearchResultBinding(@NonNull ConstraintLayout rootView, @NonNull CustomToolbar toolbar, @NonNull RecyclerView searchResultRecyclerView, @NonNull EmptyMessageBinding emptyView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.searchResultRecyclerView = searchResultRecyclerView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done separately, so the returned binding's root is the inflated layout and not
    // parent. A null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.fragment_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentSearchResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.search_result_recycler_view;
      RecyclerView searchResultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultRecyclerView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // The include is null-checked before EmptyMessageBinding.bind receives it.
      View emptyViewView = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewView == null) {
        break missingId;
      }
      EmptyMessageBinding binding_emptyView = EmptyMessageBinding.bind(emptyViewView);

      // The root passed to bind must be a ConstraintLayout.
      return new FragmentSearchResultBinding((ConstraintLayout) rootView, toolbar, searchResultRecyclerView, binding_emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
