/*
 * Binds the five views of the medium cell by id after its layout is inflated into a given parent:
 * background image, icon, title, subtitle and call-to-action text. The only way to build an
 * instance is inflate, which attaches the views to the parent at once.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torverel.mm_trumpet.R;

/**
 * Holds the views of medium_cell, a merge layout inflated into MessageSmallCellView.
 */
public final class MediumCellBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView cta;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private MediumCellBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.backgroundImage = rootView.findViewById(R.id.cell_background_image);
    this.cta = rootView.findViewById(R.id.cell_cta);
    this.icon = rootView.findViewById(R.id.cell_icon);
    this.subtitle = rootView.findViewById(R.id.cell_subtitle);
    this.title = rootView.findViewById(R.id.cell_title);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MediumCellBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Because the layout is a merge, its views become the parent's own children. The parent is
    // therefore the root, and the lookups search all of it.
    inflater.inflate(R.layout.medium_cell, parent);
    return new MediumCellBinding(parent);
  }
}
