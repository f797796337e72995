/*
 * Binds the five views of the dialog_push_day layout, rooted at a ConstraintLayout: a
 * NumberPicker, a title, a unit label, and cancel and done buttons. Callers inflate through either
 * overload or pass an already inflated view to bind. Both paths converge on bind, which either
 * returns a holder with every field set or throws naming the first missing view.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

public final class DialogPushDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelAction;

  @NonNull
  public final NumberPicker dayBefore;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button doneAction;

  @NonNull
  public final TextView unitText;

  private DialogPushDayBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelAction,
      @NonNull NumberPicker dayBefore, @NonNull TextView dialogTitle, @NonNull Button doneAction,
      @NonNull TextView unitText) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.dayBefore = dayBefore;
    this.dialogTitle = dialogTitle;
    this.doneAction = doneAction;
    this.unitText = unitText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPushDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPushDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the dialog's own root, which
    // bind casts to ConstraintLayout. Attaching happens separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_push_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPushDayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order cancel_action, day_before, dialog_title, done_action, unit_text.
    // Because id is updated before each search, a break leaves it pointing at the first view that
    // was not found.
    missingId: {
      id = R.id.cancel_action;
      Button cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.day_before;
      NumberPicker dayBefore = ViewBindings.findChildViewById(rootView, id);
      if (dayBefore == null) {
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

      id = R.id.unit_text;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws even after every child was found.
      return new DialogPushDayBinding((ConstraintLayout) rootView, cancelAction, dayBefore,
          dialogTitle, doneAction, unitText);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
