/*
 * Builds a dialog without a title from a layout chosen on its Builder. The constructor inflates
 * the layout, wraps it in a ScrollView when asked, sets it as the content, stretches the window to
 * full width and applies the cancelable setting. Builder.show creates and shows the dialog in one
 * step. getInputView walks the inflated tree for the first EditText.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.LayoutRes;

/**
 * A dialog that shows one inflated layout, wrapped in a ScrollView when it is built scrollable.
 */
public class CustomViewDialog extends Dialog {

    private final View customView;
    private final View contentView;

    protected CustomViewDialog(Builder builder) {
        super(builder.context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a null parent, the layout params declared on the layout's root are ignored.
        // layoutRes stays 0 unless customView was called, and inflating 0 fails.
        customView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null, false);
        if (builder.scrollable) {
            ScrollView scrollView = new ScrollView(builder.context);
            scrollView.addView(customView);
            contentView = scrollView;
        } else {
            contentView = customView;
        }
        setContentView(contentView);
        // Full width and content height, in place of the dialog theme's default size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(builder.cancelable);
    }

    public View getCustomView() {
        return customView;
    }

    /** The view set on the window: the custom view, or the ScrollView around it. */
    public View getContentView() {
        return contentView;
    }

    /** The first text field of the custom view, or null when it has none. */
    public EditText getInputView() {
        return findInput(customView);
    }

    /**
     * Searches depth-first in child order, checking a view before its children. In a layout with
     * two fields, the one earlier in the tree wins, and a layout with no field gives null.
     */
    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText input = findInput(group.getChildAt(i));
                if (input != null) {
                    return input;
                }
            }
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private boolean scrollable;
        /**
         * Dialogs are cancelable unless cancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder customView(@LayoutRes int layoutRes, boolean scrollable) {
            this.layoutRes = layoutRes;
            this.scrollable = scrollable;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomViewDialog show() {
            CustomViewDialog dialog = new CustomViewDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
