/*
 * Sets up the gong button on a screen. Only when the gong module reports itself available does the
 * code keep the button, set its background from the gong's enabled state, and open GongDialog on
 * click. If the gong is unavailable, the button is never stored. hide and show then do nothing,
 * and the view's visibility stays as the layout set it.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import dialogs.GongDialog;

import api.GongApi;

import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.modules.ModulesManager;

public class GongButton {
  public static final int[] presetMinutes = new int[]{-1, 15, 30, 60, 120, 180, 300, 600};

  private Button button;
  private boolean available;

  public GongButton(Activity activity, Button button) {
    available = getGong().isAvailable();
    if (available) {
      this.button = button;
      updateBackground();
      this.button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The activity is cast to AppCompatActivity, so passing any other Activity fails here at
          // click time.
          GongDialog.show((AppCompatActivity) activity);
        }
      });
    }
  }

  public void hide() {
    if (available) {
      button.setVisibility(View.GONE);
    }
  }

  public void show() {
    if (available) {
      button.setVisibility(View.VISIBLE);
    }
  }

  private GongApi getGong() {
    return ModulesManager.getInstance().getGong();
  }

  /**
   * This runs only in the constructor, so the background is not refreshed if the gong's enabled
   * state changes afterward.
   */
  private void updateBackground() {
    button.setBackgroundResource(getGong().isGongEnabled() ? R.drawable.btn_gong_active : R.drawable.btn_gong);
  }
}
