/*
 * Binds the custom_chat_button_view layout. It takes an inflated or given root and resolves four
 * required children into final fields: a card bubble, a bubble-end image, the bubble text and an
 * image. bind fails fast with the resource name of the first child it cannot find, and the root
 * must be a ConstraintLayout.
 */
package com.melvetra.welfem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvetra.welfem.R;

/**
 * A view binding class for the layout file {@code custom_chat_button_view.xml}.
 */
public final class CustomChatButtonViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView bubble;

  @NonNull
  public final ImageView bubbleEnd;

  @NonNull
  public final TextView bubbleText;

  @NonNull
  public final ImageView image;

  private CustomChatButtonViewBinding(@NonNull ConstraintLayout rootView, @NonNull CardView bubble,
      @NonNull ImageView bubbleEnd, @NonNull TextView bubbleText, @NonNull ImageView image) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.bubbleEnd = bubbleEnd;
    this.bubbleText = bubbleText;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomChatButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomChatButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off so the parent's layout params still apply while attaching is done
    // below. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_chat_button_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomChatButtonViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // id is updated before each lookup, so a break leaves it holding exactly the id that was not
    // found.
    missingId: {
      id = R.id.bubble;
      CardView bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.bubble_end;
      ImageView bubbleEnd = ViewBindings.findChildViewById(rootView, id);
      if (bubbleEnd == null) {
        break missingId;
      }

      id = R.id.bubble_text;
      TextView bubbleText = ViewBindings.findChildViewById(rootView, id);
      if (bubbleText == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new CustomChatButtonViewBinding((ConstraintLayout) rootView, bubble, bubbleEnd,
          bubbleText, image);
    }
    // getResourceName yields the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
