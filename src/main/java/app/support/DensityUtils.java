/*
 * Converts dp to pixels using the display density, which is read once and then cached statically.
 */
package app.support;

import android.content.Context;

public class DensityUtils {

  private static float density = -1f;

  public static int dpToPx(int dpValue, Context context) {
    if (density == -1f) {
      loadDensity(context);
    }

    // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density 2.625
    // is 7.875, which becomes 8.
    return (int) (dpValue * density + 0.5f);
  }

  private static void loadDensity(Context context) {
    density = context.getResources().getDisplayMetrics().density;
  }

}
