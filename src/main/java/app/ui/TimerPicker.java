/*
 * Drives a custom timer dialog with separate hour and minute number pickers. On setup it restores
 * the last chosen duration from preferences, pads the displayed values to two digits, and applies
 * the app font. When the start button is pressed, the total in minutes is saved back to the same
 * preference key and then passed to the listener. The listener is stored after the button is
 * wired, which is fine because a click can only happen after the constructor returns.
 */
package app.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;

import app.support.Prefs;
import app.support.TypefaceHelper;

import net.syvovel.naturesounds.R;

public class TimerPicker {
  private NumberPicker hourPicker;
  private NumberPicker minutePicker;

  private TimerListener listener;

  public TimerPicker(View root, TimerListener listener) {
    bindLabels(root);
    setupPickers(root);
    setupStartButton(root);
    this.listener = listener;
  }

  private void bindLabels(View container) {
    TypefaceHelper.applyFont(container.findViewById(R.id.timer_colon));
    TypefaceHelper.applyFont(container.findViewById(R.id.dialog_header));
    TypefaceHelper.applyFont(container.findViewById(R.id.hours_label));
    TypefaceHelper.applyFont(container.findViewById(R.id.minutes_label));
  }

  /**
   * The saved value is total minutes. For example, 135 splits into 2 hours and 15 minutes. Whether
   * these values fit each picker's range depends on the range set in the layout.
   */
  private void setupPickers(View container) {
    int lastSavedMinutes = Prefs.getValue(Prefs.CUSTOM_TIMER_LAST_SELECTED_MINUTES);
    int lastSavedHours = lastSavedMinutes / 60;
    int lastSavedLeftMinutes = lastSavedMinutes % 60;
    hourPicker = container.findViewById(R.id.hour_picker);
    hourPicker.setValue(lastSavedHours);
    minutePicker = container.findViewById(R.id.minute_picker);
    minutePicker.setValue(lastSavedLeftMinutes);
    Typeface font = TypefaceHelper.getTypeface(container.getContext(), TypefaceHelper.FontType.LATO_BOLD);
    hourPicker.setTypeface(font);
    minutePicker.setTypeface(font);
    // Pads single digits only. For example, 7 shows as "07" and 12 shows as "12".
    NumberPicker.Formatter formatter = value -> {
      String valueText = String.valueOf(value);
      if (value < 10) {
        valueText = "0" + valueText;
      }
      return valueText;
    };

    hourPicker.setFormatter(formatter);
    minutePicker.setFormatter(formatter);
  }

  private void setupStartButton(View container) {
    Button startButton = container.findViewById(R.id.btn_start_timer);
    TypefaceHelper.applyFont(startButton);
    startButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmSelection();
      }
    });
  }

  /**
   * This reverses the split done in setupPickers, so 2 hours and 15 minutes gives 2 * 60 + 15 =
   * 135. The value is saved before the listener runs, so it is stored even if the listener throws.
   */
  private void confirmSelection() {
    int selectedMinutes = hourPicker.getValue() * 60 + minutePicker.getValue();
    Prefs.putValue(Prefs.CUSTOM_TIMER_LAST_SELECTED_MINUTES, selectedMinutes);
    listener.onTimeSelected(selectedMinutes);
  }

  public interface TimerListener {
    void onTimeSelected(int minutes);
  }
}
