/*
 * Inflates the carousel's merge layout into the given view group and looks up its list, icon,
 * title row and toggle button by id once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torverel.mm_trumpet.R;
import com.torverel.trumpet.ui.icon.TrumpetIconView;

/**
 * Holds the views of trumpet_carousel, a merge layout inflated into TrumpetCarouselView.
 */
public final class TrumpetCarouselBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView carousel;

  @NonNull
  public final TrumpetIconView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final ImageButton toggleButton;

  /**
   * Unlike bind in the tray bindings, these lookups use findViewById, which can also match the
   * root itself.
   */
  private TrumpetCarouselBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.carousel = rootView.findViewById(R.id.carousel_list);
    this.icon = rootView.findViewById(R.id.carousel_icon);
    this.title = rootView.findViewById(R.id.carousel_title);
    this.titleContainer = rootView.findViewById(R.id.carousel_title_container);
    this.toggleButton = rootView.findViewById(R.id.carousel_toggle_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    // The root is the view group passed to inflate, not a view from the layout.
    return rootView;
  }

  @NonNull
  public static TrumpetCarouselBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The merge content is attached to parent, so parent becomes the root and the lookups search
    // it.
    inflater.inflate(R.layout.trumpet_carousel, parent);
    return new TrumpetCarouselBinding(parent);
  }
}
