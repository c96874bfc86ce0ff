/*
 * Drives the screen for one chosen scene. It selects the scene from the "scene_id" extra, fills in
 * the background, title and effect buttons, and wires up play/pause, a sleep timer, a music-stream
 * volume slider and a banner ad. Playback, effects and timer live in modules fetched from
 * ModulesManager on every call, and the activity reacts to their callbacks. Timer and playback
 * listeners are attached in onResume and cleared in onPause, while the effects listener lasts from
 * onCreate to onDestroy. When SubscriptionState reports active, play and timer actions go through
 * it first and run as callbacks.
 */
package net.syvovel.relaxsounds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import analytics.AnalyticsEvent;

import app.purchase.PremiumBillingActivity;
import app.purchase.ProductId;
import app.purchase.SceneTheme;
import app.purchase.SoundItem;

import com.android.billingclient.api.ProductDetails;

import app.support.AdsBridge;
import app.support.Analytics;
import app.support.DensityUtils;
import app.support.Prefs;
import app.support.StatusBarStyler;
import app.support.SubscriptionLauncher;
import app.support.TimeFormatter;
import app.support.TypefaceHelper;

import dialogs.CustomViewDialog;

import data.SoundEntry;
import sounds.EffectEntry;

import subscription.SubscriptionState;

import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.ads.BannerAdView;
import net.syvovel.relaxsounds.modules.EffectsModule;
import net.syvovel.relaxsounds.modules.ModulesManager;
import net.syvovel.relaxsounds.modules.PlaybackModule;
import net.syvovel.relaxsounds.modules.TimerModule;

import app.subscription.SubscriptionManager;

import app.ui.EffectButton;
import app.ui.GongButton;
import app.ui.TimerPicker;
import app.ui.VolumeMixer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

public class SoundActivity extends PremiumBillingActivity implements TimerModule.TimerListener, PlaybackModule.PlaybackListener, EffectsModule.EffectsListener {

  /**
   * Static, so it is shared by every instance and outlives the activity. It indexes both
   * timerLabels and timerMinutes: 0 means no timer, 1 means a custom duration, and higher values
   * are presets.
   */
  private static int selectedTimerIndex;

  private GongButton gongController;
  private VolumeObserver volumeObserver;
  private AudioManager audioManager;
  /**
   * Parallel to timerLabels by index. Entries 0 and 1 are -1 because those choices cancel the
   * timer or open the custom picker, so they are never read as minutes. For example, index 6 pairs
   * with the thirty_minutes label and gives 30.
   */
  private int[] timerMinutes = new int[]{-1, -1, 5, 10, 15, 20, 30, 40, 60, 120, 240, 480};
  private List<EffectButton> effectViews = new ArrayList<>();
  private String[] timerLabels;
  private ViewHolder views;

  /**
   * Exactly one of the two buttons is visible: true shows Play and hides Pause.
   */
  private void setPlayPauseVisible(boolean play) {
    views.btnPlay.setVisibility(play ? View.VISIBLE : View.GONE);
    views.btnPause.setVisibility(play ? View.GONE : View.VISIBLE);
  }

  /**
   * Redraws from the timer module's own state, so it stays correct after the activity returns from
   * the background.
   */
  private void refreshTimerUi() {
    TimerModule timer = timerController();
    if (timer.isRunning()) {

      // Showing the running time function with the current time left
      showTimerRunning(timer.getTimeRemaining());
    } else {

      // Show the idle timer button
      showTimerIdle();
    }
  }

  /**
   * Watches all of Settings.System with descendants, so any system setting change resyncs the
   * slider. The Handler is created on the thread that calls this method, which is where onChange
   * runs.
   */
  private void registerVolumeObserver() {
    volumeObserver = new VolumeObserver(new Handler());
    getApplicationContext().getContentResolver().registerContentObserver(
        Settings.System.CONTENT_URI, true, volumeObserver);
  }

  private void showTimerDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(
        this, androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog
    );

