/*
 * Holds initialization parameters as plain beans that Gson can fill from JSON: a top-level
 * EuropeUnion flag beside a SettingsBean. SettingsBean carries string keys and tokens, int
 * switches, an ADJUSTEVENTTOKENSBean of named event tokens, and a DETECTIONADDRESS with target
 * lists for each probe kind. Most fields have no @SerializedName, so under Gson's default naming
 * their JSON keys must match the field names exactly, case included. Only the digit-led retention
 * keys and the detection block are mapped explicitly. No method here checks values, and any key
 * absent from the JSON leaves its field at the Java default of null, 0 or false.
 */
package com.norravia.sdkcall.tools.entity;

import com.google.gson.annotations.SerializedName;

/**
 * @description initialization configuration parameters
 */
public class InitParams {
    /**
     * Builds a one-line dump for logging; settings goes through SettingsBean.toString, or prints
     * null when unset. No separator is written between the two parts, so an instance with no
     * settings and the flag set prints InitParams{settings=nullEuropeUnion=true}.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("InitParams{");
        sb.append("settings=").append(settings);
        sb.append("EuropeUnion=").append(EuropeUnion);
        sb.append('}');
        return sb.toString();
    }


    /**
     * European Union flag
     */
    private boolean EuropeUnion;

    /**
     * The field name EuropeUnion starts with a capital letter. Under default naming a JSON key
     * spelled europeUnion would not fill it, and the flag would stay false.
     */
    public boolean isEuropeUnion() {
        return EuropeUnion;
    }

    /**
     * The parameter differs from the field only in case, so the unqualified EuropeUnion on the
     * left side is the field and not the argument.
     */
    public void setEuropeUnion(boolean europeUnion) {
        EuropeUnion = europeUnion;
    }

    /**
     * parameters
     */
    private SettingsBean settings;

    /**
     * Returns null until JSON supplies a settings object or setSettings is called. Callers that
     * chain into SettingsBean getters must check for that first.
     */
    public SettingsBean getSettings() {
        return settings;
    }

    public void setSettings(SettingsBean settings) {
        this.settings = settings;
    }

    /**
     * A flat set of per-app settings read from the settings object. String fields hold keys, ids
     * and tokens as given. Int fields hold switch values whose meaning is left to the code that
     * reads them. The two nested beans group event tokens and detection lists.
     */
    public static class SettingsBean {
        /**
         * Lists the scalar fields and ADJUST_EVENTTOKENS in declaration order, quoting string
         * values. The token bean has no toString of its own, so it prints in the default Object
         * form. dETECTION_ADDRESS is not part of the output. TWITTER_SECRET and the other token
         * values appear verbatim.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("SettingsBean{");
            sb.append("APP_ANDROIDKEY='").append(APP_ANDROIDKEY).append('\'');
            sb.append(", ADJUST_ENABLED=").append(ADJUST_ENABLED);
            sb.append(", ADJUST_ISDEBUG=").append(ADJUST_ISDEBUG);
            sb.append(", ADJUST_APPID='").append(ADJUST_APPID).append('\'');
            sb.append(", ADJUST_CHARGEEVENTTOKEN='").append(ADJUST_CHARGEEVENTTOKEN).append('\'');
            sb.append(", ADJUST_EVENTTOKENS=").append(ADJUST_EVENTTOKENS);
            sb.append(", TWITTER_KEY='").append(TWITTER_KEY).append('\'');
            sb.append(", TWITTER_SECRET='").append(TWITTER_SECRET).append('\'');
            sb.append(", FACEBOOK_APPID='").append(FACEBOOK_APPID).append('\'');
            sb.append(", FACEBOOK_CLIENTTOKEN='").append(FACEBOOK_CLIENTTOKEN).append('\'');
            sb.append(", APP_BIRTHSET_ENABLED=").append(APP_BIRTHSET_ENABLED);
            sb.append(", APP_AUKEY='").append(APP_AUKEY).append('\'');
            sb.append(", APP_AUPACKAGENAME='").append(APP_AUPACKAGENAME).append('\'');
            sb.append('}');
            return sb.toString();
        }

        /**
         *  android key
         */
        private String APP_ANDROIDKEY;

        /**
         * Android Key
         */
        public String getAPP_ANDROIDKEY() {
            // Returns the value as parsed, with no trimming or validation, or null when the key is
            // absent.
            return this.APP_ANDROIDKEY;
        }

        /**
         * Android Key
         */
        public void setAPP_ANDROIDKEY(String APP_ANDROIDKEY) {
            this.APP_ANDROIDKEY = APP_ANDROIDKEY;
        }

