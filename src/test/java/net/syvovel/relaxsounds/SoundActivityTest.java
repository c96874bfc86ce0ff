/*
 * Tests the scene player on the forest scene. Setup fakes media lengths, builds a playback service
 * and binds it, starts the process, opens the scene by id and clears the queued starts. The
 * helpers open dialogs and pick rows by index. Results are read from the ModulesManager
 * singleton's modules (playback, effects, timer, gong), from Prefs and from the activity's views,
 * so tests depend on that shared state.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.purchase.SoundItem;
import app.support.Prefs;
import app.support.TimeFormatter;
import dialogs.CustomViewDialog;
import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.billing.SubscriptionActivity;
import net.syvovel.relaxsounds.modules.EffectsModule;
import net.syvovel.relaxsounds.modules.ModulesManager;
import net.syvovel.relaxsounds.modules.SoundService;
import net.syvovel.relaxsounds.modules.TimerModule;
import sounds.EffectEntry;
import sounds.SceneType;

/** The scene player opened on the forest scene (creek and wind chimes) as Home opens it. */
@RunWith(RobolectricTestRunner.class)
public class SoundActivityTest {
    private MyApplication app;
    /**
     * The test creates this service itself so it can run start commands and check whether the
     * service stopped itself.
     */
    private ServiceController<SoundService> service;
    private SoundActivity activity;

    @Before
    public void openForestScene() {
        // Every media source reports 60,000 ms of length and no preparation delay, so players
        // prepare without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        service = Robolectric.buildService(SoundService.class).create();
        // Binding to the service from anywhere in the app returns this instance's binder instead
        // of starting a second service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SoundService.class), service.get().onBind(null));
        app = ProcessStart.run();
        Intent intent = new Intent(app, SoundActivity.class).putExtra("scene_id", SceneType.FOREST.getId());
        activity = Robolectric.buildActivity(SoundActivity.class, intent).setup().get();
        // A zero duration runs only the tasks already due and doesn't move the clock.
        idle(Duration.ZERO);
        // The starts made on opening, such as the entry paywall, are dropped so each test sees
        // only its own.
        shadowOf(app).clearNextStartedActivities();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The cast is unchecked, so a wrong dialog type throws ClassCastException where the result is
     * assigned.
     */
    private static <T> T latestDialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    /** Opens the timer dialog from the given button and picks a row of it. */
    private void chooseTimer(int button, int row) {
        view(button).performClick();
        AlertDialog dialog = latestDialog();
        // Rows used here: 2 starts a preset, 1 opens the custom picker, and 0 on the running-timer
        // button cancels.
        dialog.getListView().performItemClick(null, row, row);
    }

    /** Opens the custom picker from the given button and starts the time set on it. */
    private CustomViewDialog startCustomTimer(int button, int hours, int minutes) {
        // Row 1 opens the custom picker for both the clock and the running-timer button.
        chooseTimer(button, 1);
        CustomViewDialog picker = latestDialog();
        ((NumberPicker) picker.getCustomView().findViewById(R.id.hour_picker)).setValue(hours);
        ((NumberPicker) picker.getCustomView().findViewById(R.id.minute_picker)).setValue(minutes);
        picker.getCustomView().findViewById(R.id.btn_start_timer).performClick();
        return picker;
    }

    private EffectsModule effects() {
        return ModulesManager.getInstance().getEffects();
    }

    @Test
    public void pauseStopsThePlaybackServiceAndPlayStartsItAgain() {
        // The activity only asks for the service to start, so the test delivers the start command
        // itself with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SoundService.class.getName(), started.getComponent().getClassName());
        service.withIntent(started).startCommand(0, 1);
        assertTrue(service.get().isPlaying());

        view(R.id.btnPause).performClick();
        assertFalse(service.get().isPlaying());
        // Pausing makes the service stop itself as well as stopping playback.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(View.VISIBLE, view(R.id.btnPlay).getVisibility());

        view(R.id.btnPlay).performClick();
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(ModulesManager.getInstance().getPlayback().isPlaying());
        assertEquals(View.VISIBLE, view(R.id.btnPause).getVisibility());

        // Paused and played elsewhere (the notification), the buttons follow.
        effects().stop();
        assertEquals(View.VISIBLE, view(R.id.btnPlay).getVisibility());
        effects().play();
        assertEquals(View.VISIBLE, view(R.id.btnPause).getVisibility());
    }

    @Test
    public void presetTimerCountsDownAndCancelClearsIt() {
        chooseTimer(R.id.btnClock, 2);
        TimerModule timer = ModulesManager.getInstance().getTimer();
        assertTrue(timer.isRunning());
        // Three seconds on the fake clock bring the countdown below five minutes, and the label
        // shows the same formatted time.
        idle(Duration.ofSeconds(3));
        assertTrue(timer.getTimeRemaining() < 5 * 60_000);
        assertEquals(TimeFormatter.formatDuration(timer.getTimeRemaining()),
                ((TextView) view(R.id.textCountDown)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.boxTimer).getVisibility());

        chooseTimer(R.id.btnRunningTimer, 0);
        assertFalse(timer.isRunning());
        assertEquals(View.GONE, view(R.id.boxTimer).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnClock).getVisibility());
    }

