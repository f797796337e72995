/*
 * Binds custom_member_view: a ConstraintLayout root and four children, two text views, a plain
 * image view and a material ShapeableImageView, all resolved once into final fields. inflate
 * always goes through bind, which throws with the resource name of the first child not found.
 * Callers therefore either get a binding with every field set or an exception.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * A view binding class for the layout file {@code custom_member_view.xml}.
 */
public final class CustomMemberViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView memberPlanTitleTextView;

  @NonNull
  public final TextView nickNameTextView;

  @NonNull
  public final ImageView profileIconImageView;

  /**
   * Typed as ShapeableImageView, so the view with this id must be that class or a subclass.
   * Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView questionIconImageView;

  private CustomMemberViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView memberPlanTitleTextView, @NonNull TextView nickNameTextView,
      @NonNull ImageView profileIconImageView, @NonNull ShapeableImageView questionIconImageView) {
    this.rootView = rootView;
    this.memberPlanTitleTextView = memberPlanTitleTextView;
    this.nickNameTextView = nickNameTextView;
    this.profileIconImageView = profileIconImageView;
    this.questionIconImageView = questionIconImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomMemberViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root has no parent layout params until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomMemberViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_member_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomMemberViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The order is plan title, nickname, profile icon, then question icon. The first absent id
    // ends the block with id still set to it.
    missingId: {
      id = R.id.member_plan_title_text_view;
      TextView memberPlanTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (memberPlanTitleTextView == null) {
        break missingId;
      }

      id = R.id.nick_name_text_view;
      TextView nickNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nickNameTextView == null) {
        break missingId;
      }

      id = R.id.profile_icon_image_view;
      ImageView profileIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (profileIconImageView == null) {
        break missingId;
      }

      id = R.id.question_icon_image_view;
      ShapeableImageView questionIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (questionIconImageView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root cast throws ClassCastException for
      // any root type other than ConstraintLayout.
      return new CustomMemberViewBinding((ConstraintLayout) rootView, memberPlanTitleTextView,
          nickNameTextView, profileIconImageView, questionIconImageView);
    }
    // Uses the root's resources to turn the numeric id into a readable name, so the exception text
    // shows which layout child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