        /**
         * Adjust enable switch
         */
        private int ADJUST_ENABLED;

        /**
         * Adjust The enable switch
         */
        public int getADJUST_ENABLED() {
            // Stored as an int rather than a boolean, so the JSON must give a number here. A
            // missing key reads as 0.
            return this.ADJUST_ENABLED;
        }

        /**
         * Adjust-enable switch
         */
        public void setADJUST_ENABLED(int ADJUST_ENABLED) {
            this.ADJUST_ENABLED = ADJUST_ENABLED;
        }

        /**
         * Adjust is the debug switch
         */
        private int ADJUST_ISDEBUG;

        /**
         * Adjust is the debug switch
         */
        public int getADJUST_ISDEBUG() {
            // Follows the same int convention as ADJUST_ENABLED: 0 when absent, otherwise whatever
            // number the JSON carried, with no range check.
            return this.ADJUST_ISDEBUG;
        }

        /**
         * Adjust is the debug switch
         */
        public void setADJUST_ISDEBUG(int ADJUST_ISDEBUG) {
            this.ADJUST_ISDEBUG = ADJUST_ISDEBUG;
        }

        /**
         * Adjust AppToken
         */
        private String ADJUST_APPID;

        /**
         * Adjust AppToken
         */
        public String getADJUST_APPID() {
            // The field is named ADJUST_APPID although its comment calls the value an AppToken.
            // The JSON key is still ADJUST_APPID.
            return this.ADJUST_APPID;
        }

        /**
         * Adjust AppToken
         */
        public void setADJUST_APPID(String ADJUST_APPID) {
            this.ADJUST_APPID = ADJUST_APPID;
        }

        /**
         * Adjust payment event eventToken
         */
        private String ADJUST_CHARGEEVENTTOKEN;

        /**
         * Adjust payment event eventToken
         */
        public String getADJUST_CHARGEEVENTTOKEN() {
            // Stored apart from the entries in ADJUST_EVENTTOKENS. Nothing here links this payment
            // token to the purchase-related tokens in that bean; each is read on its own.
            return this.ADJUST_CHARGEEVENTTOKEN;
        }

        /**
         * Adjust payment event eventToken
         */
        public void setADJUST_CHARGEEVENTTOKEN(String ADJUST_CHARGEEVENTTOKEN) {
            this.ADJUST_CHARGEEVENTTOKEN = ADJUST_CHARGEEVENTTOKEN;
        }

        /**
         * Adjust event id
         */
        private ADJUSTEVENTTOKENSBean ADJUST_EVENTTOKENS;

        /**
         * Adjust event id
         */
        public ADJUSTEVENTTOKENSBean getADJUST_EVENTTOKENS() {
            // Returns the nested bean, or null when the JSON has no ADJUST_EVENTTOKENS object.
            // Each token inside the bean may itself be null.
            return this.ADJUST_EVENTTOKENS;
        }

        /**
         * Adjust event id
         */
        public void setADJUST_EVENTTOKENS(ADJUSTEVENTTOKENSBean ADJUST_EVENTTOKENS) {
            this.ADJUST_EVENTTOKENS = ADJUST_EVENTTOKENS;
        }

        /**
         * Twitter Key
         */
        private String TWITTER_KEY;

        /**
         * Twitter Key
         */
        public String getTWITTER_KEY() {
            // Returned exactly as stored. It pairs with TWITTER_SECRET, but neither getter checks
            // that both are present.
            return this.TWITTER_KEY;
        }

        /**
         * Twitter Key
         */
        public void setTWITTER_KEY(String TWITTER_KEY) {
            this.TWITTER_KEY = TWITTER_KEY;
        }

        /**
         * Twitter Secret
         */
        private String TWITTER_SECRET;

        /**
         * Twitter Secret
         */
        public String getTWITTER_SECRET() {
            return this.TWITTER_SECRET;
        }

        /**
         * Twitter Secret
         */
        public void setTWITTER_SECRET(String TWITTER_SECRET) {
            this.TWITTER_SECRET = TWITTER_SECRET;
        }

        /**
         * Facebook Configuration FACEBOOK_APPID
         */
        private String FACEBOOK_APPID;

        /**
         * Facebook Configuration FACEBOOK_APPID
         */
        public String getFACEBOOK_APPID() {
            // FACEBOOK_APPID and FACEBOOK_CLIENTTOKEN are independent strings, and either may be
            // null while the other is set.
            return this.FACEBOOK_APPID;
        }

