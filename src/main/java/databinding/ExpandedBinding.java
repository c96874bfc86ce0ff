/*
 * Finds the expanded screen's views once by id and keeps them in public fields, so callers reach
 * each view without their own lookups. inflate builds the layout and passes the root to the
 * private constructor, which does every lookup. getRoot returns that root. Nothing is checked on
 * construction, so each field must be tested for null before use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.torverel.mm_trumpet.R;

/**
 * Holds the views of expanded, the expanded promo screen. Every field is nullable: a view the
 * layout lacks reads as null.
 */
public final class ExpandedBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final View appInfoContainer;

  @Nullable
  public final ImageView appIcon;

  @Nullable
  public final TextView appNameText;

  @Nullable
  public final ImageView backgroundImage;

  @Nullable
  public final View footerContainer;

  @Nullable
  public final View footerDivider;

  @Nullable
  public final WebView footerWebView;

  @Nullable
  public final View loadingView;

  @Nullable
  public final TextView messageText;

  @Nullable
  public final WebView messageWebView;

  @Nullable
  public final View primaryCtaContainer;

  @Nullable
  public final TextView primaryCtaText;

  @Nullable
  public final ScrollView scrollView;

  @Nullable
  public final TextView secondaryCtaText;

  @Nullable
  public final TextView subtitleText;

  @Nullable
  public final TextView taglineText;

  @Nullable
  public final TextView titleText;

  @Nullable
  public final Toolbar toolbar;

  private ExpandedBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // Each findViewById searches the root and everything below it. It returns null where the
    // inflated layout has no view with that id, so any of these fields can be empty.
    this.appInfoContainer = rootView.findViewById(R.id.expanded_app_info_container);
    this.appIcon = rootView.findViewById(R.id.expanded_app_icon);
    this.appNameText = rootView.findViewById(R.id.expanded_app_name_text);
    this.backgroundImage = rootView.findViewById(R.id.expanded_background_image);
    this.footerContainer = rootView.findViewById(R.id.expanded_footer_container);
    this.footerDivider = rootView.findViewById(R.id.expanded_footer_divider);
    this.footerWebView = rootView.findViewById(R.id.expanded_footer_web_view);
    this.loadingView = rootView.findViewById(R.id.expanded_loading_view);
    this.messageText = rootView.findViewById(R.id.expanded_message_text);
    this.messageWebView = rootView.findViewById(R.id.expanded_message_web_view);
    this.primaryCtaContainer = rootView.findViewById(R.id.expanded_primary_cta_container);
    this.primaryCtaText = rootView.findViewById(R.id.expanded_primary_cta_text);
    this.scrollView = rootView.findViewById(R.id.expanded_scroll_view);
    this.secondaryCtaText = rootView.findViewById(R.id.expanded_secondary_cta_text);
    this.subtitleText = rootView.findViewById(R.id.expanded_subtitle_text);
    this.taglineText = rootView.findViewById(R.id.expanded_tagline_text);
    this.titleText = rootView.findViewById(R.id.expanded_title_text);
    this.toolbar = rootView.findViewById(R.id.expanded_toolbar);
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the layout's own root view, not the parent.
    return rootView;
  }

  @NonNull
  public static ExpandedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply layout params without adding the
    // view; the view is added below only when asked.
    View root = inflater.inflate(R.layout.expanded, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because it is dereferenced here.
      parent.addView(root);
    }
    return new ExpandedBinding(root);
  }
}
