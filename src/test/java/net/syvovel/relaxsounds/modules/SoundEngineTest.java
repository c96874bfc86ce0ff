/*
 * Runs ModulesManager's effects, playback, timer and gong modules against a real SoundService,
 * with ShadowMediaPlayer in place of audio. setUp clears the static Prefs and ModulesManager
 * singletons so each test gets fresh preferences and a new module graph. It then hands the
 * service's binder to bindService, asks for the playback module and drains the main looper, so
 * that connection is made before a test acts. Robolectric only records startService, so
 * runStartedService delivers the next start intent and must follow every action that starts the
 * service. Every MediaPlayer created is recorded, and player(resId) finds the newest one for a raw
 * resource.
 */
package net.syvovel.relaxsounds.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.purchase.SoundItem;
import app.support.Prefs;
import net.syvovel.naturesounds.R;
import sounds.EffectEntry;
import sounds.SceneType;

/**
 * The modules as ModulesManager joins them, with the real SoundService bound and started.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every shadow in creation order, including earlier players for the same sound; tests
     * clear it when only new players should count.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ServiceController<SoundService> service;

    @Before
    public void setUp() throws Exception {
        // Static state outlives a test while Robolectric gives each test a new Application, so
        // both singletons are cleared first.
        reset(Prefs.class, "preferences");
        reset(ModulesManager.class, "instance");
        Prefs.initialize(app);
        ModulesManager.install(app);
        // Every data source reports a length of 60,000 ms with no preparation delay, so players
        // are prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        service = Robolectric.buildService(SoundService.class).create();
        // Any bindService for SoundService connects to this binder, so the modules talk to the
        // very instance the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), service.get().onBind(null));
        ModulesManager.getInstance().getPlayback();
        idle(Duration.ZERO);
    }

    private static void reset(Class<?> type, String field) throws Exception {
        var f = type.getDeclaredField(field);
        f.setAccessible(true);
        // Setting with a null target works only for a static field; an instance field would throw
        // NullPointerException.
        f.set(null, null);
    }

    private static void idle(Duration duration) {
        // Moves the fake clock ahead by duration and runs the main-looper tasks due by then;
        // Duration.ZERO runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the start command the playback module sent, as the system would. */
    private void runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SoundService.class.getName(), started.getComponent().getClassName());
        // Uses flags 0 and start id 1; the tests that start the service again directly use ids 2
        // and 3.
        service.withIntent(started).startCommand(0, 1);
    }

    private ShadowMediaPlayer player(int resId) {
        // Keeps scanning to the end so the newest player for the resource wins; it returns null
        // when none was made, which the gong test checks.
        ShadowMediaPlayer found = null;
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == resId) {
                found = p;
            }
        }
        return found;
    }

    private Notification posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void selectingAScenePlaysItsTrackAndEffectsInTheForegroundService() {
        EffectsModule effects = ModulesManager.getInstance().getEffects();
        effects.select(SceneType.OCEAN.getId());
        runStartedService();
        // Another scene while the first plays: the service swaps the sounds.
        effects.select(SceneType.CAMPFIRE.getId());
        runStartedService();

        assertTrue(service.get().isPlaying());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notification_sounds_playing), notification.extras.getString(Notification.EXTRA_TEXT));
        // The ocean player was released when campfire replaced it.
        assertEquals(ShadowMediaPlayer.State.END, player(R.raw.ocean_main).getState());
        for (int resId : new int[]{R.raw.fire_main, R.raw.fire_wind, R.raw.fire_owls}) {
            assertEquals(ShadowMediaPlayer.State.STARTED, player(resId).getState());
        }
        // Volumes are the mix levels divided by 100, so campfire's main track sits at 80 and the
        // owls at 30.
        assertEquals(0.8f, player(R.raw.fire_main).getLeftVolume(), 0.001f);
        assertEquals(0.3f, player(R.raw.fire_owls).getLeftVolume(), 0.001f);
    }

    @Test
    public void pauseStopsTheServiceAndPlayResumesTheScene() {
        EffectsModule effects = ModulesManager.getInstance().getEffects();
        effects.select(SceneType.OCEAN.getId());
        runStartedService();
        assertTrue(effects.isActive());

        effects.stop();
        assertFalse(effects.isActive());
        assertFalse(service.get().isPlaying());
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // Cleared so that the STARTED checks below can only be met by players made on resume.
        players.clear();
        effects.play();
        runStartedService();
        assertTrue(service.get().isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, player(R.raw.ocean_main).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, player(R.raw.ocean_seagulls).getState());
    }

    @Test
    public void theServicePlaysTheSceneAgainAfterAPauseAFadeOutOrAStopOfItsSounds() {
        ModulesManager modules = ModulesManager.getInstance();
        modules.getEffects().select(SceneType.OCEAN.getId());
        runStartedService();

        // Paused on the service directly; a later start command alone must restart the same scene.
        service.get().pausePlayer();
        assertFalse(service.get().isPlaying());
        service.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.STARTED, player(R.raw.ocean_main).getState());

        service.get().fadeOutPlayer(500);
        // One second covers the 500 ms fade, after which the start command must create fresh
        // players.
        idle(Duration.ofSeconds(1));
        players.clear();
        service.startCommand(0, 3);
        assertEquals(ShadowMediaPlayer.State.STARTED, player(R.raw.ocean_main).getState());

        // Once the service's sounds are cleared, play from the playback module sends the scene
        // again.
        modules.getPlayback().clearSounds();
        players.clear();
        modules.getPlayback().play();
        runStartedService();
        assertEquals(ShadowMediaPlayer.State.STARTED, player(R.raw.ocean_main).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, player(R.raw.ocean_seagulls).getState());
    }

    @Test
    public void theGongSoundsBeforeTheTimerEndsPlayback() {
        ModulesManager modules = ModulesManager.getInstance();
        modules.getEffects().select(SceneType.OCEAN.getId());
        runStartedService();
        // With gong time 1 and a two-minute timer, the gong is expected between 59 and 61 seconds
        // in, while the sounds still play.
        modules.getGong().setGongTime(1);
        TimerModule timer = modules.getTimer();
        timer.setTime(2 * 60 * 1000);

        idle(Duration.ofSeconds(59));
        assertNull(player(R.raw.gong_bell));
        idle(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.STARTED, player(R.raw.gong_bell).getState());
        assertTrue(modules.getPlayback().isPlaying());

        // At 121 s the timer has run out, and playback, the service and the notification are all
        // gone.
        idle(Duration.ofSeconds(60));
        assertFalse(timer.isRunning());
        assertFalse(modules.getPlayback().isPlaying());
        assertFalse(service.get().isPlaying());
        assertNull(posted());
    }

    @Test
    public void notificationActionsReachTheModules() throws Exception {
        ModulesManager modules = ModulesManager.getInstance();
        modules.getEffects().select(SceneType.LAKE.getId());
        runStartedService();
        modules.getTimer().setTime(60 * 60 * 1000);
        // Lets the timer post its notification, which then offers cancel timer as the third
        // action.
        idle(Duration.ofSeconds(1));
        Notification notification = posted();
        assertEquals(app.getString(R.string.notification_cancel_timer), notification.actions[2].title.toString());

        // Pause, from the action the playing notification offers first.
        notification.actions[0].actionIntent.send();
        idle(Duration.ZERO);
        assertFalse(modules.getPlayback().isPlaying());
        notification = posted();
        assertEquals(app.getString(R.string.notification_sounds_paused), notification.extras.getString(Notification.EXTRA_TEXT));

        notification.actions[0].actionIntent.send();
        idle(Duration.ZERO);
        assertTrue(modules.getPlayback().isPlaying());
        // Resuming starts the service again, so its start command is delivered before the next
        // action.
        runStartedService();

        posted().actions[1].actionIntent.send();
        idle(Duration.ZERO);
        assertFalse(modules.getTimer().isRunning());
        assertFalse(modules.getPlayback().isPlaying());
        assertNull(posted());
    }

    @Test
    public void mixChangesReachThePlayerAndComeBackFromPrefs() throws Exception {
        EffectsModule effects = ModulesManager.getInstance().getEffects();
        effects.select(SceneType.CAMPFIRE.getId());
        runStartedService();

        // Index 1 of campfire's default effects is owls; once wind is deleted below, owls moves to
        // index 0.
        EffectEntry owls = effects.getSelected().getData().getEffects().get(1);
        owls.setVolume(70);
        effects.updateEffect(owls);
        effects.addEffect(new EffectEntry(SoundItem.CRICKETS, 50));
        effects.deleteEffect(SoundItem.WIND);
        // Sets the main track level: 40 becomes 0.4 on fire_main and is stored as the track level.
        effects.setEffectVolume(40);

        assertEquals(0.7f, player(R.raw.fire_owls).getLeftVolume(), 0.001f);
        assertEquals(ShadowMediaPlayer.State.STARTED, player(R.raw.night_main).getState());
        assertEquals(ShadowMediaPlayer.State.END, player(R.raw.fire_wind).getState());
        assertEquals(0.4f, player(R.raw.fire_main).getLeftVolume(), 0.001f);

        // A fresh manager over the same Prefs, so the selection below is read back from what the
        // changes stored.
        reset(ModulesManager.class, "instance");
        ModulesManager.install(app);
        var restored = ModulesManager.getInstance().getEffects().getSelected();
        assertEquals(SceneType.CAMPFIRE, restored.getScene());
        assertEquals(40, restored.getData().getTrackLevel().getVolume());
        List<EffectEntry> mix = restored.getData().getEffects();
        assertEquals(2, mix.size());
        assertEquals(SoundItem.OWLS, mix.get(0).getSound());
        assertEquals(70, mix.get(0).getVolume());
        assertEquals(SoundItem.CRICKETS, mix.get(1).getSound());
        assertEquals(50, mix.get(1).getVolume());
    }
}
