/*
 * Loads font files from assets and applies them to TextViews, caching one Typeface per FontType in
 * a static map so each file is read only once. applyFontIfSupported first checks the current
 * language through LocaleManager and Language. For unrecognized codes or languages without custom
 * font support, it leaves the view's typeface unchanged. setFont and applyBoldFont skip that
 * check.
 */
package app.support;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypefaceHelper {
  private static Map<FontType, Typeface> cache = new HashMap<>();

  public enum FontType {
    LATO_BOLD("fonts/Lato-Bold.ttf"),
    DIDOT_MEDIUM("fonts/DidotMedium.ttf");

    private String fileName;

    FontType(String fileName) {
      this.fileName = fileName;
    }

    public String getFileName() {
      return this.fileName;
    }
  }

  public static Typeface getTypeface(Context context, FontType fontType) {
    Typeface result = cache.get(fontType);

    if (result == null) {
      // Throws if the asset file is missing. Nothing is cached in that case, so the next call
      // tries again.
      result = Typeface.createFromAsset(context.getAssets(), fontType.getFileName());
      cache.put(fontType, result);
    }

    return result;
  }

  private static Typeface loadTypeface(TextView textView, FontType fontType) {
    return getTypeface(textView.getContext(), fontType);
  }

  public static void applyFont(TextView textView) {
    // Applies Lato Bold only when the current language allows custom fonts.
    applyFontIfSupported(textView, FontType.LATO_BOLD);
  }

  public static void applyFontIfSupported(TextView textView, FontType fontType) {
    Language language = Language.fromCode(LocaleManager.getLanguageCode());

    // Null here means the current language code matches no Language constant.
    if (language != null) {
      if (language.isCustomFontSupported()) {
        setFont(textView, fontType);
      }
    }
  }

  public static void applyBoldFont(TextView textView) {
    setFont(textView, FontType.LATO_BOLD);
  }

  public static void setFont(TextView textView, FontType fontType) {
    textView.setTypeface(loadTypeface(textView, fontType));
  }
}
