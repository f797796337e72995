/*
 * Binds the four views of the dialog_push_message layout, rooted at a ConstraintLayout: a title,
 * an EditText for input, and cancel and done buttons. The inflate overloads and bind share one
 * path that ends in bind. The holder is only built once every child has been found by id.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

public final class DialogPushMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button setPushMessageCancel;

  @NonNull
  public final Button setPushMessageDone;

  @NonNull
  public final EditText textBox;

  private DialogPushMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogTitle, @NonNull Button setPushMessageCancel,
      @NonNull Button setPushMessageDone, @NonNull EditText textBox) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.setPushMessageCancel = setPushMessageCancel;
    this.setPushMessageDone = setPushMessageDone;
    this.textBox = textBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPushMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPushMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root comes back for binding. The manual
    // addView, used only when attachToParent is true, requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_push_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPushMessageBinding bind(@NonNull View rootView) {
    int id;
    // id is set just before each lookup. If, say, set_push_message_done were absent, the break
    // would leave id equal to that view's id, and the message would name it; later lookups would
    // not run.
    missingId: {
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.set_push_message_cancel;
      Button setPushMessageCancel = ViewBindings.findChildViewById(rootView, id);
      if (setPushMessageCancel == null) {
        break missingId;
      }

      id = R.id.set_push_message_done;
      Button setPushMessageDone = ViewBindings.findChildViewById(rootView, id);
      if (setPushMessageDone == null) {
        break missingId;
      }

      id = R.id.text_box;
      EditText textBox = ViewBindings.findChildViewById(rootView, id);
      if (textBox == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the passed view is not a ConstraintLayout.
      return new DialogPushMessageBinding((ConstraintLayout) rootView, dialogTitle,
          setPushMessageCancel, setPushMessageDone, textBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
