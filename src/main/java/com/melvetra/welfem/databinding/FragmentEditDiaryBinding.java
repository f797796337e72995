/*
 * Typed references for fragment_edit_diary: the toolbar, the diary EditText and the save button on
 * a ConstraintLayout root. inflate inflates without attaching, adds the root to parent only on
 * request, and hands off to bind. bind checks toolbar, edit_diary and save_button in that order
 * and throws on the first that is missing, so a binding is never half filled.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;
import com.melvetra.welfem.customview.CustomToolbar;

/** A view binding for the {@code fragment_edit_diary} layout. */
public final class FragmentEditDiaryBinding implements ViewBinding {
  /**
   * Returned by getRoot; the three public fields below are descendants found under it by id.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final CustomToolbar toolbar;

  @NonNull public final EditText editDiary;

  @NonNull public final Button saveButton;

  private FragmentEditDiaryBinding(@NonNull ConstraintLayout rootView, @NonNull CustomToolbar toolbar, @NonNull EditText editDiary, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.editDiary = editDiary;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditDiaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditDiaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so bind sees the new root; with attachToParent true the root is added
    // afterwards and parent must not be null.
    View root = inflater.inflate(R.layout.fragment_edit_diary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static FragmentEditDiaryBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still names the lookup that failed, which the exception message reports.
    missingId: {
      id = R.id.toolbar;
      CustomToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.edit_diary;
      // edit_diary must resolve to an EditText; another view class with that id passes the null
      // check but fails the cast.
      EditText editDiary = ViewBindings.findChildViewById(rootView, id);
      if (editDiary == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // All three views were found; the cast of the root also fails if the root is not a
      // ConstraintLayout.
      return new FragmentEditDiaryBinding((ConstraintLayout) rootView, toolbar, editDiary, saveButton);
    }
    // Example: without save_button, id is R.id.save_button here, so the thrown message ends in
    // id/save_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
