/*
 * Binds the four views of the dialog_push_time layout, rooted at a ConstraintLayout: a TimePicker,
 * a title, and cancel and done buttons. The inflate overloads end in bind, which finds each child
 * by id in a fixed order. It throws on the first one absent, so a returned holder never has an
 * unset field.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

public final class DialogPushTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelAction;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button doneAction;

  @NonNull
  public final TimePicker timePicker;

  private DialogPushTimeBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelAction,
      @NonNull TextView dialogTitle, @NonNull Button doneAction, @NonNull TimePicker timePicker) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.dialogTitle = dialogTitle;
    this.doneAction = doneAction;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPushTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPushTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's own root is returned because attachToRoot is false. Attaching is done
    // afterwards only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.dialog_push_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPushTimeBinding bind(@NonNull View rootView) {
    int id;
    // The first failed lookup breaks out with id still holding that view's id, which the
    // statements after the block resolve to a resource name.
    missingId: {
      id = R.id.cancel_action;
      Button cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.done_action;
      Button doneAction = ViewBindings.findChildViewById(rootView, id);
      if (doneAction == null) {
        break missingId;
      }

      id = R.id.time_picker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // Passing a root that is not a ConstraintLayout throws ClassCastException here.
      return new DialogPushTimeBinding((ConstraintLayout) rootView, cancelAction, dialogTitle,
          doneAction, timePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