    // Giving the alert window a title for the timer function
    builder.setTitle(R.string.set_timer_duration);

    // Preselects the last choice. Index 0 cancels, index 1 hands off to the custom picker, and any
    // other index is a preset.
    builder.setSingleChoiceItems(timerLabels, selectedTimerIndex, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // The custom duration entry opens its own picker
        if (which == 1) {
          showCustomTimerDialog();
        } else {
          // This is reached only for non-custom choices. The custom path stores index 1 only once
          // a time is actually picked, so dismissing the picker keeps the old selection.
          selectedTimerIndex = which;

          // Setting up the timer with the specific time
          if (which != 0) {
            // For example, choosing index 8 sets 60 minutes.
            int minutes = timerMinutes[which];
            setTimer(minutes);
          } else {

            // Runs when the timer is cancelled by the user
            timerController().cancel();
            Analytics.logEvent(AnalyticsEvent.TIMER_CANCELLED);
          }

          // Reads the module's state as it is right now, after the timer was set or cancelled.
          refreshTimerUi();
        }
      }
    });
    AlertDialog alert = builder.create();

    // Displaying the alert window
    alert.show();
  }

  /**
   * TimerPicker reports the chosen minutes through its callback, which closes the dialog and
   * applies them the same way a preset is applied.
   */
  private void showCustomTimerDialog() {
    final CustomViewDialog dialog = new CustomViewDialog.Builder(this)
        .customView(R.layout.custom_timer_duration_dialog, false)
        .cancelable(true)
        .show();

    new TimerPicker(dialog.getCustomView(), new TimerPicker.TimerListener() {
      @Override
      public void onTimeSelected(int minutes) {
        dialog.dismiss();
        selectedTimerIndex = 1;
        setTimer(minutes);
        Analytics.logTimedEvent(AnalyticsEvent.CUSTOM_TIMER_SELECTED, minutes);

        refreshTimerUi();
      }
    });

  }

  private void showTimerRunning(int timeRemaining) {

    // Hiding the timer button and shows the text of how long it takes
    views.btnClock.setVisibility(View.GONE);
    views.boxTimer.setVisibility(View.VISIBLE);

    gongController.show();

    // Calls the tick handler directly so the countdown text appears at once instead of waiting for
    // the module's first tick.
    onTimerTick(timeRemaining);
  }

  /**
   * Reached only via onNewIntent through handleIntent. The timer dialog opens only when the
   * boolean extra is present and true.
   */
  private void handleTimerIntent(Intent intent) {
    if (intent != null &&
        intent.getExtras() != null &&
        intent.getExtras().getBoolean("EXTRA_OPEN_TIMER_DIALOG", false)) {
      showTimerDialog();
      Analytics.logEventWithParams(AnalyticsEvent.NOTIFICATION_CLICKED, "TIMER");
    }
  }

  private void showVolumesDialog(boolean fromAddEffectButton) {

    final CustomViewDialog dialog = new CustomViewDialog.Builder(this)
        .customView(R.layout.volumes_dialog, true)
        .show();

    // The boolean tells the mixer whether it was opened from the add-effect button. The lambda
    // lets the mixer open the subscription screen.
    new VolumeMixer(dialog, audioManager, AudioManager.STREAM_MUSIC, fromAddEffectButton,
        () -> SubscriptionLauncher.open(this));
  }

  /**
   * Any observed settings change triggers a resync of the music volume slider.
   */
  private class VolumeObserver extends ContentObserver {

    VolumeObserver(Handler handler) {
      super(handler);
    }

    @Override
    public boolean deliverSelfNotifications() {
      return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      syncVolumeSeekBar();
    }
  }

  private void unregisterVolumeObserver() {
    // The null check covers onStop running without an earlier registration. onStart creates a
    // fresh observer each time.
    if (volumeObserver != null) {
      getApplicationContext().getContentResolver().unregisterContentObserver(
          volumeObserver);
    }
  }

  private void syncVolumeSeekBar() {
    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    // The slider works in tenths of a volume step, so step 7 becomes progress 70.
    views.seekBarVolume.setProgress(volume * 10);
  }

  private void addEffectView(final EffectEntry effect) {

    EffectButton button = new EffectButton(this, effect);
    // Each effect button is a 103dp square. It is kept in effectViews so that the delete and
    // volume callbacks can find it later.
    int size = DensityUtils.dpToPx(103, this);

    views.boxEffects.addView(button.getView(), new LinearLayout.LayoutParams(size, size));
    effectViews.add(button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opens the mixer in normal mode, not in add-effect mode.
        showVolumesDialog(false);

        Analytics.logEventWithValue(AnalyticsEvent.EFFECT_BUTTON_CLICKED,
            getSceneKey(), effect.getSound().name());
      }
    });
  }

  private void handleNotificationIntent(Intent intent) {
    if (intent != null && intent.getExtras() != null &&
        intent.getExtras().getBoolean("EXTRA_OPENED_FROM_NOTIFICATION", false)) {
      Analytics.logEventWithParams(AnalyticsEvent.NOTIFICATION_CLICKED, "MAIN");
    }
  }

  private void handleIntent(Intent intent) {
    handleTimerIntent(intent);
    handleNotificationIntent(intent);
  }

  private void applySceneInfo(SceneTheme scene) {

    // Change the status bar colour
    StatusBarStyler.applyColor(this, R.color.default_status_bar_color);

    views.backgroundImage.setImageDrawable(getResources().getDrawable(scene.getBackgroundRes()));

    views.textTitle.setText(scene.getTitleRes());
  }

  private void setupVolumeControl() {

    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // Ten slider units per system step give smooth dragging. With a maximum of 15 steps the slider
    // spans 0 to 150.
    views.seekBarVolume.setMax(maxVolume * 10);
    views.seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress from syncVolumeSeekBar also fires this callback. The guard stops such
        // programmatic updates from being written back to the stream.
        if (fromUser) {
          // Integer division truncates, so dragging to 75 sets step 7.
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress / 10, 0);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    // Starts the slider at the current stream volume.
    syncVolumeSeekBar();
  }

  private void setupPlayPauseButtons() {
    views.btnPlay.setOnClickListener(this::onPlayClicked);
    views.btnPause.setOnClickListener(this::onPauseClicked);
  }

  private void setupTimerButtons() {
    views.btnClock.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTimerDialog();
        Analytics.logEvent(AnalyticsEvent.TIMER_CLICKED);
      }
    });

    views.btnRunningTimer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTimerDialog();
        Analytics.logEvent(AnalyticsEvent.TIMER_RUNNING_CLICKED);
      }
    });
  }

  private void loadTimerLabels() {

    // Setting up timer labels
    timerLabels = new String[]{
        getResources().getString(R.string.no_timer),
        getResources().getString(R.string.custom_duration),
        getResources().getString(R.string.five_minutes),
        getResources().getString(R.string.ten_minutes),
        getResources().getString(R.string.fifteen_minutes),
        getResources().getString(R.string.twenty_minutes),
        getResources().getString(R.string.thirty_minutes),
        getResources().getString(R.string.forty_minutes),
        getResources().getString(R.string.one_hour),
        getResources().getString(R.string.two_hours),
        getResources().getString(R.string.four_hours),
        getResources().getString(R.string.eight_hours)
    };
  }

  private void onPlayClicked(View v) {
    // When a subscription is active, SubscriptionState.beforePlay receives startPlayback as a
    // callback. Otherwise playback starts at once.
    if (SubscriptionState.isActive()) {
      SubscriptionState.beforePlay(this::startPlayback);
    } else {
      startPlayback();
    }
  }

  /**
   * Static and typed to return kotlin Unit so that its method reference fits the callback
   * AdsBridge.show takes. It calls afterPause only while SubscriptionState is active.
   */
  private static Unit onAdDismissed() {
    if (SubscriptionState.isActive()) {
      SubscriptionState.afterPause();
    }
    return null;
  }

  private void onPauseClicked(View v) {
    // Playback stops before the ad is requested.
    stopPlayback();
    AdsBridge.show(this, SoundActivity::onAdDismissed);
  }

  private void onAddEffectClicked() {
    showVolumesDialog(true);

    Analytics.logEventWithParams(AnalyticsEvent.ADD_EFFECT_BUTTON_CLICKED, getSceneKey());
  }

  /**
   * Stops the scene, shows Play, hides the playback notification, logs the pause and informs
   * SubscriptionManager, in that order.
   */
  private void stopPlayback() {
    stopAudio();
    setPlayPauseVisible(true);

    ModulesManager.getInstance().getNotification().hide();

    Analytics.logEvent(AnalyticsEvent.PAUSE_CLICKED);

    SubscriptionManager.pausePlayback();

  }

  private void startPlayback() {
    startAudio();
    setPlayPauseVisible(false);

    Analytics.logEvent(AnalyticsEvent.PLAY_CLICKED);
  }

  @Override
  public void onPlaybackPaused() {
    setPlayPauseVisible(true);
  }

  /**
   * Applies a new timer duration in minutes.
   */
  private void setTimer(int minutes) {
    // Same gate as play: with an active subscription the timer is applied inside the beforeTimer
    // callback.
    if (SubscriptionState.isActive()) {
      SubscriptionState.beforeTimer(() -> applyTimer(minutes));
    } else {
      applyTimer(minutes);
    }
  }

  @Override
  public void onPlaybackStarted() {
    setPlayPauseVisible(false);
  }

  private void applyTimer(int minutes) {
    // setTime takes milliseconds. 30 minutes becomes 1800000.
    timerController().setTime(minutes * 60 * 1000);
    Analytics.logTimedEvent(AnalyticsEvent.TIMER_SELECTED, minutes);
  }

  @Override
  public void onTimerTick(int timeLeft) {
    views.textCountDown.setText(TimeFormatter.formatDuration(timeLeft));
  }

  @Override
  public void onTimerReset() {
    showTimerIdle();
  }

  private void updateAddEffectButton() {
    // Assumes a scene is selected. For example, with 3 effects the add button becomes GONE, and
    // with 2 it is VISIBLE.
    int effectsCount = sceneController().getSelected().getData().getEffects().size();
    int visibility = effectsCount >= 3 ? View.GONE : View.VISIBLE;
    views.btnAddEffect.setVisibility(visibility);
  }

  @Override
  protected void onPremiumLost() {
  }

  @Override
  protected void onPremiumPurchased() {

    // Hide the ad banner when the user purchases the ad-free version
    hideBannerAd();

    // Log the purchase
    Analytics.logEventWithParams(AnalyticsEvent.IAP_PREMIUM_RESTORED, "SoundActivity");
    Analytics.logEvent(AnalyticsEvent.REMOVE_ADS_CLICKED);
    Toast.makeText(this, R.string.thank_you_for_your_support, Toast.LENGTH_LONG).show();
  }

  @Override
  protected void onPremiumExpired() {
    Analytics.logEvent(AnalyticsEvent.IAP_PREMIUM_RESTORED);
  }

  @Override
  protected void onPremiumProductDetails(ProductDetails productDetails) {

  }

  @Override
  public void onErrorDuringPurchase(int responseCode) {

  }

  @Override
  public void onNetworkErrorDuringPurchase() {

  }

  @Override
  protected ProductId getPremiumProduct() {
    return ProductId.AD_FREE;
  }

  @Override
  protected Prefs.Key<Boolean> getPremiumSetting() {
    return Prefs.AD_FREE;
  }

  @Override
  public void onEffectAdded(final EffectEntry effect) {
    // Adds the button, re-checks the three-effect limit and switches the controls to their playing
    // state.
    addEffectView(effect);
    updateAddEffectButton();
    setPlayPauseVisible(false);
  }

  @Override
  public void onEffectDeleted(SoundItem effect) {

    // The iterator's remove avoids a ConcurrentModificationException. The break means only the
    // first matching button is removed.
    Iterator<EffectButton> iterator = effectViews.iterator();
    while (iterator.hasNext()) {
      EffectButton view = iterator.next();
      if (view.getEffect().equals(effect)) {
        views.boxEffects.removeView(view.getView());
        iterator.remove();
        break;
      }
    }
    updateAddEffectButton();
  }

  @Override
  public void onVolumeChanged(SoundItem effect, int level) {
    // Only the first button whose effect equals the given one is updated. No match changes
    // nothing.
    for (EffectButton view : effectViews) {
      if (view.getEffect().equals(effect)) {
        view.setVolume(level);
        break;
      }
    }
  }

  private void showTimerIdle() {
    // Show the normal timer button and hide the countdown
    views.btnClock.setVisibility(View.VISIBLE);
    views.boxTimer.setVisibility(View.GONE);

    gongController.hide();
  }

  @Override
  public void onTimerEnd() {
    // Sets the controls to idle directly. Resetting the index makes the next dialog preselect "no
    // timer".
    SubscriptionState.onTimerEnd();

    // Hide the timed text button and then shows the normal timer button
    views.boxTimer.setVisibility(View.GONE);
    views.btnClock.setVisibility(View.VISIBLE);

    views.btnPlay.setVisibility(View.VISIBLE);
    views.btnPause.setVisibility(View.GONE);

    gongController.hide();

    selectedTimerIndex = 0;
  }

  @Override
  public void onBackPressed() {
    // Clears the scene selection and the notification before returning to HomeActivity. onCreate
    // also calls this when no scene is selected.
    sceneController().unselect();

    ModulesManager.getInstance().getNotification().hide();

    Intent intent = new Intent(this, HomeActivity.class);
    startActivity(intent);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sound);

    // Select the scene passed in the intent
    Bundle bundle = getIntent().getExtras();
    // Without extras the previously selected scene stays. A missing "scene_id" key reads as 0.
    if (bundle != null) {
      int id = bundle.getInt("scene_id");
      sceneController().select(id);
    }

    SoundEntry scene = sceneController().getSelected();

    // On this path views stays null, so the banner block below is skipped, while initBilling still
    // runs.
    if (scene == null) {
      onBackPressed();
    } else {
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      // Must come after setContentView, because its findViewById calls search that layout.
      views = new ViewHolder();

      // The information corresponding to the current scene
      applySceneInfo(scene.getTheme());

      loadTimerLabels();
      setupPlayPauseButtons();
      setupTimerButtons();
      setupVolumeControl();

      addEffectViews(scene.getData().getEffects());

      // Created here so that refreshTimerUi in onResume can show or hide it.
      gongController = new GongButton(this, views.btnGong);

      setupBannerAd();

      // Subscribes to effect additions, deletions and volume changes.
      sceneController().addListener(this);
    }

    // Load the banner ad
    if (views != null && views.bannerAdView != null) {
      views.bannerAdView.loadAd();
    }

    initBilling();
  }

  @Override
  public void onDestroy() {

    // Detaches from the long-lived effects module so it no longer calls back into this finished
    // activity.
    sceneController().removeListener(this);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Volume keys are consumed here. Flags of 0 change the music stream without the system volume
    // UI, and the slider is synced right after.
    switch (keyCode) {

      case KeyEvent.KEYCODE_VOLUME_UP:
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_RAISE, 0);
        syncVolumeSeekBar();
        return true;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
            AudioManager.ADJUST_LOWER, 0);
        syncVolumeSeekBar();
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    handleIntent(intent);
  }

  @Override
  protected void onPause() {
    timerController().removeListener(this);
    // Passing null replaces the playback listener rather than removing this one.
    playbackController().addListener(null);

    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

    syncVolumeSeekBar();

    // Listen for timer ticks
    timerController().addListener(this);
    // Re-attaches the listeners that onPause dropped, then redraws from module state.
    playbackController().addListener(this);

    refreshTimerUi();

    setPlayPauseVisible(!playbackController().isPlaying());

    // An idle timer resets the dialog's preselection to "no timer".
    if (!timerController().isRunning()) {
      selectedTimerIndex = 0;
    }

    AdsBridge.onResume();

    Analytics.logBreadcrumb(getSceneKey());
  }

  @Override
  public void onStart() {
    super.onStart();
    // The observer is registered only while the activity is started.
    registerVolumeObserver();
  }

  @Override
  public void onStop() {
    unregisterVolumeObserver();
    super.onStop();
  }

  /**
   * Caches the views found in activity_sound and applies the app fonts once.
   */
  private class ViewHolder {

    Button btnPlay;
    Button btnPause;
    Button btnClock;
    Button btnGong;

    SeekBar seekBarVolume;
    ViewGroup boxTimer;

    Button btnRunningTimer;
    TextView textCountDown;
    TextView textTitle;
    ViewGroup boxEffects;
    ViewGroup boxEffectVolumeControl;

    SeekBar seekBarEffectVolume;
    TextView textEffectName;
    ImageView backgroundImage;
    View btnAddEffect;
    BannerAdView bannerAdView;

    ViewHolder() {

      btnPlay = findViewById(R.id.btnPlay);
      btnPause = findViewById(R.id.btnPause);
      btnClock = findViewById(R.id.btnClock);
      btnGong = findViewById(R.id.btnGong);
      seekBarVolume = findViewById(R.id.seekBarVolume);
      boxTimer = findViewById(R.id.boxTimer);
      btnRunningTimer = findViewById(R.id.btnRunningTimer);
      textCountDown = findViewById(R.id.textCountDown);
      textTitle = findViewById(R.id.textTitle);
      boxEffects = findViewById(R.id.boxEffects);
      boxEffectVolumeControl = findViewById(R.id.boxEffectVolueControl);
      seekBarEffectVolume = findViewById(R.id.seekBarEffectVolume);
      textEffectName = findViewById(R.id.textEffectName);
      backgroundImage = findViewById(R.id.backgroundImage);
      btnAddEffect = findViewById(R.id.btn_add_effect);
      bannerAdView = findViewById(R.id.bannerAdView);

      applyTextStyles();
    }

    private void applyTextStyles() {
      TypefaceHelper.applyFont(textTitle);
      TypefaceHelper.applyFont(textEffectName);
      TypefaceHelper.applyBoldFont(textCountDown);
    }
  }

  private void setupBannerAd() {
    // The banner's purchase action opens the subscription screen.
    views.bannerAdView.setup(this::onPurchaseClicked);
  }

  private void onPurchaseClicked(View v) {
    SubscriptionLauncher.open(this);
  }

  private void hideBannerAd() {
    // Hides the ad banner and turns ads off
    views.bannerAdView.setVisibility(View.GONE);
    SubscriptionState.disable();
  }

  /**
   * Builds a button for each existing effect, wires the add button and applies the three-effect
   * limit.
   */
  private void addEffectViews(List<EffectEntry> effects) {
    for (int i = 0; i < effects.size(); i++) {
      addEffectView(effects.get(i));
    }

    views.btnAddEffect.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onAddEffectClicked();
      }
    });
    updateAddEffectButton();
  }

  private void startAudio() {
    sceneController().play();
  }

  private void stopAudio() {
    sceneController().stop();
  }

  private String getSceneKey() {
    // The effects module's current name, used as an analytics parameter.
    return sceneController().getCurrentName();
  }

  private EffectsModule sceneController() {
    // Fetched from ModulesManager on every call, not cached.
    return ModulesManager.getInstance().getEffects();
  }

  private PlaybackModule playbackController() {
    return ModulesManager.getInstance().getPlayback();
  }

  private TimerModule timerController() {
    return ModulesManager.getInstance().getTimer();
  }
}
