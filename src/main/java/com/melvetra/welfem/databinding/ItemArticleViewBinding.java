/*
 * Exposes the views of one item_article_view entry under a ConstraintLayout root: two images, a
 * tab label, a favorite button and its count text. Callers either inflate a new entry, optionally
 * adding it to a parent, or bind a view that already exists. Both paths end in bind, which finds
 * the five children in declaration order and builds the holder only when all of them are present.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code item_article_view} layout. */
public final class ItemArticleViewBinding implements ViewBinding {
  /**
   * getRoot returns this typed as ConstraintLayout. bind casts the given view to that type only
   * after every child is found, so a wrong root type shows up as ClassCastException rather than as
   * the missing-view message.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView articleImageview;

  @NonNull public final ImageView sliderImageView;

  @NonNull public final TextView tabView;

  @NonNull public final ImageButton buttonFavorite;

  @NonNull public final TextView favoriteCountTextView;

  private ItemArticleViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView articleImageview, @NonNull ImageView sliderImageView, @NonNull TextView tabView, @NonNull ImageButton buttonFavorite, @NonNull TextView favoriteCountTextView) {
    this.rootView = rootView;
    this.articleImageview = articleImageview;
    this.sliderImageView = sliderImageView;
    this.tabView = tabView;
    this.buttonFavorite = buttonFavorite;
    this.favoriteCountTextView = favoriteCountTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArticleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout params come from parent while the view stays unattached. The add happens only if
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_article_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static ItemArticleViewBinding bind(@NonNull View rootView) {
    // Suppose article_imageview, slider_image_view and tab_view are present but button_favorite is
    // absent. id ends at button_favorite, the block exits, and the exception names that ID;
    // favorite_count_text_view is never looked up.
    int id;
    missingId: {
      id = R.id.article_imageview;
      ImageView articleImageview = ViewBindings.findChildViewById(rootView, id);
      if (articleImageview == null) {
        break missingId;
      }

      id = R.id.slider_image_view;
      ImageView sliderImageView = ViewBindings.findChildViewById(rootView, id);
      if (sliderImageView == null) {
        break missingId;
      }

      id = R.id.tab_view;
      TextView tabView = ViewBindings.findChildViewById(rootView, id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.button_favorite;
      ImageButton buttonFavorite = ViewBindings.findChildViewById(rootView, id);
      if (buttonFavorite == null) {
        break missingId;
      }

      id = R.id.favorite_count_text_view;
      TextView favoriteCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteCountTextView == null) {
        break missingId;
      }

      return new ItemArticleViewBinding((ConstraintLayout) rootView, articleImageview, sliderImageView, tabView, buttonFavorite, favoriteCountTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
