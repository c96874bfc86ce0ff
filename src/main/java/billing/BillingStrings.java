/*
 * Collects the string resource ids that the subscription tray reads: badges, plan titles, option
 * prices, call-to-action labels, trial texts, prices and the trial lines shown under the call to
 * action. The values are R ids, not text, so a caller resolves them with getString.
 */
package billing;

import net.syvovel.naturesounds.R;

/**
 * The subscription tray's strings.
 */
public final class BillingStrings {
    public static final int mostPopularBadge = R.string.billing_badge_most_popular;
    public static final int discountPercentageBadge = R.string.billing_badge_discount_percentage;
    public static final int titleAnnual = R.string.billing_title_annual;
    public static final int titleMonthly = R.string.billing_title_monthly;
    public static final int titleWeekly = R.string.billing_title_weekly;
    /**
     * Annual, monthly and weekly plans each get one id for every kind of text here, so a caller
     * picks the id by the plan's period. The three CTA labels are the exception.
     */
    public static final int optionPriceAnnual = R.string.billing_option_price_annual;
    public static final int optionPriceMonthly = R.string.billing_option_price_monthly;
    public static final int optionPriceWeekly = R.string.billing_option_price_weekly;
    /**
     * The call-to-action has three labels: for a trial, plain, and claim.
     */
    public static final int ctaTrial = R.string.billing_cta_trial;
    public static final int ctaPlain = R.string.billing_cta_plain;
    public static final int ctaClaim = R.string.billing_cta_claim;
    public static final int trialAnnual = R.string.billing_trial_annual;
    public static final int trialMonthly = R.string.billing_trial_monthly;
    public static final int trialWeekly = R.string.billing_trial_weekly;
    public static final int priceAnnual = R.string.billing_price_annual;
    public static final int priceMonthly = R.string.billing_price_monthly;
    public static final int priceWeekly = R.string.billing_price_weekly;
    public static final int trialBelowCtaAnnual = R.string.billing_trial_below_cta_annual;
    public static final int trialBelowCtaMonthly = R.string.billing_trial_below_cta_monthly;
    public static final int trialBelowCtaWeekly = R.string.billing_trial_below_cta_weekly;

    private BillingStrings() {
    }
}