        /**
         * Facebook Configuration FACEBOOK_APPID
         */
        public void setFACEBOOK_APPID(String FACEBOOK_APPID) {
            this.FACEBOOK_APPID = FACEBOOK_APPID;
        }

        /**
         * Facebook Configuration FACEBOOK_CLIENTTOKEN
         */
        private String FACEBOOK_CLIENTTOKEN;

        /**
         * Facebook Configuration FACEBOOK_CLIENTTOKEN
         */
        public String getFACEBOOK_CLIENTTOKEN() {
            return this.FACEBOOK_CLIENTTOKEN;
        }

        /**
         * Facebook Configuration FACEBOOK_CLIENTTOKEN
         */
        public void setFACEBOOK_CLIENTTOKEN(String FACEBOOK_CLIENTTOKEN) {
            this.FACEBOOK_CLIENTTOKEN = FACEBOOK_CLIENTTOKEN;
        }

        /**
         * Switch settings for users born
         */
        private int APP_BIRTHSET_ENABLED;

        /**
         * Switch settings for users born
         */
        public int getAPP_BIRTHSET_ENABLED() {
            // Another int switch: 0 when the key is missing, and any other number passed through
            // unchanged.
            return this.APP_BIRTHSET_ENABLED;
        }

        /**
         * Switch settings for users born
         */
        public void setAPP_BIRTHSET_ENABLED(int APP_BIRTHSET_ENABLED) {
            this.APP_BIRTHSET_ENABLED = APP_BIRTHSET_ENABLED;
        }

        /**
         * AU Key
         */
        private String APP_AUKEY;

        /**
         *  AU Key
         */
        public String getAPP_AUKEY() {
            // APP_AUKEY and APP_AUPACKAGENAME are read separately. Nothing here requires one to be
            // present when the other is set.
            return this.APP_AUKEY;
        }

        /**
         *  AU Key
         */
        public void setAPP_AUKEY(String APP_AUKEY) {
            this.APP_AUKEY = APP_AUKEY;
        }

        /**
         * AU package name configuration
         */
        private String APP_AUPACKAGENAME;


        /**
         * AU package name configuration
         */
        public String getAPP_AUPACKAGENAME() {
            return this.APP_AUPACKAGENAME;
        }

        /**
         * AU package name configuration
         */
        public void setAPP_AUPACKAGENAME(String APP_AUPACKAGENAME) {
            this.APP_AUPACKAGENAME = APP_AUPACKAGENAME;
        }

        /**
         * Host detection
         */
        @SerializedName("DETECTION_ADDRESS")
        private DETECTIONADDRESS dETECTION_ADDRESS;

        public DETECTIONADDRESS getDETECTION_ADDRESS() {
            return this.dETECTION_ADDRESS;
        }


        public void setDETECTION_ADDRESS(DETECTIONADDRESS dETECTION_ADDRESS) {
            this.dETECTION_ADDRESS = dETECTION_ADDRESS;
        }

        /**
         * Adjust event id
         */
        public static class ADJUSTEVENTTOKENSBean {
            /**
             * 2d_retention
             */
            @SerializedName("2d_retention")
            private String _$2d_retention;

            /**
             * 2d_retention
             */
            public String get_$2d_retention() {
                // A Java identifier cannot begin with a digit, so this field carries a _$ prefix
                // and @SerializedName maps it to the JSON key 2d_retention. The accessor names
                // keep the prefix.
                return this._$2d_retention;
            }

            /**
             * 2d_retention
             */
            public void set_$2d_retention(String _$2d_retention) {
                this._$2d_retention = _$2d_retention;
            }

            /**
             * 7d_retention
             */
            @SerializedName("7d_retention")
            private String _$7d_retention;

            /**
             * 7d_retention
             */
            public String get_$7d_retention() {
                // Uses the same mapping as the 2d entry: the JSON key 7d_retention fills
                // _$7d_retention.
                return this._$7d_retention;
            }

            /**
             * 7d_retention
             */
            public void set_$7d_retention(String _$7d_retention) {
                this._$7d_retention = _$7d_retention;
            }

            /**
             * account_create
             */
            private String account_create;

            /**
             * account_create
             */
            public String getAccount_create() {
                // Fields in this bean without @SerializedName, such as account_create, are filled
                // only from JSON keys spelled exactly like the field.
                return this.account_create;
            }

            /**
             * account_create
             */
            public void setAccount_create(String account_create) {
                this.account_create = account_create;
            }

            /**
             * Complete account registration
             */
            private String completed_registration;

