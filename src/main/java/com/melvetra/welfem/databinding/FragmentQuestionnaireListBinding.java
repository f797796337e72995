/*
 * Binds fragment_questionnaire_list, a FrameLayout containing an article RecyclerView and a nested
 * empty-article layout. The inflate overloads lead into bind, which finds the list, then finds the
 * empty_view child and wraps it in EmptyArticleViewBinding. It throws with the resource name of
 * whichever id is missing first.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code fragment_questionnaire_list} layout. */
public final class FragmentQuestionnaireListBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  @NonNull public final RecyclerView articleRecyclerview;

  /**
   * Same type as FragmentMyPageBinding.emptyView; both are built from a child with id empty_view.
   */
  @NonNull public final EmptyArticleViewBinding emptyView;

  private FragmentQuestionnaireListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView articleRecyclerview, @NonNull EmptyArticleViewBinding emptyView) {
    this.rootView = rootView;
    this.articleRecyclerview = articleRecyclerview;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionnaireListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated detached and added to parent only on request, so bind always receives
    // the layout root.
    View root = inflater.inflate(R.layout.fragment_questionnaire_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentQuestionnaireListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_recyclerview;
      RecyclerView articleRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (articleRecyclerview == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // The include is checked as a plain View before the nested bind, so a missing include is
      // reported as empty_view.
      View emptyViewView = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewView == null) {
        break missingId;
      }
      EmptyArticleViewBinding binding_emptyView = EmptyArticleViewBinding.bind(emptyViewView);

      // The root passed to bind must be a FrameLayout for this cast.
      return new FragmentQuestionnaireListBinding((FrameLayout) rootView, articleRecyclerview, binding_emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
