/*
 * Inflates the subscription tray's merge layout into a parent and binds its eight views, from the
 * two SubscriptionOptionView rows to the buttons and text views. inflate attaches the views to the
 * parent, and bind then finds each one below it in a fixed order. The constructor runs only once
 * all eight are found, so every field of a binding is set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torverel.billing.view.SubscriptionOptionView;

import net.syvovel.naturesounds.R;

/**
 * Holds the views of subscription_tray, a merge layout: they are added to the given parent,
 * which is the root.
 */
public final class SubscriptionTrayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnRestore;

  @NonNull
  public final Button btnSubscribe;

  @NonNull
  public final SubscriptionOptionView optionViewFirst;

  @NonNull
  public final SubscriptionOptionView optionViewSecond;

  @NonNull
  public final TextView textNotNow;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTermsOfService;

  @NonNull
  public final TextView tvTextBelowCta;

  private SubscriptionTrayBinding(@NonNull View rootView, @NonNull TextView btnRestore,
      @NonNull Button btnSubscribe, @NonNull SubscriptionOptionView optionViewFirst,
      @NonNull SubscriptionOptionView optionViewSecond, @NonNull TextView textNotNow,
      @NonNull TextView tvPrivacy, @NonNull TextView tvTermsOfService,
      @NonNull TextView tvTextBelowCta) {
    this.rootView = rootView;
    this.btnRestore = btnRestore;
    this.btnSubscribe = btnSubscribe;
    this.optionViewFirst = optionViewFirst;
    this.optionViewSecond = optionViewSecond;
    this.textNotNow = textNotNow;
    this.tvPrivacy = tvPrivacy;
    this.tvTermsOfService = tvTermsOfService;
    this.tvTextBelowCta = tvTextBelowCta;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the parent the layout was merged into.
    return rootView;
  }

  @NonNull
  public static SubscriptionTrayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The merge layout needs a parent to attach to. After this call the parent is the binding's
    // root, and getRoot returns it.
    inflater.inflate(R.layout.subscription_tray, parent);
    return bind(parent);
  }

  @NonNull
  public static SubscriptionTrayBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its id.
    int id;
    // The checks run in field order and stop at the first absent view, and id keeps that view's id
    // for the error. For example, if btnRestore and btnSubscribe exist but optionViewFirst does
    // not, optionViewFirst is reported and no later view is looked up.
    missingId: {
      id = R.id.btnRestore;
      TextView btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.optionViewFirst;
      // The lookup's result type comes from the variable it is assigned to. A view with this id
      // but of another type would therefore fail with ClassCastException, not with the
      // missing-view error.
      SubscriptionOptionView optionViewFirst = ViewBindings.findChildViewById(rootView, id);
      if (optionViewFirst == null) {
        break missingId;
      }

      id = R.id.optionViewSecond;
      SubscriptionOptionView optionViewSecond = ViewBindings.findChildViewById(rootView, id);
      if (optionViewSecond == null) {
        break missingId;
      }

      id = R.id.textNotNow;
      TextView textNotNow = ViewBindings.findChildViewById(rootView, id);
      if (textNotNow == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvTermsOfService;
      TextView tvTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsOfService == null) {
        break missingId;
      }

      id = R.id.tvTextBelowCta;
      TextView tvTextBelowCta = ViewBindings.findChildViewById(rootView, id);
      if (tvTextBelowCta == null) {
        break missingId;
      }

      return new SubscriptionTrayBinding(rootView, btnRestore, btnSubscribe, optionViewFirst,
          optionViewSecond, textNotNow, tvPrivacy, tvTermsOfService, tvTextBelowCta);
    }
    // getResourceName gives the id's full package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
