/*
 * Holds typed references to the toolbar and the menu list of fragment_app_menu. inflate creates
 * the tree detached, attaches it if asked, then delegates to bind. bind looks up each required
 * child by id in a fixed order and builds the binding only when all are found. Otherwise it throws
 * with the resource name of the first id that is missing.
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

/** A view binding for the {@code fragment_app_menu} layout. */
public final class FragmentAppMenuBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final RecyclerView appMenuList;

  private FragmentAppMenuBinding(@NonNull LinearLayout rootView, @NonNull CustomToolbar toolbar, @NonNull RecyclerView appMenuList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.appMenuList = appMenuList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false so bind can work on the lone root; the root is added
    // afterwards when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_app_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentAppMenuBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the shared error path, with id still
    // holding the id that failed.
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Example: a layout without app_menu_list leaves id at R.id.app_menu_list, so the message
      // names that entry.
      id = R.id.app_menu_list;
      RecyclerView appMenuList = ViewBindings.findChildViewById(rootView, id);
      if (appMenuList == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout; another root type throws ClassCastException here.
      return new FragmentAppMenuBinding((LinearLayout) rootView, toolbar, appMenuList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
