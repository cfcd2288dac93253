/*
 * Defines request fields and shared string constants for agreement handling. The request holds a
 * list of type strings and one int display value. The constants provide key names and agreement
 * type codes as plain strings.
 */
package com.taltator.norravia.core.model;

import java.util.List;

public class AgreementReq {

    /**
     * Stays null until setType runs. getType returns the same list object, so edits made through
     * it change this request.
     */
    private List<String> Type;
    /**
     * Primitive int, so an unset value reads as 0. The class gives no meaning to any value.
     */
    private int Display ;

    /**
     * Nothing in this class reads these constants, so Type and Display are never checked against
     * them.
     */
    public final static String IS_DISPLAY = "IS_DISPLAY";
    public final static String IS_BACK = "IS_BACK";
    public final static String AGREEMENT_VERSION = "agreement_version";
    public final static String AGREEMENT_TYPE = "agreement_type";

    public final static String CREDIT_INVESTIGATION = "credit_investigation";              //与信调查

    public final static String USER_AGREEMENT = "user_agreement";                          //The user's agreement

    public final static String PRIVACY_AGREEMENT = "privacy_agreement";                    //Privacy Agreement

    public final static String REFUND_AGREEMENT = "refund_agreement";                      //Refund Agreement

    public final static String SPECIFIC_COMMERCIAL_TRANSACTION_ACT = "specific_commercial_transaction_act";    //The specific commercial transaction law

    public final static String FUND_SETTLEMENT_ALGORITHM = "fund_settlement_algorithm";    //Funds settle accounts

    public final static String PERSONAL_INFORMATION_HANDLING_POLICY = "personal_information_handling_policy"; //Handle personal information policies
    public final static String MINORS_SHOP_AGREEMENT = "minors_shop_agreement";          //Minors shop agreement


    public List<String> getType() {
        return Type;
    }

    public void setType(List<String> type) {
        Type = type;
    }

    public int getDisplay() {
        return Display;
    }

    public void setDisplay(int display) {
        Display = display;
    }
}
