/*
 * Mirrors a JSON configuration tree for Gson. The root object's Ali key holds a Log block and an
 * Internet_Detection block. Internet_Detection is split into Init credentials, a single
 * Internet_Url string and an Auto_Url group of target lists for each probe kind. Every field is
 * bound to its JSON key with @SerializedName, so the Java names, with their mixed underscores and
 * capitals, can change without changing the expected JSON. The classes only carry data: getters
 * return the stored objects unchanged, and any key missing from the input leaves its field null.
 */
package com.norravia.sdkcall.tools.entity;

import com.google.gson.annotations.SerializedName;

public class AssetConfigEntity {

    /**
     * Aliyun...
     */
    @SerializedName("Ali")
    private Ali ali;

    /**
     * Returns null when the root JSON object has no Ali key. Every deeper getter sits behind this
     * one, so callers walking the tree must check each level for null.
     */
    public Ali getAli() {
        return ali;
    }

    public void setAli(Ali ali) {
        this.ali = ali;
    }

    /**
     * Groups the two configuration blocks found under Ali. Neither block depends on the other, and
     * either may be absent on its own.
     */
    public static class Ali {
        /**
         * Aliyun-SLS
         */
        @SerializedName("Log")
        private Log log;

        /**
         * Aliyun-Internet_Detection
         */
        @SerializedName("Internet_Detection")
        private InternetDetection internet_Detection;

        public InternetDetection getInternet_Detection() {
            return internet_Detection;
        }

        public void setInternet_Detection(InternetDetection internet_Detection) {
            this.internet_Detection = internet_Detection;
        }

        /**
         * Returns the block read from the key Log. It carries its own endpoint, project and
         * access-key pair, kept apart from the ones in Internet_Detection's Init.
         */
        public Log getLog() {
            return log;
        }

        public void setLog(Log log) {
            this.log = log;
        }

        /**
         * Settings for network detection. Init carries credentials, Internet_Url holds one target
         * string, and Auto_Url holds separate target lists for each probe kind.
         */
        public static class InternetDetection {
            /**
             * Internet_Detection-Init
             */
            @SerializedName("Init")
            private Init init;

            public Init getInit() {
                return init;
            }

            public void setInit(Init init) {
                this.init = init;
            }

            /**
             * Internet_Detection-ping
             */
            @SerializedName("Internet_Url")
            private String internet_Url;

            /**
             * The field comment says ping while the JSON key is Internet_Url. The value is a
             * single string, not a list like the Auto_Url entries.
             */
            public String getInternet_Url() {
                return internet_Url;
            }

            public void setInternet_Url(String internet_Url) {
                this.internet_Url = internet_Url;
            }

            /**
             * Internet_Detection-address
             */
            @SerializedName("Auto_Url")
            private AutoUrl auto_Url;

            /**
             * Returns null when Auto_Url is missing. Even when the group is present, each list
             * inside it may still be null on its own.
             */
            public AutoUrl getAuto_Url() {
                return auto_Url;
            }

            public void setAuto_Url(AutoUrl auto_Url) {
                this.auto_Url = auto_Url;
            }

            /**
             * Has the same Endpoint, Project and access-key fields as Log, plus Secret_Key, which
             * Log lacks. There is no Logstore entry in this block.
             */
            public static class Init {
                /**
                 * Internet_Detection-Init-ENDPOINT
                 */
                @SerializedName("Endpoint")
                private String endpoint;

                /**
                 * Internet_Detection-Init-PROJECT
                 */
                @SerializedName("Project")
                private String project;

                /**
                 * Internet_Detection-Init-ACCESS_KEY_ID
                 */
                @SerializedName("Access_Key_Id")
                private String access_Key_Id;

                /**
                 * Internet_Detection-Init-ACCESS_KEY_SECRET
                 */
                @SerializedName("Access_Key_Secret")
                private String access_Key_Secret;

                /**
                 * Internet_Detection-Init-SECRET_KEY
                 */
                @SerializedName("Secret_Key")
                private String secret_Key;

                /**
                 * Secret_Key is a separate JSON key from Access_Key_Secret. Both are plain
                 * strings, returned exactly as read.
                 */
                public String getSecret_Key() {
                    return secret_Key;
                }

                public void setSecret_Key(String secret_Key) {
                    this.secret_Key = secret_Key;
                }

                public String getEndpoint() {
                    return endpoint;
                }

