/*
 * Binds custom_info_view: a LinearLayout root plus an icon image and two text views found by id.
 * Inflating and binding share one path through bind, which throws with the first missing child's
 * resource name instead of returning a partly filled binding.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/**
 * A view binding class for the layout file {@code custom_info_view.xml}.
 */
public final class CustomInfoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView myPageIcon;

  @NonNull
  public final TextView myPageSubTitleTextView;

  @NonNull
  public final TextView myPageValueTextView;

  private CustomInfoViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView myPageIcon,
      @NonNull TextView myPageSubTitleTextView, @NonNull TextView myPageValueTextView) {
    this.rootView = rootView;
    this.myPageIcon = myPageIcon;
    this.myPageSubTitleTextView = myPageSubTitleTextView;
    this.myPageValueTextView = myPageValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to the parent only when asked; attachToParent with
    // a null parent throws.
    View root = inflater.inflate(R.layout.custom_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomInfoViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Lookups stop at the first null, so children after a missing one are never searched.
    missingId: {
      id = R.id.my_page_icon;
      ImageView myPageIcon = ViewBindings.findChildViewById(rootView, id);
      if (myPageIcon == null) {
        break missingId;
      }

      id = R.id.my_page_sub_title_text_view;
      TextView myPageSubTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (myPageSubTitleTextView == null) {
        break missingId;
      }

      id = R.id.my_page_value_text_view;
      TextView myPageValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (myPageValueTextView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here even when all three
      // children were found.
      return new CustomInfoViewBinding((LinearLayout) rootView, myPageIcon, myPageSubTitleTextView,
          myPageValueTextView);
    }
    // id still holds the failed lookup's value, so the message names that child, e.g.
    // my_page_value_text_view when only the value text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
