/*
 * Gives typed access to the eleven children of an item_notification row. These are an on/off
 * switch, a description with a divider, time and day preference groups each with a label and a
 * value text, and a message group with its value. inflate creates the row, optionally adds it to a
 * parent, and then runs bind. bind finds the children one by one in the order the fields are
 * declared and builds no holder unless every one is present.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code item_notification} layout. */
public final class ItemNotificationBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final SwitchCompat switchView;

  @NonNull public final TextView description;

  /**
   * Typed as plain View, so any view class carrying divider_description satisfies the lookup.
   */
  @NonNull public final View dividerDescription;

  /**
   * Each group and each text inside it is searched for separately from the root. A text found
   * anywhere below the root therefore satisfies its lookup, even if it is not inside its group.
   */
  @NonNull public final LinearLayout groupPrefTime;

  @NonNull public final TextView labelTime;

  @NonNull public final TextView valueTime;

  @NonNull public final LinearLayout groupPrefDay;

  @NonNull public final TextView labelDay;

  @NonNull public final TextView valueDay;

  @NonNull public final LinearLayout messageLayout;

  @NonNull public final TextView valueMessage;

  private ItemNotificationBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat switchView, @NonNull TextView description, @NonNull View dividerDescription, @NonNull LinearLayout groupPrefTime, @NonNull TextView labelTime, @NonNull TextView valueTime, @NonNull LinearLayout groupPrefDay, @NonNull TextView labelDay, @NonNull TextView valueDay, @NonNull LinearLayout messageLayout, @NonNull TextView valueMessage) {
    this.rootView = rootView;
    this.switchView = switchView;
    this.description = description;
    this.dividerDescription = dividerDescription;
    this.groupPrefTime = groupPrefTime;
    this.labelTime = labelTime;
    this.valueTime = valueTime;
    this.groupPrefDay = groupPrefDay;
    this.labelDay = labelDay;
    this.valueDay = valueDay;
    this.messageLayout = messageLayout;
    this.valueMessage = valueMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The row is inflated detached and added only on request. With attachToParent true and a null
    // parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Eleven lookups share this one variable, and on the first null the block is left with id
    // still set. For example, a row lacking label_day but holding the seven views before it
    // reports label_day. value_day, message_layout and value_message are then never searched.
    int id;
    missingId: {
      id = R.id.switch_view;
      SwitchCompat switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider_description;
      View dividerDescription = ViewBindings.findChildViewById(rootView, id);
      if (dividerDescription == null) {
        break missingId;
      }

      id = R.id.group_pref_time;
      LinearLayout groupPrefTime = ViewBindings.findChildViewById(rootView, id);
      if (groupPrefTime == null) {
        break missingId;
      }

      id = R.id.label_time;
      TextView labelTime = ViewBindings.findChildViewById(rootView, id);
      if (labelTime == null) {
        break missingId;
      }

      id = R.id.value_time;
      TextView valueTime = ViewBindings.findChildViewById(rootView, id);
      if (valueTime == null) {
        break missingId;
      }

      id = R.id.group_pref_day;
      LinearLayout groupPrefDay = ViewBindings.findChildViewById(rootView, id);
      if (groupPrefDay == null) {
        break missingId;
      }

      id = R.id.label_day;
      TextView labelDay = ViewBindings.findChildViewById(rootView, id);
      if (labelDay == null) {
        break missingId;
      }

      id = R.id.value_day;
      TextView valueDay = ViewBindings.findChildViewById(rootView, id);
      if (valueDay == null) {
        break missingId;
      }

      id = R.id.message_layout;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.value_message;
      TextView valueMessage = ViewBindings.findChildViewById(rootView, id);
      if (valueMessage == null) {
        break missingId;
      }

      // Several parameters share the TextView type, so the compiler would not catch two of them
      // swapped, such as labelTime and valueTime. Keep this argument order matched to the
      // constructor's.
      return new ItemNotificationBinding((LinearLayout) rootView, switchView, description, dividerDescription, groupPrefTime, labelTime, valueTime, groupPrefDay, labelDay, valueDay, messageLayout, valueMessage);
    }
    // The resource name, not the raw integer, goes into the message, so the missing view is
    // readable in a stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
