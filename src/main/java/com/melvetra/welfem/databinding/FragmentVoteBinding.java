/*
 * Binds fragment_vote: a toolbar, a vote TextView and a RecyclerView of vote entries under a
 * ConstraintLayout root. The inflate overloads inflate detached, add the root to a parent only
 * when asked, and call bind. bind resolves the three children in order and throws naming the first
 * missing id, so a returned binding has every field set.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomToolbar;

/** A view binding for the {@code fragment_vote} layout. */
public final class FragmentVoteBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final TextView voteTextView;

  @NonNull public final RecyclerView voteListRecyclerView;

  private FragmentVoteBinding(@NonNull ConstraintLayout rootView, @NonNull CustomToolbar toolbar, @NonNull TextView voteTextView, @NonNull RecyclerView voteListRecyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.voteTextView = voteTextView;
    this.voteListRecyclerView = voteListRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; the optional addView below does, so bind always gets the layout
    // root. A null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.fragment_vote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentVoteBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the lookup that failed, which the exception message then resolves to
    // a resource name.
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The resource id is vote_textView, in mixed case unlike the others, while the field is
      // voteTextView.
      id = R.id.vote_textView;
      TextView voteTextView = ViewBindings.findChildViewById(rootView, id);
      if (voteTextView == null) {
        break missingId;
      }

      id = R.id.vote_list_recycler_view;
      RecyclerView voteListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (voteListRecyclerView == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout.
      return new FragmentVoteBinding((ConstraintLayout) rootView, toolbar, voteTextView, voteListRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
