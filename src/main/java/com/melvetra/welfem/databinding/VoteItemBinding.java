/*
 * Gives typed access to the six child views of the vote_item layout so they are looked up once.
 * Both inflate overloads build the hierarchy unattached, optionally add it to the parent, then
 * pass its root to bind. bind looks up each child id in a fixed order, casts the root to
 * ConstraintLayout and returns a binding whose fields all refer to views under that root; if any
 * child is missing it throws instead.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code vote_item} layout. */
public final class VoteItemBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final TextView answerTextView;

  @NonNull public final LinearLayout percentageLayout;

  @NonNull public final TextView percentageTextView;

  @NonNull public final TextView textView3;

  @NonNull public final ProgressBar voteProgressBar;

  @NonNull public final FrameLayout voteProgressLayout;

  /**
   * Private so instances come only from bind, after every view has been found, which keeps each
   * field non-null.
   */
  private VoteItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView answerTextView,
      @NonNull LinearLayout percentageLayout, @NonNull TextView percentageTextView,
      @NonNull TextView textView3, @NonNull ProgressBar voteProgressBar,
      @NonNull FrameLayout voteProgressLayout) {
    this.rootView = rootView;
    this.answerTextView = answerTextView;
    this.percentageLayout = percentageLayout;
    this.percentageTextView = percentageTextView;
    this.textView3 = textView3;
    this.voteProgressBar = voteProgressBar;
    this.voteProgressLayout = voteProgressLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Inflates a new view hierarchy without a parent. */
  @NonNull
  public static VoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // XML layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  /** Inflates a new view hierarchy from the given parent. */
  @NonNull
  public static VoteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false uses the parent only to build layout params; attaching is done by hand below
    // so that root stays the inflated layout and not the parent that an attaching inflate would
    // return.
    View root = inflater.inflate(R.layout.vote_item, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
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
  public static VoteItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // id holds the last id tried, so a break reports the first missing view in lookup order; if
    // answer_textView is found but percentage_layout is not, the message names percentage_layout
    // and later ids are never checked.
    missingId: {
      id = R.id.answer_textView;
      TextView answerTextView = ViewBindings.findChildViewById(rootView, id);
      if (answerTextView == null) {
        break missingId;
      }

      id = R.id.percentage_layout;
      LinearLayout percentageLayout = ViewBindings.findChildViewById(rootView, id);
      if (percentageLayout == null) {
        break missingId;
      }

      id = R.id.percentage_textView;
      TextView percentageTextView = ViewBindings.findChildViewById(rootView, id);
      if (percentageTextView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.vote_progressBar;
      ProgressBar voteProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (voteProgressBar == null) {
        break missingId;
      }

      id = R.id.vote_progress_layout;
      FrameLayout voteProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (voteProgressLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when every
      // child was found.
      return new VoteItemBinding((ConstraintLayout) rootView, answerTextView, percentageLayout,
          percentageTextView, textView3, voteProgressBar, voteProgressLayout);
    }
    // Turns the numeric id into its full package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
