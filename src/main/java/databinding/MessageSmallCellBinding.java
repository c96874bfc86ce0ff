/*
 * Inflates message_small_cell and exposes its root in two ways, through getRoot and through cell,
 * which are the same MessageSmallCellView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torverel.mm_trumpet.R;
import com.torverel.trumpet.ui.cell.MessageSmallCellView;

/**
 * Holds message_small_cell, whose root is the cell itself.
 */
public final class MessageSmallCellBinding implements ViewBinding {
  @NonNull
  private final MessageSmallCellView rootView;

  @NonNull
  public final MessageSmallCellView cell;

  private MessageSmallCellBinding(@NonNull MessageSmallCellView rootView) {
    this.rootView = rootView;
    this.cell = rootView;
  }

  @Override
  @NonNull
  public MessageSmallCellView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageSmallCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // NewsfeedFragment passes false here and lets RecyclerView attach the view later.
    View root = inflater.inflate(R.layout.message_small_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast throws ClassCastException if the layout's root is not a MessageSmallCellView.
    return new MessageSmallCellBinding((MessageSmallCellView) root);
  }
}