            /**
             * Complete account registration
             */
            public String getCompleted_registration() {
                return this.completed_registration;
            }

            /**
             * Complete account registration
             */
            public void setCompleted_registration(String completed_registration) {
                this.completed_registration = completed_registration;
            }

            /**
             * purchase
             */
            private String purchase;

            /**
             * purchase
             */
            public String getPurchase() {
                return this.purchase;
            }

            /**
             * purchase
             */
            public void setPurchase(String purchase) {
                this.purchase = purchase;
            }

            /**
             * purchase_click
             */
            private String purchase_click;

            /**
             * purchase_click
             */
            public String getPurchase_click() {
                // purchase_click and its _diamond, _giftbag and _monthlycard variants are separate
                // keys. A value present for one says nothing about the others.
                return this.purchase_click;
            }

            /**
             * purchase_click
             */
            public void setPurchase_click(String purchase_click) {
                this.purchase_click = purchase_click;
            }

            /**
             * purchase_click_diamond
             */
            private String purchase_click_diamond;

            /**
             * purchase_click_diamond
             */
            public String getPurchase_click_diamond() {
                return this.purchase_click_diamond;
            }

            /**
             * purchase_click_diamond
             */
            public void setPurchase_click_diamond(String purchase_click_diamond) {
                this.purchase_click_diamond = purchase_click_diamond;
            }

            /**
             * purchase_click_giftbag
             */
            private String purchase_click_giftbag;

            /**
             * purchase_click_giftbag
             */
            public String getPurchase_click_giftbag() {
                return this.purchase_click_giftbag;
            }

            /**
             * purchase_click_giftbag
             */
            public void setPurchase_click_giftbag(String purchase_click_giftbag) {
                this.purchase_click_giftbag = purchase_click_giftbag;
            }

            /**
             * purchase_click_monthlycard
             */
            private String purchase_click_monthlycard;

            /**
             * purchase_click_monthlycard
             */
            public String getPurchase_click_monthlycard() {
                return this.purchase_click_monthlycard;
            }

            /**
             * purchase_click_monthlycard
             */
            public void setPurchase_click_monthlycard(String purchase_click_monthlycard) {
                this.purchase_click_monthlycard = purchase_click_monthlycard;
            }

            /**
             * purchase_first
             */
            private String purchase_first;

            /**
             * purchase_first
             */
            public String getPurchase_first() {
                // purchase_first is its own key, independent of purchase; either may be null while
                // the other is set.
                return this.purchase_first;
            }

            /**
             * purchase_first
             */
            public void setPurchase_first(String purchase_first) {
                this.purchase_first = purchase_first;
            }

            /**
             * role_create
             */
            private String role_create;

            /**
             * role_create
             */
            public String getRole_create() {
                return this.role_create;
            }

            /**
             * role_create
             */
            public void setRole_create(String role_create) {
                this.role_create = role_create;
            }

            /**
             * role_levelup
             */
            private String role_levelup;

            /**
             * role_levelup
             */
            public String getRole_levelup() {
                return this.role_levelup;
            }

            /**
             * role_levelup
             */
            public void setRole_levelup(String role_levelup) {
                this.role_levelup = role_levelup;
            }

            /**
             * role_login
             */
            private String role_login;

            /**
             * role_login
             */
            public String getRole_login() {
                return this.role_login;
            }

            /**
             * role_login
             */
            public void setRole_login(String role_login) {
                this.role_login = role_login;
            }

            /**
             * role_logout
             */
            private String role_logout;

            /**
             * role_logout
             */
            public String getRole_logout() {
                return this.role_logout;
            }

            /**
             * role_logout
             */
            public void setRole_logout(String role_logout) {
                this.role_logout = role_logout;
            }

            /**
             * tutorial_complete
             */
            private String tutorial_complete;

            /**
             * tutorial_complete
             */
            public String getTutorial_complete() {
                return this.tutorial_complete;
            }

            /**
             * tutorial_complete
             */
            public void setTutorial_complete(String tutorial_complete) {
                this.tutorial_complete = tutorial_complete;
            }

            /**
             * The numbered tutorial_complete_1 to _4 fields are declared below their accessors.
             * Java allows that order, and Gson binds them by name just like the unnumbered
             * tutorial_complete.
             */
            public String getTutorial_complete_1() {
                return tutorial_complete_1;
            }

            public void setTutorial_complete_1(String tutorial_complete_1) {
                this.tutorial_complete_1 = tutorial_complete_1;
            }

            public String getTutorial_complete_2() {
                return tutorial_complete_2;
            }

