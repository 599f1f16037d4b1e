/*
 * Shared-preference key names for the lucky card win credit, ad guide and play success values.
 */
package v.free.call.luckycard;

public class LuckyCardKeys {

    public static final String winCreditKey = "sp_key_common_lucky_card_win_credit";
    public static final String adGuideKey = "sp_key_common_lucky_card_ad_guide";
    public static final String playSuccessKey = "sp_key_common_lucky_card_play_success";
}
