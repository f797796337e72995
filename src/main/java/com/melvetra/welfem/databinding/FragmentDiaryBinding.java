/*
 * Gives typed access to fragment_diary: the toolbar, the diary list and the floating add button on
 * a ConstraintLayout root. Both inflate methods lead into bind. bind resolves the three children
 * in a fixed order and stops at the first one that is absent, throwing with that view's resource
 * name. On success it returns a binding whose fields are all set.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomToolbar;

/** A view binding for the {@code fragment_diary} layout. */
public final class FragmentDiaryBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final RecyclerView diaryListRecyclerView;

  @NonNull public final FloatingActionButton addDiaryButton;

  private FragmentDiaryBinding(@NonNull ConstraintLayout rootView, @NonNull CustomToolbar toolbar, @NonNull RecyclerView diaryListRecyclerView, @NonNull FloatingActionButton addDiaryButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.diaryListRecyclerView = diaryListRecyclerView;
    this.addDiaryButton = addDiaryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With a null parent and attachToParent false, the root gets no layout params from a parent.
    View root = inflater.inflate(R.layout.fragment_diary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentDiaryBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so the error path after the block always knows which view
    // was missing.
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.diary_list_recycler_view;
      RecyclerView diaryListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (diaryListRecyclerView == null) {
        break missingId;
      }

      id = R.id.add_diary_button;
      // Looked up last, so it is reached only when the toolbar and the list both exist.
      FloatingActionButton addDiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (addDiaryButton == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root must be a ConstraintLayout, or the
      // cast throws.
      return new FragmentDiaryBinding((ConstraintLayout) rootView, toolbar, diaryListRecyclerView, addDiaryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block; the message ends with the missing
    // view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