            public void setTutorial_complete_2(String tutorial_complete_2) {
                this.tutorial_complete_2 = tutorial_complete_2;
            }

            public String getTutorial_complete_3() {
                return tutorial_complete_3;
            }

            public void setTutorial_complete_3(String tutorial_complete_3) {
                this.tutorial_complete_3 = tutorial_complete_3;
            }

            public String getTutorial_complete_4() {
                return tutorial_complete_4;
            }

            public void setTutorial_complete_4(String tutorial_complete_4) {
                this.tutorial_complete_4 = tutorial_complete_4;
            }

            private String tutorial_complete_1;
            private String tutorial_complete_2;
            private String tutorial_complete_3;
            private String tutorial_complete_4;

            /**
             * user_charge
             */
            private String user_charge;

            /**
             * user_charge
             */
            public String getUser_charge() {
                // user_charge and user_charge_first are independent strings, each null when its
                // key is absent.
                return this.user_charge;
            }

            /**
             * user_charge
             */
            public void setUser_charge(String user_charge) {
                this.user_charge = user_charge;
            }

            /**
             * user_charge_first
             */
            private String user_charge_first;

            /**
             * user_charge_first
             */
            public String getUser_charge_first() {
                return this.user_charge_first;
            }

            /**
             * user_charge_first
             */
            public void setUser_charge_first(String user_charge_first) {
                this.user_charge_first = user_charge_first;
            }
        }

        /**
         * Host detection
         */
        public static class DETECTIONADDRESS {
            /**
             * Auto detection
             */
            @SerializedName("AUTO")
            private AUTO aUTO;

            /**
             * Returns the group of target lists bound from the JSON key AUTO, or null when that
             * object is missing.
             */
            public AUTO getAUTO() {
                return this.aUTO;
            }

            /**
             * The parameter has the same name as the nested type AUTO. Inside the method the name
             * refers to the argument, which is stored in aUTO.
             */
            public void setAUTO(AUTO AUTO) {
                this.aUTO = AUTO;
            }

            /**
             * Host detection switch
             */
            @SerializedName("ENABLE")
            private int eNABLE;

            /**
             * An int switch bound from the key ENABLE. A missing key reads as 0, and no other
             * value is checked here.
             */
            public int getENABLE() {
                return this.eNABLE;
            }

            public void setENABLE(int ENABLE) {
                this.eNABLE = ENABLE;
            }

            /**
             * Auto detection
             */
            public static class AUTO {
                /**
                 * DNS
                 */
                @SerializedName("DNS")
                private java.util.ArrayList<String> dNS;

                /**
                 * Each probe kind has its own list bound from an upper-case key. The getter
                 * returns the stored list object, so changes made through it show up in this bean;
                 * null means the key was absent.
                 */
                public java.util.ArrayList<String> getDNS() {
                    return this.dNS;
                }

                public void setDNS(java.util.ArrayList<String> DNS) {
                    this.dNS = DNS;
                }


                /**
                 * HTTP
                 */
                @SerializedName("HTTP")
                private java.util.ArrayList<String> hTTP;

                /**
                 * Holds the HTTP targets, keyed HTTP, and follows the same null rule as DNS.
                 */
                public java.util.ArrayList<String> getHTTP() {
                    return this.hTTP;
                }

                public void setHTTP(java.util.ArrayList<String> HTTP) {
                    this.hTTP = HTTP;
                }

                /**
                 * MTR
                 */
                @SerializedName("MTR")
                private java.util.ArrayList<String> mTR;

                public java.util.ArrayList<String> getMTR() {
                    return this.mTR;
                }

                public void setMTR(java.util.ArrayList<String> MTR) {
                    this.mTR = MTR;
                }

                /**
                 * PING
                 */
                @SerializedName("PING")
                private java.util.ArrayList<String> pING;

                public java.util.ArrayList<String> getPING() {
                    return this.pING;
                }

                public void setPING(java.util.ArrayList<String> PING) {
                    this.pING = PING;
                }

                /**
                 * TCP
                 */
                @SerializedName("TCP")
                private java.util.ArrayList<String> tCP;

                /**
                 * Bound from the key TCP, whereas the AutoUrl class in AssetConfigEntity uses
                 * TCPPING. The two JSON shapes do not share this key.
                 */
                public java.util.ArrayList<String> getTCP() {
                    return this.tCP;
                }

                public void setTCP(java.util.ArrayList<String> TCP) {
                    this.tCP = TCP;
                }
            }
        }
    }
}
