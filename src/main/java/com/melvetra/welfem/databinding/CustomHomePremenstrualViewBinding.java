/*
 * Binds the custom_home_premenstrual_view layout: a LinearLayout bubble, a bubble-end image, the
 * bubble text, an image and an AppCompat record button, all looked up by id. Both inflate
 * overloads finish in bind, which checks the five ids in field order. bind returns a binding only
 * when every child is present and the root is a ConstraintLayout, and otherwise throws naming the
 * first missing id.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/**
 * A view binding class for the layout file {@code custom_home_premenstrual_view.xml}.
 */
public final class CustomHomePremenstrualViewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final ImageView bubbleEnd;

  @NonNull
  public final TextView bubbleText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final AppCompatButton menstrualRecordButton;

  private CustomHomePremenstrualViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bubble, @NonNull ImageView bubbleEnd, @NonNull TextView bubbleText,
      @NonNull ImageView image, @NonNull AppCompatButton menstrualRecordButton) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.bubbleEnd = bubbleEnd;
    this.bubbleText = bubbleText;
    this.image = image;
    this.menstrualRecordButton = menstrualRecordButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomHomePremenstrualViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomHomePremenstrualViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets inflation build layout params from it even though attaching happens
    // separately.
    View root = inflater.inflate(R.layout.custom_home_premenstrual_view, parent, false);
    if (attachToParent) {
      // A NullPointerException follows if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomHomePremenstrualViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.bubble;
      LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.bubble_end;
      ImageView bubbleEnd = ViewBindings.findChildViewById(rootView, id);
      if (bubbleEnd == null) {
        break missingId;
      }

      id = R.id.bubble_text;
      TextView bubbleText = ViewBindings.findChildViewById(rootView, id);
      if (bubbleText == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Checked last, so when several children are missing the error names an earlier one, e.g.
      // bubble rather than menstrual_record_button.
      id = R.id.menstrual_record_button;
      AppCompatButton menstrualRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (menstrualRecordButton == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; a root of another type throws
      // ClassCastException here.
      return new CustomHomePremenstrualViewBinding((ConstraintLayout) rootView, bubble, bubbleEnd,
          bubbleText, image, menstrualRecordButton);
    }
    // Only reached through a break, so id is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
