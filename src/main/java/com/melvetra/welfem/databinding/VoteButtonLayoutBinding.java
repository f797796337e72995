package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code vote_button_layout} layout. */
public final class VoteButtonLayoutBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final TextView datetimeEndTextView;

  @NonNull public final TextView textView;

  @NonNull public final ImageView voteButtonImage;

  @NonNull public final LinearLayout voteButtonLayout;

  @NonNull public final TextView voteTitleTextView;

  private VoteButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView datetimeEndTextView, @NonNull TextView textView,
      @NonNull ImageView voteButtonImage, @NonNull LinearLayout voteButtonLayout,
      @NonNull TextView voteTitleTextView) {
    this.rootView = rootView;
    this.datetimeEndTextView = datetimeEndTextView;
    this.textView = textView;
    this.voteButtonImage = voteButtonImage;
    this.voteButtonLayout = voteButtonLayout;
    this.voteTitleTextView = voteTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Inflates a new view hierarchy without a parent. */
  @NonNull
  public static VoteButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** Inflates a new view hierarchy from the given parent. */
  @NonNull
  public static VoteButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the returned view the layout root rather than parent.
    // parent, when given, still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.vote_button_layout, parent, false);
    // The root is attached by hand after inflation, so bind always receives the layout root
    // whether or not it is attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given <code>View</code> to the corresponding fields. This method uses
   * the given root to resolve the binding information. For the method to work, the view hierarchy
   * must not have changed after inflation.
   */
  @NonNull
  @UiThread
  public static VoteButtonLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // All five views are required. They are checked in field order, and id keeps the id last
      // tried, so the error names the first absent view.
      id = R.id.datetime_end_textView;
      TextView datetimeEndTextView = ViewBindings.findChildViewById(rootView, id);
      if (datetimeEndTextView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.vote_button_image;
      ImageView voteButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (voteButtonImage == null) {
        break missingId;
      }

      // This LinearLayout is a descendant found by id, and is a different view from the
      // ConstraintLayout returned by getRoot.
      id = R.id.vote_button_layout;
      LinearLayout voteButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (voteButtonLayout == null) {
        break missingId;
      }

      id = R.id.vote_title_textView;
      TextView voteTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (voteTitleTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new VoteButtonLayoutBinding((ConstraintLayout) rootView, datetimeEndTextView,
          textView, voteButtonImage, voteButtonLayout, voteTitleTextView);
    }
    // Only a break reaches this point, so id is the missing view's id and the message carries its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
