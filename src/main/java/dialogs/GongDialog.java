/*
 * Builds a dialog with two radio groups, one for the gong time before the timer ends and one for
 * the gong sound, and preselects both from Prefs. On save, the checked values go to the gong
 * module. Buttons are created in the same order as GongButton.presetMinutes and SOUNDS, and each
 * button's position is later mapped back to those arrays, so the arrays and the groups must stay
 * in step. Nothing is stored until save is pressed.
 */
package dialogs;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import api.GongApi;

import app.support.Prefs;
import app.ui.GongButton;

import net.syvovel.naturesounds.R;
import net.syvovel.relaxsounds.modules.ModulesManager;

/**
 * Chooses how long before the timer ends the gong sounds (or turns it off) and which gong sound
 * plays, and hands both to the gong module.
 */
public final class GongDialog {

    /**
     * Parallel to SOUND_NAMES: index i holds both the raw sound that is saved and the string that
     * labels it. The two arrays therefore need the same length and order.
     */
    private static final int[] SOUNDS = {R.raw.gong_bell};
    private static final int[] SOUND_NAMES = {R.string.gong_bell};

    private GongDialog() {
    }

    public static void show(AppCompatActivity activity) {
        final CustomViewDialog dialog = new CustomViewDialog.Builder(activity)
                .customView(R.layout.gong_dialog, true)
                .cancelable(true)
                .show();
        View root = dialog.getCustomView();
        final RadioGroup times = root.findViewById(R.id.gong_times);
        final RadioGroup sounds = root.findViewById(R.id.gong_sounds);

        int gongTime = Prefs.getValue(Prefs.GONG_TIME_BEFORE_TIMER_ELAPSED);
        for (int minutes : GongButton.presetMinutes) {
            // Any time that is no preset (0 before the first choice) shows as off.
            addChoice(times, timeLabel(activity, minutes), minutes == gongTime || (minutes == -1 && gongTime <= 0));
        }
        String gongSound = Prefs.getValue(Prefs.SELECTED_GONG_SOUND);
        for (int i = 0; i < SOUNDS.length; i++) {
            String name = activity.getResources().getResourceName(SOUNDS[i]);
            // Index 0 is always checked first. A later button whose full resource name matches the
            // stored sound is checked after it, and the group then unchecks index 0.
            addChoice(sounds, activity.getString(SOUND_NAMES[i]), i == 0 || name.equals(gongSound));
        }

        root.findViewById(R.id.btn_save_gong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GongApi gong = ModulesManager.getInstance().getGong();
                gong.setGongTime(GongButton.presetMinutes[checkedIndex(times)]);
                gong.saveGongSound(SOUNDS[checkedIndex(sounds)]);
                dialog.dismiss();
            }
        });
    }

    /**
     * Example: 120 gives the hours plural with quantity 2, 30 gives the minutes string with 30,
     * and -1 gives the off label.
     */
    private static String timeLabel(Context context, int minutes) {
        if (minutes == -1) {
            return context.getString(R.string.gong_off);
        }
        return minutes % 60 == 0
                ? context.getResources().getQuantityString(R.plurals.gong_hours_before, minutes / 60, minutes / 60)
                : context.getString(R.string.gong_minutes_before, minutes);
    }

    private static void addChoice(RadioGroup group, String label, boolean checked) {
        RadioButton button = new RadioButton(group.getContext());
        // A fresh id lets check() and getCheckedRadioButtonId() tell the buttons apart. The button
        // joins the group before check() so that the group can find it.
        button.setId(View.generateViewId());
        button.setText(label);
        group.addView(button);
        if (checked) {
            group.check(button.getId());
        }
    }

    /**
     * The checked id is turned back into a child position. That position indexes presetMinutes or
     * SOUNDS only because addChoice appended the buttons in array order.
     */
    private static int checkedIndex(RadioGroup group) {
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }
}
