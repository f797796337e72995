/*
 * Typed access to fragment_goal_setting: a toolbar and one RecyclerView on a LinearLayout root.
 * inflate inflates detached, attaches the root if asked, and passes it to bind. bind finds the
 * toolbar first and the list second, returning the binding only when both exist. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomToolbar;

/** A view binding for the {@code fragment_goal_setting} layout. */
public final class FragmentGoalSettingBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final RecyclerView recyclerView;

  private FragmentGoalSettingBinding(@NonNull LinearLayout rootView, @NonNull CustomToolbar toolbar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoalSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGoalSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is false here on purpose, so that bind receives the inflated root rather than
    // parent.
    View root = inflater.inflate(R.layout.fragment_goal_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentGoalSettingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends either failed lookup to the same throw, with id left at the missing
    // view.
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The plain recycler_view id is searched only under this root, so the same id elsewhere on
      // screen is not picked up.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Both views were found; the root must also be a LinearLayout, or the cast throws.
      return new FragmentGoalSettingBinding((LinearLayout) rootView, toolbar, recyclerView);
    }
    // Example: a layout lacking recycler_view reports that id's full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
