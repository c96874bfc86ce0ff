/*
 * Binds the activity_subscription layout to typed view references. The inflate methods build the
 * view tree and pass its root to bind. bind finds each required child by id and either returns a
 * binding holding them or throws, naming the first id it could not find. The layout root serves as
 * both root and container, so getRoot and container return the same object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torverel.billing.view.SubscriptionTrayView;

import net.syvovel.naturesounds.R;

public final class ActivitySubscriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SubscriptionTrayView subscriptionTrayView;

  private ActivitySubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull ConstraintLayout container,
      @NonNull ScrollView scrollView, @NonNull SubscriptionTrayView subscriptionTrayView) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.container = container;
    this.scrollView = scrollView;
    this.subscriptionTrayView = subscriptionTrayView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must place getRoot into a
    // view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because inflating with attach true returns the parent rather
    // than the new root; the parent is still passed so layout params can be built for the root.
    View root = inflater.inflate(R.layout.activity_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    // id is set before each lookup, so after a break it holds the first missing id in lookup
    // order.
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      // The root itself is the container; the cast fails with ClassCastException if the layout
      // root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.scrollview;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subscriptionTrayView;
      SubscriptionTrayView subscriptionTrayView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTrayView == null) {
        break missingId;
      }

      return new ActivitySubscriptionBinding((ConstraintLayout) rootView, buttonClose, container,
          scrollView, subscriptionTrayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
