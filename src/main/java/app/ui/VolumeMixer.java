/*
 * Runs the mixer dialog for the selected scene. It has a system media volume bar, a scene volume
 * bar, and one row per added effect, each with its own volume bar and delete button. Every change
 * goes through the shared effects module, and the effect count is read from it each time. An add
 * button opens EffectPicker; it stays visible while the scene has fewer than maxBoxes effects.
 * Picked effects are added at once or, when SubscriptionState says to wait, handed to
 * SubscriptionState.defer. Hardware volume keys are handled inside the dialog so the system bar
 * stays in sync.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.purchase.SoundItem;
import app.support.Analytics;
import app.support.AnimationListenerAdapter;
import app.support.SimpleSeekBarListener;
import app.support.TypefaceHelper;
import analytics.AnalyticsEvent;

import dialogs.CustomViewDialog;

import subscription.SubscriptionState;

import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.modules.EffectsModule;
import net.syvovel.relaxsounds.modules.ModulesManager;

import sounds.EffectEntry;
import data.SoundEntry;

import java.util.List;

public class VolumeMixer {
  private Context context;

  private View root;
  private SeekBar systemVolumeBar;
  private View volumeIcon;
  private View mutedIcon;
  private ViewGroup boxContainer;
  private AudioManager audioManager;
  private final int maxBoxes;
  private final EffectPicker.CloseListener closeListener;
  private View addButton;

  /**
   * The system bar, add button and icon views are looked up before any rows are built, because
   * populateRows and the volume helpers use them. The picker, if requested, opens last, on top of
   * a fully built mixer.
   */
  public VolumeMixer(final CustomViewDialog dialog, AudioManager audioManager, int maxBoxes, boolean needShowPicker, EffectPicker.CloseListener closeListener) {
    root = dialog.getCustomView();
    context = dialog.getContext();
    boxContainer = root.findViewById(R.id.sound_boxes);
    this.audioManager = audioManager;
    this.maxBoxes = maxBoxes;
    this.closeListener = closeListener;
    addButton = root.findViewById(R.id.add_new_sound_box);
    volumeIcon = root.findViewById(R.id.ic_volume);
    mutedIcon = root.findViewById(R.id.ic_volume_muted);
    setupSystemVolume();
    bindAddButton();

    SoundEntry scene = getModule().getSelected();
    List<EffectEntry> effects = scene.getData().getEffects();
    populateRows(effects);
    bindSceneVolume(scene);
    bindVolumeKeys(dialog);
    bindLabels();
    if (needShowPicker) {
      showEffectPicker();
    }

  }

  private void removeEffect(EffectEntry effect) {
    getModule().deleteEffect(effect.getSound());
    updateAddVisibility();
  }

  // When the removal frees the only missing slot, the row goes at once; otherwise it fades out first.
  private void removeBoxView(final View viewToRemove) {

    if (getActiveCount() == maxBoxes - 1) {
      boxContainer.removeView(viewToRemove);
    } else {
      final Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
      anim.setAnimationListener(new AnimationListenerAdapter() {
        @Override
        public void onAnimationEnd(Animation animation) {
          // Posting the removal moves it out of the animation callback and onto a later message on
          // the current thread's looper.
          Handler handler = new Handler();
          handler.post(new Runnable() {
            @Override
            public void run() {
              boxContainer.removeView(viewToRemove);
            }
          });
        }
      });
      viewToRemove.startAnimation(anim);
    }
  }

  private void showEffectPicker() {
    final CustomViewDialog dialog = new CustomViewDialog.Builder(context)
        .customView(R.layout.sounds_picker_dialog, true)
        .show();
    new EffectPicker(dialog, effect -> onEffectPicked(dialog, effect), closeListener);
  }

  /**
   * The system bar uses ten progress steps per stream step. For example, stream volume 7 becomes
   * progress 70.
   */
  private void syncSystemVolume() {
    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    systemVolumeBar.setProgress(volume * 10);
    updateVolumeIcons(volume);
  }

  /**
   * Each row is inserted at index 0, ahead of the existing children, so rows appear in reverse
   * order of the effect list. The percent label is shown only while the bar is being dragged.
   */
  private void addVolumeRow(final EffectEntry effect, LayoutInflater inflater) {
    final SoundItem sound = effect.getSound();
    int volume = effect.getVolume();
    final View row = inflater.inflate(R.layout.sound_volume_item, boxContainer, false);
    ImageView effectIcon = row.findViewById(R.id.sound_icon);
    effectIcon.setImageResource(sound.getGrayIconRes());
    final TextView volumePercents = row.findViewById(R.id.text_volume_percents);
    TypefaceHelper.applyFont(volumePercents);
    volumePercents.setText(String.valueOf(effect.getVolume()));
    volumePercents.setVisibility(View.GONE);
    SeekBar volumeBar = row.findViewById(R.id.volume_bar);
    // Progress is set before the listener is attached, so the initial value does not go back to
    // the module.
    volumeBar.setProgress(volume);
    volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are written, so calls to setProgress from code never
        // update the module.
        if (fromUser) {
          changeEffectVolume(effect, progress);
          volumePercents.setText(String.valueOf(progress));
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        volumePercents.setVisibility(View.VISIBLE);
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        volumePercents.setVisibility(View.GONE);
      }
    });
    ImageButton deleteButton = row.findViewById(R.id.btn_remove);
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The model deletion must come first. removeBoxView decides between instant removal and
        // fading by the count after the deletion.
        removeEffect(effect);
        removeBoxView(row);
      }
    });

    boxContainer.addView(row, 0);
  }

  private void changeEffectVolume(EffectEntry effect, int volume) {
    effect.setVolume(volume);
    getModule().updateEffect(effect);
  }

  private void bindLabels() {
    TypefaceHelper.applyFont(root.findViewById(R.id.system_volume_label));
    TypefaceHelper.applyFont(root.findViewById(R.id.text_add_new_sound));
  }

  /**
   * The listener is attached before setProgress, but its fromUser check keeps the initial value
   * from being written back through setEffectVolume.
   */
  private void bindSceneVolume(SoundEntry scene) {
    ImageView sceneIcon = root.findViewById(R.id.ic_scene_circle);
    int sceneImageRes = scene.getTheme().getCircleRes();
    sceneIcon.setImageResource(sceneImageRes);
    SeekBar sceneVolumeBar = root.findViewById(R.id.scene_volume_bar);
    sceneVolumeBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          getModule().setEffectVolume(progress);
        }
      }
    });
    sceneVolumeBar.setProgress(scene.getData().getTrackLevel().getVolume());
  }

  private void populateRows(List<EffectEntry> effectEntries) {
    LayoutInflater inflater = LayoutInflater.from(context);

    for (EffectEntry entry : effectEntries) {
      addVolumeRow(entry, inflater);
    }
    updateAddVisibility();
  }

  private void setupSystemVolume() {
    systemVolumeBar = root.findViewById(R.id.system_volume_bar);
    // The bar's maximum is ten times the stream's maximum. For example, a maximum of 15 gives 150,
    // which allows smoother dragging.
    systemVolumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10);
    systemVolumeBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          // Integer division snaps the drag to stream steps. For example, progress 73 sets volume
          // 7.
          int volume = progress / 10;
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
          updateVolumeIcons(volume);
        }
      }
    });
    syncSystemVolume();
  }

  /**
   * When shouldDefer is true, nothing is added now; addEffect runs only if SubscriptionState later
   * invokes the deferred action. Either way, the picker dialog is dismissed.
   */
  private void onEffectPicked(CustomViewDialog dialog, SoundItem effect) {
    boolean needPurchase = SubscriptionState.shouldDefer();
    if (needPurchase) {
      SubscriptionState.defer(() -> addEffect(effect));
    } else {
      addSoundBox(effect);
    }
    dialog.dismiss();
  }

  private void addSoundBox(final SoundItem effect) {
    // A newly picked effect starts at volume 50. The model is updated before the row is built so
    // the count used by updateAddVisibility includes it.
    final EffectEntry baseEffect = new EffectEntry(effect, 50);
    getModule().addEffect(baseEffect);
    LayoutInflater inflater = LayoutInflater.from(context);
    addVolumeRow(baseEffect, inflater);
    updateAddVisibility();
  }

  private void addEffect(SoundItem effect) {
    addSoundBox(effect);
  }

  private void updateAddVisibility() {
    addButton.setVisibility(getActiveCount() < maxBoxes ? View.VISIBLE : View.GONE);
  }

  private void updateVolumeIcons(int volume) {
    volumeIcon.setVisibility(volume > 0 ? View.VISIBLE : View.GONE);
    mutedIcon.setVisibility(volume > 0 ? View.GONE : View.VISIBLE);
  }


  /**
   * Read from the module on every call instead of cached, so it reflects the latest add or delete.
   */
  private int getActiveCount() {
    return getModule().getSelected().getData().getEffects().size();
  }

  private EffectsModule getModule() {
    return ModulesManager.getInstance().getEffects();
  }

  private void bindAddButton() {
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showEffectPicker();
        Analytics.logEvent(AnalyticsEvent.ADD_EFFECT_FROM_DIALOG_BUTTON_CLICKED);
      }
    });
  }

  /**
   * Only key-down events for the two volume keys are consumed. Returning true stops the default
   * volume handling, so the stream is adjusted here and the bar and icons are resynced. All other
   * keys and key-up events return false.
   */
  private void bindVolumeKeys(final CustomViewDialog dialog) {
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
            syncSystemVolume();
            return true;
          } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
            syncSystemVolume();
            return true;
          }
        }
        return false;
      }
    });
  }
}
