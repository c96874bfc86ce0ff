/*
 * Fills a picker dialog with the sounds that can still be added. For each SoundCategory in
 * declaration order, it appends a header and then rows of four icon slots. Each slot holds a
 * category item whose track is not already playing. Tapping a premium item only calls the close
 * listener. Tapping a free item reports it to the select listener and logs an analytics event. The
 * active list is read from the shared effects module while the dialog is being built, so the
 * choices match what was playing at that moment.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialogs.CustomViewDialog;

import app.purchase.SoundCategory;
import app.purchase.SoundItem;
import app.support.Analytics;
import app.support.TypefaceHelper;
import analytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.modules.EffectsModule;
import net.syvovel.relaxsounds.modules.ModulesManager;

import data.TrackLevel;

public class EffectPicker {
  private Context context;
  private CustomViewDialog dialog;
  private LinearLayout boxRoot;
  private ViewGroup container;
  private EffectSelectListener effectListener;
  private CloseListener closeListener;

  public EffectPicker(CustomViewDialog dialog, EffectSelectListener effectListener, CloseListener closeListener) {
    this.dialog = dialog;
    container = (ViewGroup) dialog.getCustomView();
    boxRoot = container.findViewById(R.id.sound_boxes_root);
    context = dialog.getContext();
    this.effectListener = effectListener;
    this.closeListener = closeListener;
    bindCloseButton();
    bindCloseLabel();
    populateGroups();
  }

  // Items of the category whose sound track is not among the currently active sounds.
  private List<SoundItem> getMissingEffects(SoundCategory soundCategory) {
    List<TrackLevel> activeSounds = getEffectsModule().getSoundsList();
    List<SoundItem> missingSounds = new ArrayList<>();
    boolean existsInActiveSounds;
    for (SoundItem item : soundCategory.getItems()) {
      existsInActiveSounds = false;
      // Compares tracks with equals in a nested scan, so the cost is items times active sounds per
      // category.
      for (TrackLevel activeSound : activeSounds) {
        if (activeSound.getTrack().equals(item.getSoundTrack())) {
          existsInActiveSounds = true;
          break;
        }
      }
      if (!existsInActiveSounds) {
        missingSounds.add(item);
      }
    }
    return missingSounds;
  }

  private void populateGroups() {
    SoundCategory[] categories = SoundCategory.values();
    for (SoundCategory category : categories) {
      addGroup(category);
    }
  }

  /**
   * The header is added even when no items are missing, so an empty category still shows its title
   * with no rows under it.
   */
  private void addGroup(SoundCategory category) {
    LayoutInflater inflater = LayoutInflater.from(context);
    ViewGroup groupHeader = (ViewGroup) inflater.inflate(R.layout.sounds_group_header, boxRoot, false);
    TextView headerText = groupHeader.findViewById(R.id.text_group_header);
    headerText.setText(category.getTitleRes());
    TypefaceHelper.applyFont(headerText);
    boxRoot.addView(groupHeader);

    ViewGroup rowContainer = null;
    // Starting at 4 makes the first item create a row. For example, six missing items fill slots 0
    // to 3 of the first row and slots 0 and 1 of a second row. Slots that receive no item are left
    // as the layout defines them.
    int rowChildCount = 4;
    for (final SoundItem item : getMissingEffects(category)) {
      if (rowChildCount == 4) {
        rowContainer = (ViewGroup) inflater.inflate(R.layout.sound_effects_row, boxRoot, false);
        boxRoot.addView(rowContainer);
        rowChildCount = 0;
      }
      // These defaults are needed because the switch has no default branch. rowChildCount is
      // always 0 to 3 when the switch runs, so one of its cases always applies.
      int lockId = R.id.lock_first;
      int circleId = R.id.circle_first;
      switch (rowChildCount) {
        case 0:
          circleId = R.id.circle_first;
          lockId = R.id.lock_first;
          break;
        case 1:
          circleId = R.id.circle_second;
          lockId = R.id.lock_second;
          break;
        case 2:
          circleId = R.id.circle_third;
          lockId = R.id.lock_third;
          break;
        case 3:
          circleId = R.id.circle_fourth;
          lockId = R.id.lock_fourth;
          break;
      }

      ImageView circle = rowContainer.findViewById(circleId);
      circle.setVisibility(View.VISIBLE);
      circle.setImageResource(item.getGrayIconRes());
      // The item is stored as the view's tag, and the listener reads it back from the view instead
      // of from the loop variable.
      circle.setTag(item);
      circle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SoundItem effect = (SoundItem) v.getTag();
          if (effect.isPremium()) {
            // A premium item does not reach effectListener and is not logged.
            closeListener.onClose();
          } else {
            effectListener.onEffectSelected(effect);
            Analytics.logEventWithValue(AnalyticsEvent.EFFECT_ADDED, getEffectsModule().getCurrentName(), effect.name());
          }
        }
      });

      ImageView lock = rowContainer.findViewById(lockId);
      // The lock icon is shown only on premium items, and hidden slots take up no space.
      lock.setVisibility(item.isPremium() ? View.VISIBLE : View.GONE);
      rowChildCount += 1;
    }
  }

  private EffectsModule getEffectsModule() {
    return ModulesManager.getInstance().getEffects();
  }

  private void bindCloseButton() {
    container.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }

  private void bindCloseLabel() {
    TextView closeLabel = container.findViewById(R.id.text_close);
    TypefaceHelper.applyFont(closeLabel);
  }

  public interface EffectSelectListener {
    void onEffectSelected(SoundItem effect);
  }

  public interface CloseListener {
    void onClose();
  }
}
