/*
 * Supplies the single slide image of an item_tutorial page, either by inflating the page or by
 * binding one that already exists. The FrameLayout root is reachable through getRoot. bind is the
 * shared last step and throws if slide_image_view cannot be found below the root.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code item_tutorial} layout. */
public final class ItemTutorialBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final ImageView slideImageView;

  private ItemTutorialBinding(@NonNull FrameLayout rootView, @NonNull ImageView slideImageView) {
    this.rootView = rootView;
    this.slideImageView = slideImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is used only for layout params here. The view is added afterwards only when
    // attachToParent is true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static ItemTutorialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.slide_image_view;
      ImageView slideImageView = ViewBindings.findChildViewById(rootView, id);
      if (slideImageView == null) {
        break missingId;
      }

      // The root is cast after the child check, so a root that is not a FrameLayout but still
      // contains slide_image_view fails with ClassCastException.
      return new ItemTutorialBinding((FrameLayout) rootView, slideImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
