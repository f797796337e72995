/*
 * Binds fragment_my_page, a LinearLayout page with a toolbar, member and profile-type views, four
 * info views, a category tab row, an article list, a nested empty-article layout and a loading
 * spinner. The inflate overloads produce a root view and pass it to bind. bind resolves the eleven
 * children in a fixed order, wraps the empty view in its own binding, and constructs the object
 * only when every lookup succeeds. Any missing child aborts the whole bind with an exception
 * naming its id, so all public fields are non-null afterwards.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CategoryTabLayout;
import com.melvetra.welfem.customview.CustomInfoView;
import com.melvetra.welfem.customview.CustomMemberView;
import com.melvetra.welfem.customview.CustomProfileTypeView;
import com.melvetra.welfem.customview.CustomToolbar;

/** A view binding for the {@code fragment_my_page} layout. */
public final class FragmentMyPageBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final CustomMemberView memberView;

  @NonNull public final CustomProfileTypeView profileTypeView;

  /**
   * The four CustomInfoView fields share one type and differ only by id. Swapping ids in the
   * layout would still bind without error, but each field would then point at a different view.
   */
  @NonNull public final CustomInfoView stepInfoView;

  @NonNull public final CustomInfoView favoriteInfoView;

  @NonNull public final CustomInfoView diaryInfoView;

  @NonNull public final CustomInfoView postInfoView;

  @NonNull public final CategoryTabLayout tabLayout;

  @NonNull public final RecyclerView articleRecyclerview;

  /**
   * This is a nested binding, not a view. It is built from the child with id empty_view.
   */
  @NonNull public final EmptyArticleViewBinding emptyView;

  @NonNull public final ProgressBar recyclerLoading;

  private FragmentMyPageBinding(@NonNull LinearLayout rootView, @NonNull CustomToolbar toolbar, @NonNull CustomMemberView memberView, @NonNull CustomProfileTypeView profileTypeView, @NonNull CustomInfoView stepInfoView, @NonNull CustomInfoView favoriteInfoView, @NonNull CustomInfoView diaryInfoView, @NonNull CustomInfoView postInfoView, @NonNull CategoryTabLayout tabLayout, @NonNull RecyclerView articleRecyclerview, @NonNull EmptyArticleViewBinding emptyView, @NonNull ProgressBar recyclerLoading) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.memberView = memberView;
    this.profileTypeView = profileTypeView;
    this.stepInfoView = stepInfoView;
    this.favoriteInfoView = favoriteInfoView;
    this.diaryInfoView = diaryInfoView;
    this.postInfoView = postInfoView;
    this.tabLayout = tabLayout;
    this.articleRecyclerview = articleRecyclerview;
    this.emptyView = emptyView;
    this.recyclerLoading = recyclerLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true. The root is added afterwards, which
    // keeps the returned view the layout root.
    View root = inflater.inflate(R.layout.fragment_my_page, parent, false);
    // A true attachToParent with a null parent fails in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentMyPageBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it identifies the view
    // that could not be found.
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.member_view;
      CustomMemberView memberView = ViewBindings.findChildViewById(rootView, id);
      if (memberView == null) {
        break missingId;
      }

      id = R.id.profile_type_view;
      CustomProfileTypeView profileTypeView = ViewBindings.findChildViewById(rootView, id);
      if (profileTypeView == null) {
        break missingId;
      }

      id = R.id.step_info_view;
      CustomInfoView stepInfoView = ViewBindings.findChildViewById(rootView, id);
      if (stepInfoView == null) {
        break missingId;
      }

      id = R.id.favorite_info_view;
      CustomInfoView favoriteInfoView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteInfoView == null) {
        break missingId;
      }

      id = R.id.diary_info_view;
      CustomInfoView diaryInfoView = ViewBindings.findChildViewById(rootView, id);
      if (diaryInfoView == null) {
        break missingId;
      }

      id = R.id.post_info_view;
      CustomInfoView postInfoView = ViewBindings.findChildViewById(rootView, id);
      if (postInfoView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      CategoryTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.article_recyclerview;
      RecyclerView articleRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (articleRecyclerview == null) {
        break missingId;
      }

      // empty_view is first found as a plain View and null-checked before it is handed to
      // EmptyArticleViewBinding.bind.
      id = R.id.empty_view;
      View emptyViewView = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewView == null) {
        break missingId;
      }
      EmptyArticleViewBinding binding_emptyView = EmptyArticleViewBinding.bind(emptyViewView);

      // The spinner is checked after the nested binding is built. A layout missing both empty_view
      // and recycler_loading therefore reports empty_view.
      id = R.id.recycler_loading;
      ProgressBar recyclerLoading = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLoading == null) {
        break missingId;
      }

      // Argument order must match the constructor parameters. The four CustomInfoView arguments
      // share a type, so a reordering here would still compile.
      return new FragmentMyPageBinding((LinearLayout) rootView, toolbar, memberView, profileTypeView, stepInfoView, favoriteInfoView, diaryInfoView, postInfoView, tabLayout, articleRecyclerview, binding_emptyView, recyclerLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
