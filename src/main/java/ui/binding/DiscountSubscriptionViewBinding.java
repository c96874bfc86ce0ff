/*
 * Binds the discount_subscription_view layout to typed references for its offer container,
 * crossed-out image, labels and text fields. inflate builds the tree and passes the root to bind.
 * bind resolves every child by id in a fixed order and stops at the first one absent, throwing
 * with that id's resource name. Only a three-argument inflate is offered, so callers choose the
 * parent and attachment explicitly. The root must be a ConstraintLayout; it is kept privately and
 * returned by getRoot.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.naturesounds.R;

public final class DiscountSubscriptionViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View containerOffer;

  @NonNull
  public final ImageView imageCrossed;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textFirstYear;

  @NonNull
  public final TextView textIntroPrice;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textSave;

  @NonNull
  public final TextView textTitle;

  private DiscountSubscriptionViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View containerOffer, @NonNull ImageView imageCrossed, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
      @NonNull TextView textDescription, @NonNull TextView textFirstYear,
      @NonNull TextView textIntroPrice, @NonNull TextView textPrice, @NonNull TextView textSave,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.containerOffer = containerOffer;
    this.imageCrossed = imageCrossed;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.textDescription = textDescription;
    this.textFirstYear = textFirstYear;
    this.textIntroPrice = textIntroPrice;
    this.textPrice = textPrice;
    this.textSave = textSave;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, since attaching calls addView on it.
   */
  @NonNull
  public static DiscountSubscriptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's own root view; attaching afterwards
    // with addView keeps bind working on that root rather than on parent.
    View root = inflater.inflate(R.layout.discount_subscription_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscountSubscriptionViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    // Each lookup sets id first, so when a view is missing the break leaves id naming it; views
    // after it are not searched.
    missingId: {
      id = R.id.containerOffer;
      // Declared as a plain View, so any widget type with this id satisfies the lookup.
      View containerOffer = ViewBindings.findChildViewById(rootView, id);
      if (containerOffer == null) {
        break missingId;
      }

      id = R.id.imageCrossed;
      // findChildViewById is generic, so the cast to ImageView happens at this assignment, and a
      // view of another type with this id throws ClassCastException instead of breaking out.
      ImageView imageCrossed = ViewBindings.findChildViewById(rootView, id);
      if (imageCrossed == null) {
        break missingId;
      }

      id = R.id.label1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.label4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textFirstYear;
      TextView textFirstYear = ViewBindings.findChildViewById(rootView, id);
      if (textFirstYear == null) {
        break missingId;
      }

      id = R.id.textIntroPrice;
      TextView textIntroPrice = ViewBindings.findChildViewById(rootView, id);
      if (textIntroPrice == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.textSave;
      TextView textSave = ViewBindings.findChildViewById(rootView, id);
      if (textSave == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all twelve children were found; the root is cast to ConstraintLayout for
      // getRoot.
      return new DiscountSubscriptionViewBinding((ConstraintLayout) rootView, containerOffer,
          imageCrossed, label1, label2, label3, label4, textDescription, textFirstYear,
          textIntroPrice, textPrice, textSave, textTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
