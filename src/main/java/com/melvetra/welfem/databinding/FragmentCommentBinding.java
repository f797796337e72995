/*
 * Holds typed references to the nine views of fragment_comment: toolbar, scroll area, message and
 * date text, the load-more button with its progress bar, the comment list, and the comment input
 * with its send button. inflate inflates detached, adds the root to parent only on request, then
 * calls bind. bind looks the views up one by one in field order. The first id not found ends the
 * search and is named in the thrown exception, so a binding is never built with a null field.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomToolbar;

/** A view binding for the {@code fragment_comment} layout. */
public final class FragmentCommentBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final ScrollView scrollView;

  @NonNull public final TextView messageText;

  @NonNull public final TextView createdAt;

  @NonNull public final Button loadMoreButton;

  @NonNull public final ProgressBar loadMoreProgress;

  @NonNull public final RecyclerView commentsRecyclerView;

  @NonNull public final EditText commentEdit;

  @NonNull public final Button commentPostButton;

  private FragmentCommentBinding(@NonNull LinearLayout rootView, @NonNull CustomToolbar toolbar, @NonNull ScrollView scrollView, @NonNull TextView messageText, @NonNull TextView createdAt, @NonNull Button loadMoreButton, @NonNull ProgressBar loadMoreProgress, @NonNull RecyclerView commentsRecyclerView, @NonNull EditText commentEdit, @NonNull Button commentPostButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.messageText = messageText;
    this.createdAt = createdAt;
    this.loadMoreButton = loadMoreButton;
    this.loadMoreProgress = loadMoreProgress;
    this.commentsRecyclerView = commentsRecyclerView;
    this.commentEdit = commentEdit;
    this.commentPostButton = commentPostButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attached during inflation, so bind always receives the new root itself, even when a
    // parent is given.
    View root = inflater.inflate(R.layout.fragment_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentCommentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, it still names the view that was
    // missed.
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The order of lookups decides which view is reported when several are absent: with both
      // scroll_view and message_text gone, only scroll_view is named.
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.created_at;
      TextView createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
        break missingId;
      }

      id = R.id.load_more_button;
      Button loadMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreButton == null) {
        break missingId;
      }

      // The progress bar is required just like the button; a layout variant without it cannot be
      // bound.
      id = R.id.load_more_progress;
      ProgressBar loadMoreProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreProgress == null) {
        break missingId;
      }

      id = R.id.comments_recycler_view;
      RecyclerView commentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commentsRecyclerView == null) {
        break missingId;
      }

      // findChildViewById returns whatever type the assignment asks for, so a view of another
      // class under comment_edit passes the null check and then throws ClassCastException.
      id = R.id.comment_edit;
      EditText commentEdit = ViewBindings.findChildViewById(rootView, id);
      if (commentEdit == null) {
        break missingId;
      }

      id = R.id.comment_post_button;
      Button commentPostButton = ViewBindings.findChildViewById(rootView, id);
      if (commentPostButton == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root itself must also be a LinearLayout,
      // or the cast throws.
      return new FragmentCommentBinding((LinearLayout) rootView, toolbar, scrollView, messageText, createdAt, loadMoreButton, loadMoreProgress, commentsRecyclerView, commentEdit, commentPostButton);
    }
    // getResourceName gives the full package:id/entry name of the id that failed, for example
    // ending in id/comment_edit when the input is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
