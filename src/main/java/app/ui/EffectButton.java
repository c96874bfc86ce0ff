/*
 * Builds one tappable effect tile: it inflates a layout, shows the effect's volume as text, and
 * gives the image button pressed and normal backgrounds and icons. The EffectEntry passed in is
 * shared rather than copied, so setVolume writes straight into it. Clicks are relayed to an
 * optional outside listener, which can recover the EffectButton from the clicked view's tag.
 * Callers add the tile to a parent through getView.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.purchase.SoundItem;
import app.support.TypefaceHelper;

import net.syvovel.naturesounds.R;

import sounds.EffectEntry;

public class EffectButton {
  private ViewHolder holder;
  private Context context;
  private EffectEntry effect;
  private View.OnClickListener clickListener;

  /**
   * The view holder must exist before the volume text, styling and click wiring can touch its
   * views, so it is created first.
   */
  public EffectButton(Context context, EffectEntry effect) {
    this.context = context;
    this.effect = effect;
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    holder = new ViewHolder(inflater);
    holder.volumeText.setText(String.valueOf(effect.getVolume()));
    styleButton();
    attachClickListener();
  }

  /**
   * The pressed state must be added before the empty state set, because a StateListDrawable uses
   * the first entry that matches and an empty set matches every state. If the order were reversed,
   * the pressed image would never show.
   */
  private void styleButton() {
    StateListDrawable backgroundState = new StateListDrawable();
    StateListDrawable foregroundState = new StateListDrawable();
    Drawable background = context.getResources().getDrawable(R.drawable.btn_effect_normal);
    Drawable pressedBackground = context.getResources().getDrawable(R.drawable.btn_effect_pressed);
    backgroundState.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
    backgroundState.addState(new int[]{}, background);
    holder.button.setBackgroundDrawable(backgroundState);

    Drawable image = context.getResources().getDrawable(effect.getSound().getNormalIconRes());
    Drawable pressedImage = context.getResources().getDrawable(effect.getSound().getPressedIconRes());
    foregroundState.addState(new int[]{android.R.attr.state_pressed}, pressedImage);
    foregroundState.addState(new int[]{}, image);
    holder.button.setImageDrawable(foregroundState);
  }

  /**
   * With no listener set, taps do nothing. Otherwise the view is tagged with this EffectButton
   * just before the callback runs, so one shared listener can tell the tiles apart.
   */
  private void attachClickListener() {
    holder.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          v.setTag(EffectButton.this);
          clickListener.onClick(v);
        }
      }
    });
  }

  public View getView() {
    return holder.root;
  }

  public SoundItem getEffect() {
    return effect.getSound();
  }

  public void setOnClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * Updates the label and the shared entry together so they stay in step. The value is not
   * range-checked here.
   */
  public void setVolume(int volume) {
    holder.volumeText.setText(String.valueOf(volume));
    effect.setVolume(volume);
  }

  private static class ViewHolder {
    View root;
    TextView volumeText;
    ImageButton button;

    /**
     * Inflated with a null parent, so the root is detached until a caller adds it to a container.
     */
    ViewHolder(LayoutInflater inflater) {
      root = inflater.inflate(R.layout.component_btn_effect, null);
      button = root.findViewById(R.id.btnEffect);
      volumeText = root.findViewById(R.id.textVolume);
      TypefaceHelper.applyFont(volumeText);
    }
  }
}
