/*
 * Binds an item_top_slide row made of a FrameLayout host, a ViewPager2 and a PageControlView
 * indicator under a LinearLayout root. Both inflate overloads end in bind. bind checks for the
 * host, the pager and the indicator in that order and throws naming the first one it cannot find.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.PageControlView;

/** A view binding for the {@code item_top_slide} layout. */
public final class ItemTopSlideBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final FrameLayout slideHost;

  /**
   * Found by searching the whole tree under the root, so it is found whether or not it sits inside
   * slideHost.
   */
  @NonNull public final ViewPager2 slide;

  @NonNull public final PageControlView indicator;

  private ItemTopSlideBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout slideHost, @NonNull ViewPager2 slide, @NonNull PageControlView indicator) {
    this.rootView = rootView;
    this.slideHost = slideHost;
    this.slide = slide;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, leaving the row unattached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopSlideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_top_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static ItemTopSlideBinding bind(@NonNull View rootView) {
    int id;
    // If slide_host and slide are found but indicator is not, id is still R.id.indicator when the
    // block is left, so the message names indicator.
    missingId: {
      id = R.id.slide_host;
      FrameLayout slideHost = ViewBindings.findChildViewById(rootView, id);
      if (slideHost == null) {
        break missingId;
      }

      id = R.id.slide;
      ViewPager2 slide = ViewBindings.findChildViewById(rootView, id);
      if (slide == null) {
        break missingId;
      }

      id = R.id.indicator;
      PageControlView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      return new ItemTopSlideBinding((LinearLayout) rootView, slideHost, slide, indicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