    @Test
    public void customTimeFromThePickerStartsTheTimer() {
        CustomViewDialog picker = startCustomTimer(R.id.btnClock, 1, 30);

        assertFalse(picker.isShowing());
        // One hour and 30 minutes are stored as 90 minutes, and the remaining time is exactly 90 ×
        // 60,000 = 5,400,000 ms because the clock hasn't moved.
        assertEquals(90, (int) Prefs.getValue(Prefs.CUSTOM_TIMER_LAST_SELECTED_MINUTES));
        assertEquals(90 * 60_000, ModulesManager.getInstance().getTimer().getTimeRemaining());

        // 00:00 ends at once: playback stops and no timer is left running.
        assertTrue(ModulesManager.getInstance().getPlayback().isPlaying());
        startCustomTimer(R.id.btnRunningTimer, 0, 0);
        assertFalse(ModulesManager.getInstance().getTimer().isRunning());
        assertFalse(ModulesManager.getInstance().getPlayback().isPlaying());
        assertEquals(View.GONE, view(R.id.boxTimer).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnClock).getVisibility());
    }

    @Test
    public void mixerChangesAnEffectsLevelAndRemovesOne() {
        ViewGroup buttons = (ViewGroup) view(R.id.boxEffects);
        // The first effect button opens the mixer, which has a row for each effect.
        buttons.getChildAt(0).findViewById(R.id.btnEffect).performClick();
        CustomViewDialog mixer = latestDialog();
        // Rows go in at the top: the wind chimes first, then the creek.
        ViewGroup rows = mixer.getCustomView().findViewById(R.id.sound_boxes);
        // Rows are in reverse list order, so row 1 is the creek, which is index 0 in the effects
        // list.
        SeekBar creekLevel = rows.getChildAt(1).findViewById(R.id.volume_bar);
        // The listener is called directly with progress 80 from the user, which changes the
        // entry's volume and the button's label.
        shadowOf(creekLevel).getOnSeekBarChangeListener().onProgressChanged(creekLevel, 80, true);

        EffectEntry creek = effects().getSelected().getData().getEffects().get(0);
        assertEquals(SoundItem.CREEK, creek.getSound());
        assertEquals(80, creek.getVolume());
        assertEquals("80", ((TextView) buttons.getChildAt(0).findViewById(R.id.textVolume)).getText().toString());

        // Removing row 0, the wind chimes, leaves one effect and one button.
        rows.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        assertEquals(1, effects().getSelected().getData().getEffects().size());
        assertEquals(1, buttons.getChildCount());
    }

    @Test
    public void addingAFreeEffectAddsItAndAPremiumOneOpensThePaywall() {
        view(R.id.btn_add_effect).performClick();
        CustomViewDialog picker = latestDialog();

        // Whales is premium: tapping it opens the paywall and leaves the effects count at 2.
        picker.getCustomView().findViewWithTag(SoundItem.WHALES).performClick();
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, effects().getSelected().getData().getEffects().size());

        picker.getCustomView().findViewWithTag(SoundItem.SEAGULLS).performClick();
        // Seagulls is appended at index 2; with three effects the add button is hidden and the
        // picker closes.
        assertEquals(SoundItem.SEAGULLS, effects().getSelected().getData().getEffects().get(2).getSound());
        assertEquals(3, ((ViewGroup) view(R.id.boxEffects)).getChildCount());
        assertEquals(View.GONE, view(R.id.btn_add_effect).getVisibility());
        assertFalse(picker.isShowing());
    }

    @Test
    public void gongSettingReachesTheGongModule() {
        // A running timer is what makes the gong button visible.
        chooseTimer(R.id.btnClock, 2);
        assertEquals(View.VISIBLE, view(R.id.btnGong).getVisibility());
        view(R.id.btnGong).performClick();
        CustomViewDialog dialog = latestDialog();
        RadioGroup times = dialog.getCustomView().findViewById(R.id.gong_times);
        // The second option is stored as 15, and the bell sound is stored by resource name, not by
        // id.
        times.getChildAt(1).performClick();
        dialog.getCustomView().findViewById(R.id.btn_save_gong).performClick();

        assertTrue(ModulesManager.getInstance().getGong().isGongEnabled());
        assertEquals(15, (int) Prefs.getValue(Prefs.GONG_TIME_BEFORE_TIMER_ELAPSED));
        assertEquals(app.getResources().getResourceName(R.raw.gong_bell), Prefs.getValue(Prefs.SELECTED_GONG_SOUND));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backLeavesTheSceneForTheOneHome() throws Exception {
        activity.onBackPressed();
        // Back clears the selected scene and stops playback before finishing.
        assertNull(effects().getSelected());
        assertFalse(ModulesManager.getInstance().getPlayback().isPlaying());
        assertTrue(activity.isFinishing());
        // Home is started again from here: its launch mode makes that the Home below, not a second.
        Intent home = shadowOf(app).getNextStartedActivity();
        // Home is declared single-task, so this start brings back the Home below instead of making
        // a second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
    }
}
