/*
 * Lists the store product ids and groups them into an in-app catalog (AD_FREE alone) and a
 * subscription catalog (the other ten, in declaration order). Billing code maps purchase ids back
 * with findById. The three key methods return the pieces that initBilling concatenates for
 * BillingClientWrapper.
 */
package app.purchase;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum ProductId {
    AD_FREE("net.syvovel.naturesounds.adfree"),
    SUBSCRIPTION_ANNUAL("com.nature_annual_promo_1"),
    SUBSCRIPTION_ANNUAL_NEW("nature_sounds_pro_yearly"),
    ANNUAL_DISCOUNT_1("nature_sounds_pro_yearly_discount_1"),
    ANNUAL_DISCOUNT_2("nature_sounds_pro_yearly_discount_2"),
    ANNUAL_DISCOUNT_3("nature_sounds_pro_yearly_discount_3"),
    SUBSCRIPTION_ANNUAL_MARKETING_PROMO_60("marketing_promo_annual_60"),
    SUBSCRIPTION_ANNUAL_MARKETING_PROMO_75("marketing_promo_annual_75"),
    SUBSCRIPTION_ANNUAL_TRIAL("nature_sounds_pro_annual_trial"),
    SUBSCRIPTION_MONTHLY("nature_sounds_pro_monthly"),
    SUBSCRIPTION_WEEKLY("nature_sounds_pro_weekly");
    
    /**
     * The store id used in the catalogs and matched by findById.
     */
    private String productId;

    private ProductId(String productId) {
        this.productId = productId;
    }

    /**
     * The trailing number is appended as its decimal text.
     */
    public static String getKeyPrefix() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1Ohoy0nX9hBwVMhLsceYUGXoSZiMX+wDI5wQ8GIJmmpJln/GrMBkRi1SKqbk3U/scmQ+S5uryuf9zeedxeKXP8/UF" + 92;
    }

    public static String getKeySuffix() {
        return "JyyaZ5b6ktPCc2vsWtH7iGVzFmt38SPlMBGaqmvEGPfSln/RU0dvTpy7LVircUA+491h291wHAGRyO94SHbw9gQUqggcwfAox0eTucHEmnmikCJqWkjnYQ9wpPJer3axkrrkKDr/FXLwzW/2Jw+34BFbzTW+yNuRy6vG348Fsn2";
    }

    /**
     * Returns the literal with its bytes in reverse order; getBytes and new String both use the
     * platform default charset.
     */
    public static String getReversedKey() {
        byte[] bytes = "BAQADIQiWaZaSOi8F7zlR8LSdCwdh0QGnlg2cXuLr1so934S5nMpbCmzS0Juxf3G0j0ZV7Lu+Ydat69V/aNkZ+".getBytes();
        byte[] reversed = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reversed[i] = bytes[(bytes.length - i) - 1];
        }
        return new String(reversed);
    }

    public String getId() {
        return this.productId;
    }

    /**
     * A linear, case-sensitive match that skips values with an empty id. Returns null for unknown
     * or null ids.
     */
    public static ProductId findById(String id) {
        for (ProductId value : values()) {
            if (!TextUtils.isEmpty(value.getId()) && value.getId().equals(id)) {
                return value;
            }
        }
        return null;
    }

    /**
     * A fixed one-element list that callers cannot modify.
     */
    public static List<String> getInAppProductIds() {
        return Collections.singletonList(AD_FREE.getId());
    }

    /**
     * Builds a new modifiable list on each call, so one caller's changes don't affect others.
     */
    public static List<String> getSubscriptionProductIds() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(SUBSCRIPTION_ANNUAL.getId());
        arrayList.add(SUBSCRIPTION_ANNUAL_NEW.getId());
        arrayList.add(ANNUAL_DISCOUNT_1.getId());
        arrayList.add(ANNUAL_DISCOUNT_2.getId());
        arrayList.add(ANNUAL_DISCOUNT_3.getId());
        arrayList.add(SUBSCRIPTION_ANNUAL_MARKETING_PROMO_60.getId());
        arrayList.add(SUBSCRIPTION_ANNUAL_MARKETING_PROMO_75.getId());
        arrayList.add(SUBSCRIPTION_ANNUAL_TRIAL.getId());
        arrayList.add(SUBSCRIPTION_MONTHLY.getId());
        arrayList.add(SUBSCRIPTION_WEEKLY.getId());
        return arrayList;
    }
}
