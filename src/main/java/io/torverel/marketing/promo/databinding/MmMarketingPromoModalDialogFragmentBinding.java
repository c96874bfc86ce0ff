/*
 * Binds the promo modal dialog layout's views to typed fields so callers can reach them without
 * repeated lookups. Callers either use inflate, which builds the layout and then calls bind, or
 * pass an already-inflated root straight to bind. bind looks up ten child views by id and
 * constructs the binding only when every one is found. Otherwise it throws an exception naming the
 * first id it could not find. The layout root must be a ConstraintLayout, because bind casts it to
 * one.
 */
package io.torverel.marketing.promo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.torverel.marketing.promo.R;

/**
 * There is one public final field per view id that bind requires, and each is set once by the
 * private constructor, so a binding can only come from bind.
 */
public final class MmMarketingPromoModalDialogFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout buttonsContainer;

    @NonNull
    public final AppCompatImageView closeButton;

    @NonNull
    public final AppCompatImageView headerImage;

    @NonNull
    public final AppCompatTextView headerTitleText;

    @NonNull
    public final FrameLayout leftButton;

    @NonNull
    public final AppCompatTextView leftButtonText;

    @NonNull
    public final FrameLayout rightButton;

    @NonNull
    public final AppCompatTextView rightButtonText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView titleText;

    private MmMarketingPromoModalDialogFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout buttonsContainer, @NonNull AppCompatImageView closeButton,
            @NonNull AppCompatImageView headerImage, @NonNull AppCompatTextView headerTitleText,
            @NonNull FrameLayout leftButton, @NonNull AppCompatTextView leftButtonText,
            @NonNull FrameLayout rightButton, @NonNull AppCompatTextView rightButtonText,
            @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText) {
        this.rootView = rootView;
        this.buttonsContainer = buttonsContainer;
        this.closeButton = closeButton;
        this.headerImage = headerImage;
        this.headerTitleText = headerTitleText;
        this.leftButton = leftButton;
        this.leftButtonText = leftButtonText;
        this.rightButton = rightButton;
        this.rightButtonText = rightButtonText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MmMarketingPromoModalDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and nothing is attached, so the caller must place getRoot into a
        // hierarchy or set it as content itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MmMarketingPromoModalDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so the call returns the layout's own root rather than
        // parent, which is what bind needs. Attaching is done by hand below. If attachToParent is
        // true while parent is null, parent.addView throws NullPointerException.
        View root = inflater.inflate(R.layout.mm_marketing_promo_modal_dialog_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MmMarketingPromoModalDialogFragmentBinding bind(@NonNull View rootView) {
        // id always holds the id of the most recent lookup, so after the labeled block it names
        // the view that came back null.
        int id;
        // Each null lookup falls out of the nested ifs to the break, and only a complete set
        // returns from inside the block. For example, if header_image is absent, id is left at
        // R.id.header_image and the message names that resource.
        missingId: {
            id = R.id.buttons_container;
            // Lookups run in a fixed order, and the first null one stops the chain, so later views
            // are not checked.
            LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonsContainer != null) {
                id = R.id.close_button;
                AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
                if (closeButton != null) {
                    id = R.id.header_image;
                    AppCompatImageView headerImage = ViewBindings.findChildViewById(rootView, id);
                    if (headerImage != null) {
                        id = R.id.header_title_text;
                        AppCompatTextView headerTitleText = ViewBindings.findChildViewById(rootView, id);
                        if (headerTitleText != null) {
                            id = R.id.left_button;
                            FrameLayout leftButton = ViewBindings.findChildViewById(rootView, id);
                            if (leftButton != null) {
                                id = R.id.left_button_text;
                                AppCompatTextView leftButtonText = ViewBindings.findChildViewById(rootView, id);
                                if (leftButtonText != null) {
                                    id = R.id.right_button;
                                    FrameLayout rightButton = ViewBindings.findChildViewById(rootView, id);
                                    if (rightButton != null) {
                                        id = R.id.right_button_text;
                                        AppCompatTextView rightButtonText = ViewBindings.findChildViewById(rootView, id);
                                        if (rightButtonText != null) {
                                            id = R.id.subtitle_text;
                                            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                            if (subtitleText != null) {
                                                id = R.id.title_text;
                                                AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                if (titleText != null) {
                                                    // This cast throws ClassCastException when the
                                                    // inflated root is not a ConstraintLayout.
                                                    return new MmMarketingPromoModalDialogFragmentBinding((ConstraintLayout) rootView,
                                                            buttonsContainer, closeButton, headerImage, headerTitleText,
                                                            leftButton, leftButtonText, rightButton, rightButtonText,
                                                            subtitleText, titleText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Turns the numeric id into its full resource name so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        // bind throws rather than returning null, which is why every field can be declared
        // non-null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
