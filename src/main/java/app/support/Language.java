/*
 * Lists the selectable languages. Each one holds a locale code, the string resource for its name,
 * and whether the custom fonts should be applied to it. fromCode resolves a code through a map
 * that is filled on first use. TypefaceHelper reads the font flag to decide whether to change a
 * TextView's typeface.
 */
package app.support;

import java.util.HashMap;
import java.util.Map;

import net.syvovel.naturesounds.R;

public enum Language {
  ENGLISH("en", R.string.native_lang_english, true),
  MALAY("ms", R.string.native_lang_malay, true),
  CZECH("cs", R.string.native_lang_czech, true),
  GERMAN("de", R.string.native_lang_german, true),
  SPANISH("es", R.string.native_lang_spanish, true),
  FRENCH("fr", R.string.native_lang_french, true),
  /**
   * Uses the code "in", so a lookup with "id" finds nothing.
   */
  INDONESIAN("in", R.string.native_lang_indonesian, true),
  ITALIAN("it", R.string.native_lang_italian, true),
  HUNGARIAN("hu", R.string.native_lang_hungarian, true),
  DUTCH("nl", R.string.native_lang_dutch, true),
  POLISH("pl", R.string.native_lang_polish, true),
  PORTUGUESE("pt", R.string.native_lang_portuguese, true),
  ROMANIAN("ro", R.string.native_lang_romanian, true),
  SLOVAK("sk", R.string.native_lang_slovak, true),
  SWEDISH("sv", R.string.native_lang_swedish, true),
  VIETNAMESE("vi", R.string.native_lang_vietnamese, true),
  TURKISH("tr", R.string.native_lang_turkish, true),
  RUSSIAN("ru", R.string.native_lang_russian, true),
  HINDI("hi", R.string.native_lang_hindi, false),
  THAI("th", R.string.native_lang_thai, false),
  KOREAN("ko", R.string.native_lang_korean, false),
  JAPANESE("ja", R.string.native_lang_japanese, false),
  CHINESE_SIMPLIFIED("zh", R.string.native_lang_chinese_simplified, false),
  /**
   * The only code that carries a region, so a lookup must pass exactly "zh_TW". A plain "zh"
   * resolves to the simplified variant.
   */
  CHINESE_TRADITIONAL("zh_TW", R.string.native_lang_chinese_traditional, false);

  private String code;
  private int nameResId;
  /**
   * False for Hindi, Thai, Korean, Japanese and both Chinese variants.
   */
  private boolean customFontSupported;

  /**
   * Stays null until the first fromCode call, then holds every constant keyed by its code.
   */
  private static Map<String, Language> lookupByCode = null;

  Language(String code, int nameResId, boolean customFontSupported) {
    this.code = code;
    this.nameResId = nameResId;
    this.customFontSupported = customFontSupported;
  }

  /**
   * Returns null for a null or unknown code. Because all codes are distinct, no constant
   * overwrites another in the map.
   */
  public static Language fromCode(String code) {
    if (lookupByCode == null) {
      lookupByCode = new HashMap<>();
      for (Language lang : Language.values()) {
        lookupByCode.put(lang.getCode(), lang);
      }
    }

    return lookupByCode.get(code);
  }

  public String getCode() {
    return code;
  }

  public int getNameResId() {
    return nameResId;
  }

  public boolean isCustomFontSupported() {
    return customFontSupported;
  }
}
