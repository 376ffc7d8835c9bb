package unnamed;

/**
 * Runs one "passport" request at a time. update must be called repeatedly to send, collect and
 * time out requests.
 */
public final class PassportManager {

    private static String account = "";
    private static String password = "";
    private static byte loginType = 0;
    private static String userId = null;
    private static boolean pending = false;
    private static long startTime = 0;
    private static long timeout = 30000;
    private static String[] serverList = null;
    private static int index = 0;

    /**
     * The order matters. A scheduled request is sent first, a finished one is handled next, and
     * the timeout check runs last, so it only sees a request that is still pending.
     */
    public static void update() {
        long localLong;
        localLong = TimeUtil.currentTime();
        if (!pending && userId != null) {
            String str;
            str = ConnectionConfig.currentUrl;
            // Types above 100 use the extended URL, 92 uses the tertiary URL, 91 and 93 to 100 use
            // the secondary URL, and 90 or below use the current URL.
            if (loginType > 100) {
                str = ConnectionConfig.extendedUrl;
            } else if (loginType > 90) {
                if (loginType == 92) {
                    str = ConnectionConfig.tertiaryUrl;
                } else {
                    str = ConnectionConfig.secondaryUrl;
                }
            }
            // The user id is appended directly to the chosen base URL.
            DataReader.startRequest("passport", new StringBuffer().append(str).append(userId).toString(), null, ConnectionConfig.getRequestParams());
            startTime = localLong;
            pending = true;
        }
        if (DataReader.isFinished("passport")) {
            String str1;
            // Clearing both fields lets scheduleLogin accept the next request.
            pending = false;
            userId = null;
            byte[] arrayOfByte;
            str1 = TimeUtil.bytesToString(arrayOfByte = DataReader.getData("passport"));
            // The response goes to a handler chosen by the type stored when the request was
            // scheduled. Types with no branch are read and dropped.
            if (loginType == 0) {
                AccountStore.handleResponse0(str1);
            } else if (loginType == 1) {
                AccountStore.handleResponse1(str1);
            } else if (loginType == 2) {
                AccountStore.handleResponse2(str1);
            } else if (loginType == 4) {
                AccountStore.handleResponse4(str1);
            } else if (loginType == 3) {
                AccountStore.handleResponse3(str1);
            } else if (loginType == 5) {
                AccountStore.handleResponse5(str1);
            } else if (loginType == 6) {
                AccountStore.handleResponse6(str1);
            } else if (loginType == 7) {
                AccountStore.handleResponse7(str1);
            } else if (loginType == 8) {
                AccountStore.handleResponse8(str1);
            } else if (loginType == 9) {
                AccountStore.handleResponse9(str1);
            } else if (loginType == 50) {
                LoginScreen.onLoginReply(str1);
            } else if (loginType == 51) {
                LoginScreen.onRegisterReply(str1);
            } else if (loginType == 52) {
                LoginScreen.onPasswordChanged(str1);
            } else if (loginType == 54 || loginType == 53) {
                // no handler for these types
            } else if (loginType == 55) {
                LoginScreen.onTextFetched(str1);
            } else if (loginType == 56) {
                LoginScreen.onInfoFetched(str1);
            } else if (loginType == 57) {
                LoginScreen.onBulletinList(str1);
            } else if (loginType == 58) {
                LoginScreen.onBulletinContent(str1);
            } else if (loginType == 59) {
                LoginScreen.onServerList(str1);
            } else if (loginType == 11) {
                ServerHandler.handleResponse11(str1);
            } else if (loginType == 12) {
                ServerHandler.handleResponse12(str1);
            } else if (loginType == 13) {
                ServerHandler.handleResponse13(str1);
            } else if (loginType == 16) {
                UserHandler.handleResponse16(str1);
            } else if (loginType == 14) {
                // no handler for this type
            } else if (loginType == 15) {
                GameStateMachine.handleResponse15(str1);
            } else if (loginType == 91) {
                DeviceInfo.handleResponse91(str1);
            } else if (loginType == 92) {
                AccountStore.handleResponse92(str1);
            } else if (loginType == 101) {
                if (DeviceInfo.getPlatform() == 1) {
                    LoginScreen.onCharacterInfo(str1);
                } else {
                    AccountStore.handleResponse101(str1);
                }
            } else if (loginType == 102) {
                AccountStore.handleResponse102(str1);
            } else if (loginType == 103) {
                AccountStore.handleResponse103(str1);
            }
            // A non-null list means at least one server switch happened during this request.
            if (serverList != null) {
                DeviceInfo.onServerSwitched();
            }
            serverList = null;
        }
        if (pending && TimeUtil.currentTime() - startTime >= timeout) {
            DataReader.cancel("passport");
            // login requests fall back to the next server in the list
            if (loginType == 0 || loginType == 50 || loginType == 1 || loginType == 51) {
                int i;
                int j;
                // A copy of the URL list is made on the first timeout. Failed servers are set to
                // null, so each server is tried at most once until the list is reset.
                if (serverList == null) {
                    serverList = new String[ConnectionConfig.urlList.length];
                    for (j = 0; j < ConnectionConfig.urlList.length; j++) {
                        serverList[j] = ConnectionConfig.urlList[j];
                    }
                }
                // Marks the server at the current index as failed. index must lie within the URL
                // list.
                serverList[index] = null;
                boolean bool = true;
                for (i = 0; i < serverList.length; i++) {
                    if (serverList[i] != null) {
                        index = i;
                        ConnectionConfig.currentUrl = serverList[i];
                        bool = false;
                        break;
                    }
                }
                // Every server has failed, so the request is abandoned and the list is reset for
                // the next attempt.
                if (bool) {
                    serverList = null;
                    pending = false;
                    userId = null;
                    return;
                }
                // userId is kept, so the next update sends the same request again to the newly
                // chosen server.
                pending = false;
            } else {
                // Other types are dropped on timeout without a retry.
                pending = false;
                userId = null;
            }
        }
    }

    /**
     * Returns false while a request is in flight and leaves it unchanged. A request that is
     * scheduled but not yet sent is overwritten by a second call. The type is narrowed to a byte,
     * so values above 127 wrap.
     */
    public static boolean scheduleLogin(int paramInt, String paramString) {
        if (!pending) {
            loginType = (byte) paramInt;
            userId = paramString;
            return true;
        }
        return false;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String paramString) {
        account = paramString;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String paramString) {
        password = paramString;
    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int paramInt) {
        index = paramInt;
    }

    public static void cancel() {
        DataReader.cancel("passport");
        pending = false;
        userId = null;
    }
}
