/*
 * Holds typed references to the fragment_main_timeline views: a toolbar, a category tab row, a
 * pager and a create-post button, all under a ConstraintLayout root. Callers either inflate the
 * layout through an inflate overload, which ends in bind, or pass an already inflated view
 * straight to bind. bind looks up every required child in a fixed order and throws an exception
 * naming the first one it cannot find. A constructed binding therefore never holds a null view.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CategoryTabLayout;
import com.melvetra.welfem.customview.CustomToolbar;

/** A view binding for the {@code fragment_main_timeline} layout. */
public final class FragmentMainTimelineBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final CategoryTabLayout tabLayout;

  @NonNull public final ViewPager viewPager;

  @NonNull public final FloatingActionButton createPost;

  private FragmentMainTimelineBinding(@NonNull ConstraintLayout rootView, @NonNull CustomToolbar toolbar, @NonNull CategoryTabLayout tabLayout, @NonNull ViewPager viewPager, @NonNull FloatingActionButton createPost) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.createPost = createPost;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created detached and is not added to any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainTimelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation always passes attachToRoot false, so parent only supplies layout params. Attaching
    // happens separately below, which keeps the returned root the layout's own root rather than
    // parent.
    View root = inflater.inflate(R.layout.fragment_main_timeline, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentMainTimelineBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path. id always holds
    // the last id tried, so the message names the missing view.
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      CategoryTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.create_post;
      FloatingActionButton createPost = ViewBindings.findChildViewById(rootView, id);
      if (createPost == null) {
        break missingId;
      }

      // The cast requires the bound view to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentMainTimelineBinding((ConstraintLayout) rootView, toolbar, tabLayout, viewPager, createPost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
