/*
 * Turns an item_appmenu row into a holder of five typed children: a title, a recommendation text,
 * a status text, an arrow image and a cancellation switch. inflate creates the row, adds it to a
 * parent when asked, and always runs bind afterwards. bind looks up the children in a fixed order
 * and stops at the first one that is absent.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code item_appmenu} layout. */
public final class ItemAppmenuBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView title;

  @NonNull public final TextView recommendationTextView;

  @NonNull public final TextView status;

  @NonNull public final ImageView arrow;

  @NonNull public final SwitchCompat cancellationSwitch;

  private ItemAppmenuBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView recommendationTextView, @NonNull TextView status, @NonNull ImageView arrow, @NonNull SwitchCompat cancellationSwitch) {
    this.rootView = rootView;
    this.title = title;
    this.recommendationTextView = recommendationTextView;
    this.status = status;
    this.arrow = arrow;
    this.cancellationSwitch = cancellationSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppmenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but without attaching gives the row the parent's layout params.
    // The add itself is left to the next step, which runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_appmenu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static ItemAppmenuBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so when the block is left early it still holds the ID that
    // failed. For example, if title and recommendation_textView are found but status is not, the
    // exception names status and the two found views are dropped.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.recommendation_textView;
      TextView recommendationTextView = ViewBindings.findChildViewById(rootView, id);
      if (recommendationTextView == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.cancellation_switch;
      SwitchCompat cancellationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cancellationSwitch == null) {
        break missingId;
      }

      return new ItemAppmenuBinding((LinearLayout) rootView, title, recommendationTextView, status, arrow, cancellationSwitch);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message. It
    // throws Resources.NotFoundException itself if the ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
