/*
 * Gives typed, non-null access to the views of the fragment_home layout. The inflate overloads
 * build the view tree from that layout and pass its root to bind. bind looks up each required
 * child by id, wraps the two included sub-layouts in their own binding objects, and hands
 * everything to the private constructor; the fields never change after that. If the layout lacks
 * any required id, bind throws an exception naming that id and returns no binding.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CategoryTabLayout;
import com.melvetra.welfem.customview.CustomToolbar;
import com.melvetra.welfem.customview.VoteButton;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addArticleButton;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * This is a different view from appBarLayout: it is found through its own id, and a view carries
   * only one id, so the layout must contain both.
   */
  @NonNull
  public final AppBarLayout appbarlayout;

  @NonNull
  public final RecyclerView articleRecyclerview;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Holds the binding object of the included layout rather than a raw view, so the included
   * children are reached through that object's fields.
   */
  @NonNull
  public final EmptyArticleViewBinding emptyView;

  @NonNull
  public final ProgressBar recyclerLoading;

  @NonNull
  public final CategoryTabLayout tabLayout;

  @NonNull
  public final CustomToolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Like emptyView, this holds a nested binding for an included layout, not the view found by id.
   */
  @NonNull
  public final ItemTopSlideBinding topSlide;

  @NonNull
  public final VoteButton voteButton;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addArticleButton, @NonNull AppBarLayout appBarLayout,
      @NonNull AppBarLayout appbarlayout, @NonNull RecyclerView articleRecyclerview,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull EmptyArticleViewBinding emptyView,
      @NonNull ProgressBar recyclerLoading, @NonNull CategoryTabLayout tabLayout,
      @NonNull CustomToolbar toolbar, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull ItemTopSlideBinding topSlide, @NonNull VoteButton voteButton) {
    this.rootView = rootView;
    this.addArticleButton = addArticleButton;
    this.appBarLayout = appBarLayout;
    this.appbarlayout = appbarlayout;
    this.articleRecyclerview = articleRecyclerview;
    this.coordinatorLayout = coordinatorLayout;
    this.emptyView = emptyView;
    this.recyclerLoading = recyclerLoading;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.topSlide = topSlide;
    this.voteButton = voteButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container until some caller adds
    // it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, because LayoutInflater.inflate with attach set returns
    // the parent instead of the new root, and bind needs the root. A non-null parent still
    // supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id just tried.
    // The first missing view in this order is therefore the one reported, even if later ones are
    // missing too.
    missingId: {
      id = R.id.add_article_button;
      // ViewBindings.findChildViewById searches the root's descendants and returns null when none
      // has the id, which is what triggers the break.
      FloatingActionButton addArticleButton = ViewBindings.findChildViewById(rootView, id);
      if (addArticleButton == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.appbarlayout;
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      id = R.id.article_recyclerview;
      RecyclerView articleRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (articleRecyclerview == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The view found by the include's id is passed to EmptyArticleViewBinding.bind, and that
      // nested binding is what the field keeps.
      EmptyArticleViewBinding binding_emptyView = EmptyArticleViewBinding.bind(emptyView);

      id = R.id.recycler_loading;
      ProgressBar recyclerLoading = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLoading == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      CategoryTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.top_slide;
      View topSlide = ViewBindings.findChildViewById(rootView, id);
      if (topSlide == null) {
        break missingId;
      }
      // Like emptyView, the included root is wrapped in its own binding before the constructor
      // receives it.
      ItemTopSlideBinding binding_topSlide = ItemTopSlideBinding.bind(topSlide);

      id = R.id.vote_button;
      VoteButton voteButton = ViewBindings.findChildViewById(rootView, id);
      if (voteButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated layout's root is not a
      // ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, addArticleButton, appBarLayout,
          appbarlayout, articleRecyclerview, coordinatorLayout, binding_emptyView, recyclerLoading,
          tabLayout, toolbar, toolbarLayout, binding_topSlide, voteButton);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into a
    // readable name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
