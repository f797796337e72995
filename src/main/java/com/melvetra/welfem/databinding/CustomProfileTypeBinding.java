/*
 * Holds typed references to the four child views of the custom_profile_type layout, whose root is
 * a ConstraintLayout. Both inflate overloads end in bind, which looks up each child by id and
 * builds the holder. If any child is missing, bind throws before a holder exists, so every public
 * field is non-null once construction succeeds.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

public final class CustomProfileTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView accountTypeImageView;

  @NonNull
  public final CardView accountTypeImageViewContainer;

  @NonNull
  public final TextView accountTypeTextView;

  @NonNull
  public final TextView typeValueTextView;

  private CustomProfileTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView accountTypeImageView, @NonNull CardView accountTypeImageViewContainer,
      @NonNull TextView accountTypeTextView, @NonNull TextView typeValueTextView) {
    this.rootView = rootView;
    this.accountTypeImageView = accountTypeImageView;
    this.accountTypeImageViewContainer = accountTypeImageViewContainer;
    this.accountTypeTextView = accountTypeTextView;
    this.typeValueTextView = typeValueTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomProfileTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomProfileTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when attaching, so the result is the
    // layout's own root and not the parent, which is what bind needs. The optional addView then
    // attaches it. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.custom_profile_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomProfileTypeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. On the first null result the break leaves
    // id naming exactly that view, and the code after the block turns it into a resource name for
    // the exception. Lookups run in a fixed order, so only the first missing view is reported.
    missingId: {
      id = R.id.account_type_image_view;
      ImageView accountTypeImageView = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeImageView == null) {
        break missingId;
      }

      id = R.id.account_type_image_view_container;
      CardView accountTypeImageViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeImageViewContainer == null) {
        break missingId;
      }

      id = R.id.account_type_text_view;
      TextView accountTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeTextView == null) {
        break missingId;
      }

      id = R.id.type_value_text_view;
      TextView typeValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (typeValueTextView == null) {
        break missingId;
      }

      // The cast requires the given root to be a ConstraintLayout. A root of another type throws
      // ClassCastException here even when every child was found.
      return new CustomProfileTypeBinding((ConstraintLayout) rootView, accountTypeImageView,
          accountTypeImageViewContainer, accountTypeTextView, typeValueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
