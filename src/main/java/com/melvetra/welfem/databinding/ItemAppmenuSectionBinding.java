/*
 * Wraps an item_appmenu_section header, either freshly inflated or already present, in a holder
 * whose one title text view is found once in bind. inflate always goes through bind, so both paths
 * share the same lookup and failure check.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code item_appmenu_section} layout. */
public final class ItemAppmenuSectionBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final TextView title;

  /**
   * Private, so an instance can only come from inflate or bind, which guarantee a non-null title
   * and a FrameLayout root.
   */
  private ItemAppmenuSectionBinding(@NonNull FrameLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppmenuSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppmenuSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_appmenu_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static ItemAppmenuSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemAppmenuSectionBinding((FrameLayout) rootView, title);
    }
    // Reached only when title is absent. The message carries the resource name of title, and a
    // NullPointerException is thrown instead of returning a holder with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
