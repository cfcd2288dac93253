/*
 * Read-only response describing the logged-in account: the user info, the linked pass, an
 * age-check method number, the list of linked keys and two deletion records. Every part is a
 * nested bean with getters only. Any of these can be null or absent when the server leaves it out.
 */
package com.taltator.norravia.core.model;

import java.util.List;

/**
 * The account's detail: its keys (linked platforms), age check method and pending deletions.
 */
public class UserDetailEntity {
    private UserInfoBean UserInfo;
    private TaltatorPass Taltator;
    private int AgeVerifyMethod;
    private List<KeysBean> Keys;
    /**
     * Deletion record for the account itself.
     */
    private DestroyBean Destroy;
    /**
     * Deletion record for the Taltator pass, in the same shape as Destroy.
     */
    private DestroyBean TaltatorDestroy;

    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public TaltatorPass getTaltator() {
        return Taltator;
    }

    public int getAgeVerifyMethod() {
        return AgeVerifyMethod;
    }

    public List<KeysBean> getKeys() {
        return Keys;
    }

    public DestroyBean getDestroy() {
        return Destroy;
    }

    public DestroyBean getTaltatorDestroy() {
        return TaltatorDestroy;
    }

    public static class UserInfoBean {
        private String ID;
        private String Birthday;

        public String getID() {
            return ID;
        }

        public String getBirthday() {
            return Birthday;
        }
    }

    public static class TaltatorPass {
        private String ID;
        private String Name;

        public String getID() {
            return ID;
        }

        public String getName() {
            return Name;
        }
    }

    /**
     * One linked login: its platform type, the nickname on it and its key.
     */
    public static class KeysBean {
        private String Type;
        private String NickName;
        private String Key;

        public String getType() {
            return Type;
        }

        public String getNickName() {
            return NickName;
        }

        public String getKey() {
            return Key;
        }
    }

    /**
     * Holds only the deletion time, as a preformatted string.
     */
    public static class DestroyBean {
        private String DestroyAtStr;

        public String getDestroyAtStr() {
            return DestroyAtStr;
        }
    }
}
