/*
 * Binds the views of the fragment_main_post_category_shown layout into typed, non-null fields. It
 * has the same fields and lookup order as FragmentMainPostBinding but inflates a different layout
 * resource. inflate builds the tree and passes the root to bind, which finds each child by id,
 * uses the root as mainContainer, and constructs a binding whose fields never change. If an id is
 * absent, bind throws instead of returning a partial binding.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomToolbar;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentMainPostCategoryShownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView categoryBox;

  @NonNull
  public final TextView categoryLabel;

  @NonNull
  public final TextView characterCountView;

  @NonNull
  public final TextView labelPostMessage;

  @NonNull
  public final TextView labelPostTitle;

  /**
   * mainContainer and rootView are one object, so changes made through either field act on the
   * same root view.
   */
  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final ConstraintLayout postContents;

  @NonNull
  public final AppCompatEditText postMessage;

  @NonNull
  public final AppCompatEditText postTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView selectedCategory;

  @NonNull
  public final CustomToolbar toolbar;

  @NonNull
  public final TextView userNameView;

  @NonNull
  public final CircleImageView userProfileImage;

  private FragmentMainPostCategoryShownBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView categoryBox, @NonNull TextView categoryLabel,
      @NonNull TextView characterCountView, @NonNull TextView labelPostMessage,
      @NonNull TextView labelPostTitle, @NonNull ConstraintLayout mainContainer,
      @NonNull ConstraintLayout postContents, @NonNull AppCompatEditText postMessage,
      @NonNull AppCompatEditText postTitle, @NonNull ScrollView scrollView,
      @NonNull TextView selectedCategory, @NonNull CustomToolbar toolbar,
      @NonNull TextView userNameView, @NonNull CircleImageView userProfileImage) {
    this.rootView = rootView;
    this.categoryBox = categoryBox;
    this.categoryLabel = categoryLabel;
    this.characterCountView = characterCountView;
    this.labelPostMessage = labelPostMessage;
    this.labelPostTitle = labelPostTitle;
    this.mainContainer = mainContainer;
    this.postContents = postContents;
    this.postMessage = postMessage;
    this.postTitle = postTitle;
    this.scrollView = scrollView;
    this.selectedCategory = selectedCategory;
    this.toolbar = toolbar;
    this.userNameView = userNameView;
    this.userProfileImage = userProfileImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainPostCategoryShownBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root without container layout parameters until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainPostCategoryShownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call never attaches itself, because that would return the parent, while bind
    // must receive the layout's own root. Any given parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_main_post_category_shown, parent, false);
    // attachToParent requires a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainPostCategoryShownBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out of this block with id still set to the view being sought. For
    // example, if post_title is absent, the six earlier lookups succeed and the error names
    // post_title. Views after it are never checked, so only the first gap in this order is
    // reported.
    missingId: {
      id = R.id.category_box;
      // A null result means no descendant of the root carries the id, which ends the search at
      // once.
      RecyclerView categoryBox = ViewBindings.findChildViewById(rootView, id);
      if (categoryBox == null) {
        break missingId;
      }

      id = R.id.category_label;
      TextView categoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (categoryLabel == null) {
        break missingId;
      }

      id = R.id.character_count_view;
      TextView characterCountView = ViewBindings.findChildViewById(rootView, id);
      if (characterCountView == null) {
        break missingId;
      }

      id = R.id.label_post_message;
      TextView labelPostMessage = ViewBindings.findChildViewById(rootView, id);
      if (labelPostMessage == null) {
        break missingId;
      }

      id = R.id.label_post_title;
      TextView labelPostTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelPostTitle == null) {
        break missingId;
      }

      // No lookup happens here: the root is not among its own descendants, so it is cast and
      // stored directly.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      id = R.id.post_contents;
      ConstraintLayout postContents = ViewBindings.findChildViewById(rootView, id);
      if (postContents == null) {
        break missingId;
      }

      id = R.id.post_message;
      AppCompatEditText postMessage = ViewBindings.findChildViewById(rootView, id);
      if (postMessage == null) {
        break missingId;
      }

      id = R.id.post_title;
      AppCompatEditText postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.selected_category;
      TextView selectedCategory = ViewBindings.findChildViewById(rootView, id);
      if (selectedCategory == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_name_view;
      TextView userNameView = ViewBindings.findChildViewById(rootView, id);
      if (userNameView == null) {
        break missingId;
      }

      id = R.id.user_profile_image;
      CircleImageView userProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (userProfileImage == null) {
        break missingId;
      }

      // This cast fails with ClassCastException when the inflated root is some type other than
      // ConstraintLayout.
      return new FragmentMainPostCategoryShownBinding((ConstraintLayout) rootView, categoryBox,
          categoryLabel, characterCountView, labelPostMessage, labelPostTitle, mainContainer,
          postContents, postMessage, postTitle, scrollView, selectedCategory, toolbar, userNameView,
          userProfileImage);
    }
    // Only a break reaches this point. The numeric id is turned into a name of the form
    // package:id/entry, and NullPointerException carries it in its message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
