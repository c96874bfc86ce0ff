/*
 * Static helpers that read values from a context's theme, derive colors from them, and show or
 * hide the keyboard for a CustomViewDialog. Each TypedArray-based resolver obtains a one-attribute
 * array, reads index 0 with a fallback and recycles the array in a finally block, so it is
 * released on every return path. Colors flow from resolveColor into createColorStateList and
 * getHintColor, both of which start from textColorPrimary. hideKeyboard and showKeyboard require
 * the DialogInterface to be a CustomViewDialog and do nothing when it has no input view.
 */
package ui.theme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import dialogs.Gravity;
import dialogs.CustomViewDialog;

public class ThemeUtils {
    @ColorInt
    public static int withAlpha(@ColorInt int baseColor, float alpha) {
        // The factor scales the color's existing alpha rather than replacing it. An opaque color
        // with 0.4 gives round(255 × 0.4) = 102, while a color already at alpha 128 gives
        // round(51.2) = 51.
        int a = Math.round(Color.alpha(baseColor) * alpha);
        int r = Color.red(baseColor);
        int g = Color.green(baseColor);
        int b = Color.blue(baseColor);
        return Color.argb(a, r, g, b);
    }

    public static ColorStateList createColorStateList(Context context, int baseColor) {
        int defaultThemeColor = resolveColor(context, android.R.attr.textColorPrimary);
        // A base of 0 (transparent black) is read as "no color" and replaced by the theme's
        // primary text color, so a fully transparent base cannot be requested this way.
        if (baseColor == 0) {
            baseColor = defaultThemeColor;
        }
        // The disabled state keeps the same RGB at 40% of the base alpha.
        int disabledColor = withAlpha(baseColor, 0.4f);
        // States are matched in order. The first entry matches views that are not enabled; the
        // empty set matches anything and so must come last.
        int[][] states = new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]};
        int[] colors = new int[]{disabledColor, baseColor};
        return new ColorStateList(states, colors);
    }

    @ColorInt
    public static int getColorCompat(Context context, @ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }

    /**
     * Picks opaque black when isDarkColor says the foreground is dark, otherwise opaque white.
     * The result has alpha 255 × 0.3, which rounds to 77.
     */
    @ColorInt
    public static int getHintColor(Context context) {
        int foregroundColor = resolveColor(context, android.R.attr.textColorPrimary);
        return withAlpha(isDarkColor(foregroundColor) ? Color.BLACK : Color.WHITE, 0.3f);
    }

    /**
     * Maps Gravity to the integer stored in the theme attribute: CENTER is 1, END is 2, and START
     * or anything else is 0. resolveGravity applies the reverse mapping.
     */
    private static int toGravityIndex(Gravity gravity) {
        switch (gravity) {
            case CENTER: return 1;
            case END: return 2;
            default: return 0;
        }
    }

    public static void hideKeyboard(@NonNull final DialogInterface dialog, @NonNull CustomViewDialog.Builder builder) {
        // The dialog must actually be a CustomViewDialog, or this cast throws.
        CustomViewDialog dialogView = (CustomViewDialog) dialog;

        // With no input field there is no keyboard to hide.
        if (dialogView.getInputView() == null) return;

        InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        // The focused view's window token is preferred and the content view's is the fallback; if
        // neither exists, no hide request is made.
        IBinder windowToken = null;
        View focusedView = dialogView.getCurrentFocus();
        if (focusedView != null) {
            windowToken = focusedView.getWindowToken();
        } else if (dialogView.getContentView() != null) {
            windowToken = dialogView.getContentView().getWindowToken();
        }

        if (windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static boolean isDarkColor(@ColorInt int color) {
        // Darkness is one minus the weighted luma (0.299, 0.587, 0.114) over 255; alpha is
        // ignored. Pure red gives luma 76.245 and darkness about 0.70, so it is dark. Gray 128
        // gives about 0.498, so it is not dark.
        double darkness = 1.0D - (0.299D * Color.red(color) + 0.587D * Color.green(color) + 0.114D * Color.blue(color)) / 255.0D;
        return darkness >= 0.5D;
    }

    /**
     * Returns false for a null or empty array.
     */
    public static <T> boolean contains(@NonNull T query, @Nullable T[] array) {
        if (array == null || array.length == 0) {
            return false;
        } else {
            // equals is called on each element, so a null element throws NullPointerException, and
            // the match is by equals, not identity.
            for (T e: array) {
                //noinspection SuspiciousMethodCalls
                if (e.equals(query)) {
                    return true;
                }
            }

            return false;
        }
    }

    public static ColorStateList resolveColorStateList(Context context, @AttrRes int attr, ColorStateList defValue) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});

        ColorStateList csl;
        try {
            // peekValue gives null when the theme does not define the attribute, and then the
            // default is returned.
            TypedValue value = typedArray.peekValue(0);

            if (value == null) {
                csl = defValue;
                return csl;
            }

            // A literal color is wrapped by createColorStateList, which adds a 40% disabled state
            // and turns a literal 0 into textColorPrimary. Any other value type goes through
            // getColorStateList, which also resolves references to state-list resources.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                csl = ThemeUtils.createColorStateList(context, value.data);
            } else {
                if ((csl = typedArray.getColorStateList(0)) == null) {
                    csl = defValue;
                    return csl;
                }
            }
        } finally {
            // finally runs before either early return completes, so the array is recycled on every
            // path.
            typedArray.recycle();
        }

        return csl;
    }

    public static boolean resolveBoolean(Context context, @AttrRes int attr) {
        return resolveBooleanOr(context, attr, false);
    }

    public static boolean resolveBooleanOr(Context context, @AttrRes int attr, boolean defValue) {
        boolean result;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});

        try {
            // getBoolean returns defValue when the attribute is absent.
            result = typedArray.getBoolean(0, defValue);
        } finally {
            typedArray.recycle();
        }

        return result;
    }

    @ColorInt
    public static int resolveColor(Context context, @AttrRes int attr) {
        // The default of 0 means an unresolved attribute yields transparent black, which
        // createColorStateList in turn treats as missing.
        return resolveColorOr(context, attr, 0);
    }

    @ColorInt
    public static int resolveColorOr(Context context, @AttrRes int attr, @ColorInt int defValue) {
        @ColorInt int result;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});

        try {
            result = typedArray.getColor(0, defValue);
        } finally {
            typedArray.recycle();
        }

        return result;
    }

    public static int resolveDimensionPixelSize(Context context, @AttrRes int attr) {
        // -1 is what callers receive when the attribute is not set.
        return resolveDimensionPixelSizeOr(context, attr, -1);
    }

    private static int resolveDimensionPixelSizeOr(Context context, @AttrRes int attr, int defValue) {
        int result;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});

        try {
            result = typedArray.getDimensionPixelSize(0, defValue);
        } finally {
            typedArray.recycle();
        }

        return result;
    }

    public static Drawable resolveDrawable(Context context, @AttrRes int attr) {
        return resolveDrawableOr(context, attr, null);
    }

    private static Drawable resolveDrawableOr(Context context, @AttrRes int attr, Drawable defValue) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});
        Drawable result;

        try {
            // getDrawable returns null when the attribute is absent, so the default is used;
            // resolveDrawable passes null as that default.
            Drawable drawable = typedArray.getDrawable(0);
            result = drawable;
            if (drawable != null) {
                return drawable;
            }

            result = defValue;
        } finally {
            typedArray.recycle();
        }

        return result;
    }

    @NonNull
    public static Gravity resolveGravity(Context context, @AttrRes int attr, @NonNull Gravity defValue) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});

        Gravity result;
        try {
            // The default is passed as its index, so an absent attribute maps back to defValue;
            // for example, END becomes 2 and returns END. Any stored value other than 1 or 2
            // yields START.
            switch (typedArray.getInt(0, toGravityIndex(defValue))) {
                // Returning from inside try still runs finally, so the array is recycled here too.
                case 1: return Gravity.CENTER;
                case 2: return Gravity.END;
            }

            result = Gravity.START;
        } finally {
            typedArray.recycle();
        }

        return result;
    }

    public static String resolveString(Context context, @AttrRes int attr) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, references are followed to the final value. string stays null
        // when the attribute is missing or its value is not text.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return (String) typedValue.string;
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void showKeyboard(@NonNull final DialogInterface dialog, @NonNull CustomViewDialog.Builder builder) {
        final CustomViewDialog dialogView = (CustomViewDialog) dialog;

        if (dialogView.getInputView() == null) return;

        // Posting to the input view runs the focus and keyboard request later on its message queue
        // rather than during this call.
        dialogView.getInputView().post(new Runnable() {
            @Override
            public void run() {
                // Focus is requested first so that showSoftInput targets the view that should
                // receive typing.
                dialogView.getInputView().requestFocus();

                InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT, so the system may decline to show the keyboard.
                    imm.showSoftInput(dialogView.getInputView(), InputMethodManager.SHOW_IMPLICIT);
                }

            }
        });
    }
}
