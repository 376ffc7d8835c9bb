/*
 * Runs one request at a time on the "passport" connection, polled by repeated calls to update.
 * scheduleLogin queues a type and path; the next update sends it to a base URL chosen by type,
 * marks it pending and notes the start time. When DataReader reports the request finished, the
 * reply goes to the handler for that type. A pending request that outlives timeout is cancelled:
 * login types 0, 1, 50 and 51 move to the next address in ConnectionConfig.urlList and are resent,
 * and other types are dropped. requestPath non-null with pending false means a request is waiting
 * to be sent.
 */
package unnamed;

public final class PassportManager {

    private static String account = "";
    private static String password = "";
    /**
     * A byte, so scheduleLogin's cast wraps larger types: 200 becomes -56, which matches no
     * handler and is sent to currentUrl.
     */
    private static byte loginType = 0;
    private static String requestPath = null;
    private static boolean pending = false;
    private static long startTime = 0;
    /**
     * Compared with differences of TimeUtil.currentTime.
     */
    private static long timeout = 30000;
    /**
     * Working copy of the address list, non-null only after a login request has timed out;
     * addresses that failed are set to null.
     */
    private static String[] serverList = null;
    /**
     * Position of the current address in serverList; kept between requests.
     */
    private static int index = 0;

    public static void update() {
        long now;
        now = TimeUtil.currentTime();
        if (!pending && requestPath != null) {
            String baseUrl;
            baseUrl = ConnectionConfig.currentUrl;
            // Types above 100 use the extended address; 92 uses the tertiary one and the rest of
            // 91 to 100 the secondary one; 90 and below use the current address, the one that
            // failover changes.
            if (loginType > 100) {
                baseUrl = ConnectionConfig.extendedUrl;
            } else if (loginType > 90) {
                if (loginType == 92) {
                    baseUrl = ConnectionConfig.tertiaryUrl;
                } else {
                    baseUrl = ConnectionConfig.secondaryUrl;
                }
            }
            // The request path is appended directly to the chosen base URL.
            DataReader.startRequest("passport", new StringBuffer().append(baseUrl).append(requestPath).toString(), null, ConnectionConfig.getRequestParams());
            startTime = now;
            pending = true;
        }
        // This check also runs in the same call that sends a request.
        if (DataReader.isFinished("passport")) {
            String reply;
            // Both are cleared before dispatch, so a handler can queue its next request through
            // scheduleLogin.
            pending = false;
            requestPath = null;
            reply = TimeUtil.bytesToString(DataReader.getData("passport"));
            if (loginType == 0) {
                AccountStore.handleResponse0(reply);
            } else if (loginType == 1) {
                AccountStore.handleResponse1(reply);
            } else if (loginType == 2) {
                AccountStore.handleResponse2(reply);
            } else if (loginType == 4) {
                AccountStore.handleResponse4(reply);
            } else if (loginType == 3) {
                AccountStore.handleResponse3(reply);
            } else if (loginType == 5) {
                AccountStore.handleResponse5(reply);
            } else if (loginType == 6) {
                AccountStore.handleResponse6(reply);
            } else if (loginType == 7) {
                AccountStore.handleResponse7(reply);
            } else if (loginType == 8) {
                AccountStore.handleResponse8(reply);
            } else if (loginType == 9) {
                AccountStore.handleResponse9(reply);
            } else if (loginType == 50) {
                LoginScreen.onLoginReply(reply);
            } else if (loginType == 51) {
                LoginScreen.onRegisterReply(reply);
            } else if (loginType == 52) {
                LoginScreen.onPasswordChanged(reply);
            } else if (loginType == 54 || loginType == 53) {
                // no handler for these types
            } else if (loginType == 55) {
                LoginScreen.onTextFetched(reply);
            } else if (loginType == 56) {
                LoginScreen.onInfoFetched(reply);
            } else if (loginType == 57) {
                LoginScreen.onBulletinList(reply);
            } else if (loginType == 58) {
                LoginScreen.onBulletinContent(reply);
            } else if (loginType == 59) {
                LoginScreen.onServerList(reply);
            } else if (loginType == 11) {
                ServerHandler.handleResponse11(reply);
            } else if (loginType == 12) {
                ServerHandler.handleResponse12(reply);
            } else if (loginType == 13) {
                ServerHandler.handleResponse13(reply);
            } else if (loginType == 16) {
                UserHandler.handleResponse16(reply);
            } else if (loginType == 14) {
                // no handler for this type
            } else if (loginType == 15) {
                GameStateMachine.handleResponse15(reply);
            } else if (loginType == 91) {
                DeviceInfo.handleResponse91(reply);
            } else if (loginType == 92) {
                AccountStore.handleResponse92(reply);
            } else if (loginType == 101) {
                if (DeviceInfo.getPlatform() == 1) {
                    LoginScreen.onCharacterInfo(reply);
                } else {
                    AccountStore.handleResponse101(reply);
                }
            } else if (loginType == 102) {
                AccountStore.handleResponse102(reply);
            } else if (loginType == 103) {
                AccountStore.handleResponse103(reply);
            }
            // A non-null list means this request succeeded after at least one failover; that is
            // reported before the list is discarded.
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
                if (serverList == null) {
                    serverList = new String[ConnectionConfig.urlList.length];
                    for (j = 0; j < ConnectionConfig.urlList.length; j++) {
                        serverList[j] = ConnectionConfig.urlList[j];
                    }
                }
                // The address that just timed out is struck out and the first remaining one
                // becomes current: with [A, B, C] and index 0 failing, the list becomes [null, B,
                // C] and B is used.
                serverList[index] = null;
                boolean allFailed = true;
                for (i = 0; i < serverList.length; i++) {
                    if (serverList[i] != null) {
                        index = i;
                        ConnectionConfig.currentUrl = serverList[i];
                        allFailed = false;
                        break;
                    }
                }
                // When every address has failed, the request is dropped without calling a handler;
                // the next login that times out starts again from a fresh copy.
                if (allFailed) {
                    serverList = null;
                    pending = false;
                    requestPath = null;
                    return;
                }
                // requestPath is kept, so the next update sends the same request again to the newly
                // chosen server.
                pending = false;
            } else {
                pending = false;
                requestPath = null;
            }
        }
    }

    /**
     * Returns false while a request is in flight; a request still waiting to be sent is replaced.
     */
    public static boolean scheduleLogin(int type, String path) {
        if (!pending) {
            loginType = (byte) type;
            requestPath = path;
            return true;
        }
        return false;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String value) {
        account = value;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String value) {
        password = value;
    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int value) {
        index = value;
    }

    /**
     * Drops both the in-flight and the waiting request; serverList and index are left as they are.
     */
    public static void cancel() {
        DataReader.cancel("passport");
        pending = false;
        requestPath = null;
    }
}