                public void setEndpoint(String endpoint) {
                    this.endpoint = endpoint;
                }

                public String getProject() {
                    return project;
                }

                public void setProject(String project) {
                    this.project = project;
                }

                public String getAccess_Key_Id() {
                    return access_Key_Id;
                }

                public void setAccess_Key_Id(String access_Key_Id) {
                    this.access_Key_Id = access_Key_Id;
                }

                public String getAccess_Key_Secret() {
                    return access_Key_Secret;
                }

                public void setAccess_Key_Secret(String access_Key_Secret) {
                    this.access_Key_Secret = access_Key_Secret;
                }
            }

            /**
             * Holds one list per probe kind, keyed HTTP, PING, TCPPING, MTR and DNS. The
             * upper-case field names equal those keys.
             */
            public static class AutoUrl {
                /**
                 * Internet_Detection-AutoUrl-HTTP
                 */
                @SerializedName("HTTP")
                private java.util.ArrayList<String> HTTP;

                /**
                 * Returns the list object itself, so edits made through it change this bean. A
                 * JSON array of strings fills it in array order.
                 */
                public java.util.ArrayList<String> getHTTP() {
                    return HTTP;
                }

                public void setHTTP(java.util.ArrayList<String> HTTP) {
                    this.HTTP = HTTP;
                }

                /**
                 * Internet_Detection-AutoUrl-PING
                 */
                @SerializedName("PING")
                private java.util.ArrayList<String> PING;

                public java.util.ArrayList<String> getPING() {
                    return PING;
                }

                public void setPING(java.util.ArrayList<String> PING) {
                    this.PING = PING;
                }

                /**
                 * Internet_Detection-AutoUrl-TCPPING
                 */
                @SerializedName("TCPPING")
                private java.util.ArrayList<String> TCPPING;

                public java.util.ArrayList<String> getTCPPING() {
                    return TCPPING;
                }

                public void setTCPPING(java.util.ArrayList<String> TCPPING) {
                    this.TCPPING = TCPPING;
                }

                /**
                 * Internet_Detection-AutoUrl-MTR
                 */
                @SerializedName("MTR")
                private java.util.ArrayList<String> MTR;

                public java.util.ArrayList<String> getMTR() {
                    return MTR;
                }

                public void setMTR(java.util.ArrayList<String> MTR) {
                    this.MTR = MTR;
                }

                /**
                 * Internet_Detection-AutoUrl-DNS
                 */
                @SerializedName("DNS")
                private java.util.ArrayList<String> DNS;

                public java.util.ArrayList<String> getDNS() {
                    return DNS;
                }

                public void setDNS(java.util.ArrayList<String> DNS) {
                    this.DNS = DNS;
                }
            }
        }

        /**
         * Holds the target and credentials of the Log block: Endpoint, Project, Logstore and an
         * access-key pair, all plain strings.
         */
        public static class Log {
            /**
             * Aliyun-SLS-ENDPOINT
             */
            @SerializedName("Endpoint")
            private String endpoint;

            /**
             * Aliyun-SLS-PROJECT
             */
            @SerializedName("Project")
            private String project;

            /**
             * Aliyun-SLS-LOGSTORE
             */
            @SerializedName("Logstore")
            private String logstore;

            /**
             * Aliyun-SLS-ACCESS_KEY_ID
             */
            @SerializedName("Access_Key_Id")
            private String access_Key_Id;

            /**
             * Aliyun-SLS-ACCESS_KEY_SECRET
             */
            @SerializedName("Access_Key_Secret")
            private String access_Key_Secret;

            /**
             * Logstore exists only in this block and not in Internet_Detection's Init.
             */
            public String getLogstore() {
                return logstore;
            }

            public void setLogstore(String logstore) {
                this.logstore = logstore;
            }

            public String getEndpoint() {
                return endpoint;
            }

            public void setEndpoint(String endpoint) {
                this.endpoint = endpoint;
            }

            public String getProject() {
                return project;
            }

            public void setProject(String project) {
                this.project = project;
            }

            public String getAccess_Key_Id() {
                return access_Key_Id;
            }

            public void setAccess_Key_Id(String access_Key_Id) {
                this.access_Key_Id = access_Key_Id;
            }

            public String getAccess_Key_Secret() {
                return access_Key_Secret;
            }

            public void setAccess_Key_Secret(String access_Key_Secret) {
                this.access_Key_Secret = access_Key_Secret;
            }
        }
    }
}
