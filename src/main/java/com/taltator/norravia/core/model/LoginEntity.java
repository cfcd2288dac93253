/*
 * Holds the result of a login as getter and setter pairs. The top level has a long UID2, a Token
 * and two int flags, plus two nested blocks, UserInfoBean and TaltatorPass, each with its own id,
 * state and creation time. Nothing links the levels, so the UID2 and Token inside UserInfoBean are
 * separate from the outer ones and can differ when set apart. Unset ints and longs read as 0 and
 * unset objects as null.
 */
package com.taltator.norravia.core.model;

public class LoginEntity {
    /**
     * A long, so any 64-bit id fits. An unset value also reads as 0, so 0 cannot be told apart
     * from a missing value.
     */
    private long UID2;
    private String Token;
    /**
     * Both ints default to 0 when unset. This class gives no meaning to any value, and getIsNew
     * returns the raw int rather than a boolean.
     */
    private int AgeVerifyMethod;
    private int IsNew;
    private UserInfoBean UserInfo;
    private TaltatorPass Taltator;

    public long getUID2() {
        return UID2;
    }

    public void setUID2(long UID2) {
        this.UID2 = UID2;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public int getAgeVerifyMethod() {
        return AgeVerifyMethod;
    }

    public void setAgeVerifyMethod(int ageVerifyMethod) {
        AgeVerifyMethod = ageVerifyMethod;
    }

    public int getIsNew() {
        return IsNew;
    }

    public void setIsNew(int isNew) {
        IsNew = isNew;
    }

    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        UserInfo = userInfo;
    }

    public TaltatorPass getTaltator() {
        return Taltator;
    }

    public void setTaltator(TaltatorPass taltator) {
        Taltator = taltator;
    }

    /**
     * User record whose Token and UID2 are stored apart from the outer ones. Each string stays
     * null until its setter runs.
     */
    public static class UserInfoBean {

        private String ID;
        private long UID2;
        private String PID;
        private String Token;
        /**
         * Kept as a string, so no date format is checked and any text is stored unchanged.
         */
        private String Birthday;
        private String RegChannel;
        private String TransCode;
        private String DeviceID;
        private int State;
        /**
         * A 32-bit int, unlike the long UID2, so values above 2147483647 cannot be held. Unset
         * State and CreatedAt both read as 0.
         */
        private int CreatedAt;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public long getUID2() {
            return UID2;
        }

        public void setUID2(long UID2) {
            this.UID2 = UID2;
        }

        public String getPID() {
            return PID;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public String getRegChannel() {
            return RegChannel;
        }

        public void setRegChannel(String RegChannel) {
            this.RegChannel = RegChannel;
        }

        public String getTransCode() {
            return TransCode;
        }

        public void setTransCode(String TransCode) {
            this.TransCode = TransCode;
        }

        public String getDeviceID() {
            return DeviceID;
        }

        public void setDeviceID(String DeviceID) {
            this.DeviceID = DeviceID;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public int getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }
    }

    /**
     * Account profile. The Taltator field holding it stays null until setTaltator runs.
     */
    public static class TaltatorPass {

        /**
         * Every string here reads as null until set. State and CreatedAt follow the same int rules
         * as in UserInfoBean: 0 when unset, 32-bit range.
         */
        private String ID;
        private String Country;
        private String Nickname;
        private String Picture;
        private int State;
        private int CreatedAt;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCountry() {
            return Country;
        }

        public void setCountry(String Country) {
            this.Country = Country;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public int getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }
    }
}
