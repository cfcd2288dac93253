/*
 * Holds a configuration tree keyed by region. RegionsBean keeps one AreaBean per region code, and
 * each AreaBean holds endpoint strings, a brand, four StoreBean slots of the same shape and an Ali
 * block with switches, detection settings and log settings. The five region-code constants have
 * the same names as the five RegionsBean fields, and CURRENT_AREA holds one of those codes. Every
 * object level starts null and is filled only by its setter, so each step down the tree can yield
 * null; only getBrand replaces a missing value with an empty string.
 */
package com.taltator.norravia.core.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class AssetConfigEntity {
    /**
     * Each code equals the name of one RegionsBean field (Kr, Jp, En, Tw, Mn). Nothing here maps a
     * code to its getter, so adding a region needs a new constant, a new field and a new accessor
     * pair.
     */
    public static final String ASSET_AREA_KR = "Kr";
    public static final String ASSET_AREA_JP = "Jp";
    public static final String ASSET_AREA_EN = "En";
    public static final String ASSET_AREA_TW = "Tw";
    public static final String ASSET_AREA_MN = "Mn";

    /**
     * Static and non-final, so one value is shared by every instance and thread, starting at the
     * En code. Any code may reassign it, and nothing checks that a new value is one of the five
     * constants. Access is not synchronized, so a write on one thread is not guaranteed to be
     * visible on another without outside ordering.
     */
    public static String CURRENT_AREA = ASSET_AREA_EN;

    /**
     * Root of the tree and null until setRegions runs, so getRegions().getEn() on a fresh object
     * throws NullPointerException.
     */
    private RegionsBean Regions;

    public RegionsBean getRegions() {
        return Regions;
    }

    public void setRegions(RegionsBean Regions) {
        this.Regions = Regions;
    }

    /**
     * One independent settings block per region code. Two regions can match or differ in every
     * value, and any of the five may be absent.
     */
    public static class RegionsBean {

        /**
         * Each region field is null until its setter runs. Getters return the stored reference
         * rather than a copy, so changes made through a returned AreaBean show up here.
         */
        private AreaBean En;
        private AreaBean Jp;
        private AreaBean Kr;
        private AreaBean Tw;
        private AreaBean Mn;

        public AreaBean getEn() {
            return En;
        }

        public void setEn(AreaBean En) {
            this.En = En;
        }

        public AreaBean getKr() {
            return Kr;
        }

        public void setKr(AreaBean Kr) {
            this.Kr = Kr;
        }

        public AreaBean getJp() {
            return Jp;
        }

        public void setJp(AreaBean Jp) {
            this.Jp = Jp;
        }

        public AreaBean getTw() {
            return Tw;
        }

        public void setTw(AreaBean Tw) {
            this.Tw = Tw;
        }

        public AreaBean getMn() {
            return Mn;
        }

        public void setMn(AreaBean Mn) {
            this.Mn = Mn;
        }

        /**
         * Per-region settings: plain strings for endpoints and ids, four store slots that repeat
         * the StoreBean shape, and one Ali block.
         */
        public static class AreaBean {

            private String Area;
            private String Brand;
            private String Sdk_Url;
            /**
             * Read and written only through getSdk_Url_LB and setSdk_Url_LB. Those names spell the
             * suffix in capitals, while the field ends in Lb, so code that finds this value by
             * field name must use Sdk_Url_Lb.
             */
            private String Sdk_Url_Lb;
            private String Push_Sdk_Url;
            private String Sdk_Pid;
            /**
             * Four store slots of one type, each null until set on its own. A value inside a store
             * needs a null check on that slot first.
             */
            private StoreBean GooglePlay;
            private StoreBean Amazon;
            private StoreBean Samsung;
            private StoreBean OneStore;
            /**
             * The field and its type share the name Ali. In declarations Java reads the name as
             * the type; in expressions inside AreaBean a bare Ali means this field.
             */
            private Ali Ali;


            public String getArea() {
                return Area;
            }

            public void setArea(String Area) {
                this.Area = Area;
            }

            public String getSdk_Url() {
                return Sdk_Url;
            }

            public void setSdk_Url(String Sdk_Url) {
                this.Sdk_Url = Sdk_Url;
            }

            public String getSdk_Url_LB() {
                return Sdk_Url_Lb;
            }

            public void setSdk_Url_LB(String Sdk_Url_LB) {
                this.Sdk_Url_Lb = Sdk_Url_LB;
            }

            public String getPush_Sdk_Url() {
                return Push_Sdk_Url;
            }

            public void setPush_Sdk_Url(String Push_Sdk_Url) {
                this.Push_Sdk_Url = Push_Sdk_Url;
            }

            /**
             * Plain pass-through like the other getters. A missing Sdk_Pid comes back as null,
             * with no empty-string substitution.
             */
            public String getSdk_Pid() {
                return Sdk_Pid;
            }

            /**
             * Returns an empty string for null or empty input, so callers can concatenate or
             * compare the result without a null check. Every other getter in AreaBean returns its
             * field exactly as stored, null included.
             */
            public String getBrand() {
                if (TextUtils.isEmpty(Brand)) {
                    return "";
                }
                return Brand;
            }

            public void setSdk_Pid(String Sdk_Pid) {
                this.Sdk_Pid = Sdk_Pid;
            }

            /**
             * Stores the value as given, null or empty included. Substitution happens only when
             * getBrand reads it, so the field itself can still be null.
             */
            public void setBrand(String brand) {
                Brand = brand;
            }

            public StoreBean getGooglePlay() {
                return GooglePlay;
            }

            public void setGooglePlay(StoreBean GooglePlay) {
                this.GooglePlay = GooglePlay;
            }

            public StoreBean getAmazon() {
                return Amazon;
            }

            public void setAmazon(StoreBean Amazon) {
                this.Amazon = Amazon;
            }

            public StoreBean getSamsung() {
                return Samsung;
            }

            public void setSamsung(StoreBean samsung) {
                Samsung = samsung;
            }

            public StoreBean getOneStore() {
                return OneStore;
            }

            public void setOneStore(StoreBean oneStore) {
                OneStore = oneStore;
            }

            public Ali getAli() {
                return Ali;
            }

            public void setAli(Ali ali) {
                Ali = ali;
            }

            /**
             * Per-store ids, support settings and help contact strings. Each value is optional,
             * and an unset string reads as null.
             */
            public static class StoreBean {

                private String FB_AppId;
                private String TW_Key;
                private String Aihelp_Api_Key;
                private String Aihelp_Domain;
                private String Aihelp_Appid;
                private String Help_Page_Url;
                private String Help_Email;
                /**
                 * Primitive int, so a missing value reads as 0 rather than null. The class itself
                 * gives no meaning to any number.
                 */
                private int Aihelp_Enable;

                public int getAihelp_Enable() {
                    return Aihelp_Enable;
                }

                public void setAihelp_Enable(int aihelp_Enable) {
                    Aihelp_Enable = aihelp_Enable;
                }

                public String getFB_AppId() {
                    return FB_AppId;
                }

                public void setFB_AppId(String FB_AppId) {
                    this.FB_AppId = FB_AppId;
                }

                public String getTW_Key() {
                    return TW_Key;
                }

                public void setTW_Key(String TW_Key) {
                    this.TW_Key = TW_Key;
                }

                public String getAihelp_Api_Key() {
                    return Aihelp_Api_Key;
                }

                public void setAihelp_Api_Key(String Aihelp_Api_Key) {
                    this.Aihelp_Api_Key = Aihelp_Api_Key;
                }

                public String getAihelp_Domain() {
                    return Aihelp_Domain;
                }

                public void setAihelp_Domain(String Aihelp_Domain) {
                    this.Aihelp_Domain = Aihelp_Domain;
                }

                public String getAihelp_Appid() {
                    return Aihelp_Appid;
                }

                public void setAihelp_Appid(String Aihelp_Appid) {
                    this.Aihelp_Appid = Aihelp_Appid;
                }

                public String getHelp_Page_Url() {
                    return Help_Page_Url;
                }

                public void setHelp_Page_Url(String Help_Page_Url) {
                    this.Help_Page_Url = Help_Page_Url;
                }

                public String getHelp_Email() {
                    return Help_Email;
                }

                public void setHelp_Email(String Help_Email) {
                    this.Help_Email = Help_Email;
                }

            }

            /**
             * Groups three int switches with two child blocks. The switches and the blocks are set
             * separately, so a switch can be nonzero while its block is still null.
             */
            public static class Ali {
                /**
                 * Unset ints read as 0. Nothing here ties any of the three switches to whether
                 * Internet_Detection or Log is present.
                 */
                private int Auto_Detect_Enable;
                private int Manual_Detect_Enable;
                private int Log_Enable;
                private InternetDetection Internet_Detection;
                /**
                 * Named like its type. Inside Ali the simple name Log means this nested class in
                 * type positions and this field in expressions, so android.util.Log there must be
                 * written with its full package name.
                 */
                private Log Log;

                public int getAuto_Detect_Enable() {
                    return Auto_Detect_Enable;
                }

                public void setAuto_Detect_Enable(int Auto_Detect_Enable) {
                    this.Auto_Detect_Enable = Auto_Detect_Enable;
                }

                public int getManual_Detect_Enable() {
                    return Manual_Detect_Enable;
                }

                public void setManual_Detect_Enable(int Manual_Detect_Enable) {
                    this.Manual_Detect_Enable = Manual_Detect_Enable;
                }

                public int getLog_Enable() {
                    return Log_Enable;
                }

                public void setLog_Enable(int Log_Enable) {
                    this.Log_Enable = Log_Enable;
                }

                public InternetDetection getInternet_Detection() {
                    return Internet_Detection;
                }

                public void setInternet_Detection(InternetDetection Internet_Detection) {
                    this.Internet_Detection = Internet_Detection;
                }

                public Log getLog() {
                    return Log;
                }

                public void setLog(Log Log) {
                    this.Log = Log;
                }

                /**
                 * Has three parts: Init holds connection strings, Internet_Url is one string, and
                 * Auto_Url holds string lists under five keys. Each part is null until set.
                 */
                public static class InternetDetection {
                    private Init Init;
                    private String Internet_Url;
                    private AutoUrl Auto_Url;

                    /**
                     * May return null, so reading Endpoint or Project needs a check at this step
                     * first.
                     */
                    public Init getInit() {
                        return Init;
                    }

                    public void setInit(Init Init) {
                        this.Init = Init;
                    }

                    public String getInternet_Url() {
                        return Internet_Url;
                    }

                    public void setInternet_Url(String Internet_Url) {
                        this.Internet_Url = Internet_Url;
                    }

                    public AutoUrl getAuto_Url() {
                        return Auto_Url;
                    }

                    public void setAuto_Url(AutoUrl Auto_Url) {
                        this.Auto_Url = Auto_Url;
                    }

                    /**
                     * Endpoint, project and two access-key strings plus Secret_Key. It repeats
                     * most of Log's fields, but the two classes share no type, so moving values
                     * between them means copying each field by hand.
                     */
                    public static class Init {
                        private String Endpoint;
                        private String Project;
                        private String Access_Key_Id;
                        private String Access_Key_Secret;
                        private String Secret_Key;

                        public String getSecret_Key() {
                            return Secret_Key;
                        }

                        public void setSecret_Key(String secret_Key) {
                            Secret_Key = secret_Key;
                        }

                        public String getEndpoint() {
                            return Endpoint;
                        }

                        public void setEndpoint(String Endpoint) {
                            this.Endpoint = Endpoint;
                        }

                        public String getProject() {
                            return Project;
                        }

                        public void setProject(String Project) {
                            this.Project = Project;
                        }

                        public String getAccess_Key_Id() {
                            return Access_Key_Id;
                        }

                        public void setAccess_Key_Id(String Access_Key_Id) {
                            this.Access_Key_Id = Access_Key_Id;
                        }

                        public String getAccess_Key_Secret() {
                            return Access_Key_Secret;
                        }

                        public void setAccess_Key_Secret(String Access_Key_Secret) {
                            this.Access_Key_Secret = Access_Key_Secret;
                        }
                    }

                    /**
                     * Five independent string lists, each null rather than empty until set, so
                     * callers must check before iterating.
                     */
                    public static class AutoUrl {
                        private ArrayList<String> HTTP;
                        private ArrayList<String> PING;
                        private ArrayList<String> TCPPING;
                        private ArrayList<String> MTR;
                        private ArrayList<String> DNS;

                        /**
                         * Returns the stored list itself, so a caller that sorts, adds to or
                         * clears it changes what every later caller sees.
                         */
                        public ArrayList<String> getHTTP() {
                            return HTTP;
                        }

                        public void setHTTP(ArrayList<String> HTTP) {
                            this.HTTP = HTTP;
                        }

                        public ArrayList<String> getPING() {
                            return PING;
                        }

                        public void setPING(ArrayList<String> PING) {
                            this.PING = PING;
                        }

                        public ArrayList<String> getTCPPING() {
                            return TCPPING;
                        }

                        public void setTCPPING(ArrayList<String> TCPPING) {
                            this.TCPPING = TCPPING;
                        }

                        public ArrayList<String> getMTR() {
                            return MTR;
                        }

                        public void setMTR(ArrayList<String> MTR) {
                            this.MTR = MTR;
                        }

                        public ArrayList<String> getDNS() {
                            return DNS;
                        }

                        public void setDNS(ArrayList<String> DNS) {
                            this.DNS = DNS;
                        }
                    }
                }

                /**
                 * Same endpoint, project and access-key strings as Init, plus Logstore and without
                 * Secret_Key. All five start null.
                 */
                public static class Log {
                    private String Endpoint;
                    private String Project;
                    private String Logstore;
                    private String Access_Key_Id;
                    private String Access_Key_Secret;

                    public String getLogstore() {
                        return Logstore;
                    }

                    public void setLogstore(String logstore) {
                        Logstore = logstore;
                    }

                    public String getEndpoint() {
                        return Endpoint;
                    }

                    public void setEndpoint(String Endpoint) {
                        this.Endpoint = Endpoint;
                    }

                    public String getProject() {
                        return Project;
                    }

                    public void setProject(String Project) {
                        this.Project = Project;
                    }

                    public String getAccess_Key_Id() {
                        return Access_Key_Id;
                    }

                    public void setAccess_Key_Id(String Access_Key_Id) {
                        this.Access_Key_Id = Access_Key_Id;
                    }

                    public String getAccess_Key_Secret() {
                        return Access_Key_Secret;
                    }

                    public void setAccess_Key_Secret(String Access_Key_Secret) {
                        this.Access_Key_Secret = Access_Key_Secret;
                    }
                }
            }
        }
    }
}
