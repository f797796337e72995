/*
 * Holds the views of an item_cycle_data block: a follicular value, a fertility progress bar with
 * its value text, and date texts for the next period and the predicted ovulation. inflate builds
 * the block, attaches it to a parent only when asked, and passes it to bind. bind looks up each
 * child under the root in a set order and either returns a complete holder or throws with the name
 * of the first ID that is missing.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/** A view binding for the {@code item_cycle_data} layout. */
public final class ItemCycleDataBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView follicularValueTextView;

  /**
   * This is the only child that is a ProgressBar rather than a TextView. The lookup result is
   * assigned to a ProgressBar, so a view of another type carrying the fertility_bar ID fails with
   * ClassCastException.
   */
  @NonNull public final ProgressBar fertilityBar;

  @NonNull public final TextView fertilityValueTextView;

  @NonNull public final TextView nextPeriodDateValueTextView;

  @NonNull public final TextView predictedOvulationDateValueTextView;

  private ItemCycleDataBinding(@NonNull LinearLayout rootView, @NonNull TextView follicularValueTextView, @NonNull ProgressBar fertilityBar, @NonNull TextView fertilityValueTextView, @NonNull TextView nextPeriodDateValueTextView, @NonNull TextView predictedOvulationDateValueTextView) {
    this.rootView = rootView;
    this.follicularValueTextView = follicularValueTextView;
    this.fertilityBar = fertilityBar;
    this.fertilityValueTextView = fertilityValueTextView;
    this.nextPeriodDateValueTextView = nextPeriodDateValueTextView;
    this.predictedOvulationDateValueTextView = predictedOvulationDateValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is never
   * attached.
   */
  @NonNull
  public static ItemCycleDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCycleDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_cycle_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @UiThread
  public static ItemCycleDataBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup leave with a single break. The code after the
    // block runs only on failure, because the success path returns from inside it.
    missingId: {
      id = R.id.follicular_value_text_view;
      TextView follicularValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (follicularValueTextView == null) {
        break missingId;
      }

      id = R.id.fertility_bar;
      ProgressBar fertilityBar = ViewBindings.findChildViewById(rootView, id);
      if (fertilityBar == null) {
        break missingId;
      }

      id = R.id.fertility_value_text_view;
      TextView fertilityValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (fertilityValueTextView == null) {
        break missingId;
      }

      id = R.id.next_period_date_value_text_view;
      TextView nextPeriodDateValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (nextPeriodDateValueTextView == null) {
        break missingId;
      }

      id = R.id.predicted_ovulation_date_value_text_view;
      TextView predictedOvulationDateValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (predictedOvulationDateValueTextView == null) {
        break missingId;
      }

      return new ItemCycleDataBinding((LinearLayout) rootView, follicularValueTextView, fertilityBar, fertilityValueTextView, nextPeriodDateValueTextView, predictedOvulationDateValueTextView);
    }
    // Suppose only predicted_ovulation_date_value_text_view is missing. The four earlier lookups
    // succeed, id holds that last ID, and its name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
