/*
 * Inflates a merge layout straight into a parent and then finds its seven views below that parent,
 * failing loudly if any is absent. inflate always attaches, because a merge layout has no root of
 * its own. bind then looks up each id in order and passes all the views to the private
 * constructor, so a binding exists only when every view is present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.naturesounds.R;

/**
 * Holds the views of subscription_option, a merge layout: they are added to the given parent,
 * which is the root.
 */
public final class SubscriptionOptionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View background;

  @NonNull
  public final TextView badge;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final TextView originalPriceSimple;

  @NonNull
  public final TextView originalPriceSpannable;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView textTitle;

  private SubscriptionOptionBinding(@NonNull View rootView, @NonNull View background,
      @NonNull TextView badge, @NonNull AppCompatCheckBox checkBox,
      @NonNull TextView originalPriceSimple, @NonNull TextView originalPriceSpannable,
      @NonNull TextView price, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.background = background;
    this.badge = badge;
    this.checkBox = checkBox;
    this.originalPriceSimple = originalPriceSimple;
    this.originalPriceSpannable = originalPriceSpannable;
    this.price = price;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionOptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to parent because parent is non-null, which a merge layout
    // requires; a null parent would make it throw.
    inflater.inflate(R.layout.subscription_option, parent);
    return bind(parent);
  }

  @NonNull
  public static SubscriptionOptionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    // id always holds the last id tried, so on a break it names the first missing view in this
    // order. For example, if background and badge are found but checkBox is not, the error names
    // checkBox.
    missingId: {
      id = R.id.background;
      // findChildViewById searches below rootView but never matches rootView itself, so the
      // parent's own id cannot satisfy a lookup.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.checkBox;
      AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.originalPriceSimple;
      TextView originalPriceSimple = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceSimple == null) {
        break missingId;
      }

      id = R.id.originalPriceSpannable;
      TextView originalPriceSpannable = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceSpannable == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new SubscriptionOptionBinding(rootView, background, badge, checkBox,
          originalPriceSimple, originalPriceSpannable, price, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails as a NullPointerException carrying the full resource name, instead of
    // giving a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
