/*
 * Passport requests arrive on the HTTP thread pool and game messages on one reader thread per
 * socket, framed as a short message id, an int length and that many body bytes; both paths touch
 * the shared maps only while holding LOCK, so replies see a consistent state. Each game reply is
 * built in an Out buffer and written back with the same framing. start() is idempotent and seeds
 * fresh state on each first call. stop() closes the HTTP server, listeners and open connections,
 * then wakes main so the process can end.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's passport and game servers, which can't be had. Written from the client's
 * requests and parsers, it keeps accounts, sessions, roles,
 * countries, cities, goods and money in memory and answers from that state. Loopback only:
 * HTTP (passport, update check, resources) on standin.httpPort, and one game server per listed
 * server on standin.gamePort + n (n = 0 for the first server), so a role lookup knows which server
 * it is for. Nothing is saved; every start() begins with the same seed (one account test01/123456).
 */
public final class StandInServer {

    private StandInServer() {
    }

    // ---------------------------------------------------------------- lifecycle

    private static final Object LOCK = new Object();
    private static HttpServer http;
    private static ExecutorService httpThreads;
    private static final List<ServerSocket> listeners = new ArrayList<>();
    private static final List<Conn> conns = new ArrayList<>();
    private static int httpPort;
    private static int gamePort;

    /** Starts the stand-in, prints its ports and serves until the process ends. */
    public static void main(String[] args) throws IOException, InterruptedException {
        start();
        System.out.println("stand-in passport/resource HTTP on 127.0.0.1:" + httpPort);
        for (Server s : SERVERS) {
            System.out.println("stand-in game server " + s.id + " " + s.name + " (state " + s.state + ") on 127.0.0.1:" + port(s));
        }
        System.out.println("seed account: test01 / 123456; trial activation codes: TY0001 TY0002 TY0003");
        synchronized (LOCK) {
            while (http != null) {
                LOCK.wait();
            }
        }
    }

    public static void start() throws IOException {
        synchronized (LOCK) {
            if (http != null) {
                return;
            }
            httpPort = setting("standin.httpPort", 18080);
            gamePort = setting("standin.gamePort", 18090);
            seed();
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            try {
                http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
                http.createContext("/", StandInServer::onHttp);
                httpThreads = Executors.newFixedThreadPool(4);
                http.setExecutor(httpThreads);
                http.start();
                for (Server s : SERVERS) {
                    ServerSocket ss = new ServerSocket(port(s), 50, loopback);
                    listeners.add(ss);
                    Thread t = new Thread(() -> acceptLoop(ss, s), "standin-accept-" + s.id);
                    t.setDaemon(false);
                    t.start();
                }
            } catch (IOException e) {
                stop();
                throw e;
            }
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (http != null) {
                http.stop(0);
                httpThreads.shutdownNow();
                http = null;
            }
            for (ServerSocket ss : listeners) {
                closeQuietly(ss);
            }
            listeners.clear();
            for (Conn c : new ArrayList<>(conns)) {
                closeQuietly(c.socket);
            }
            conns.clear();
            LOCK.notifyAll();
        }
    }

    public static int httpPort() {
        return httpPort;
    }

    public static int gamePort() {
        return gamePort;
    }

    /** System property, else /settings.properties on the classpath, else the default. */
    private static int setting(String key, int fallback) {
        String v = System.getProperty(key);
        if (v == null) {
            try (InputStream in = StandInServer.class.getResourceAsStream("/settings.properties")) {
                if (in != null) {
                    Properties p = new Properties();
                    p.load(in);
                    v = p.getProperty(key);
                }
            } catch (IOException e) {
                v = null;
            }
        }
        try {
            return v == null ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int port(Server s) {
        return gamePort + SERVERS.indexOf(s);
    }

    private static void log(String s) {
        System.out.println("[standin] " + s);
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    // ---------------------------------------------------------------- state

    static final class Server {
        final int id;
        final String name;
        final int state;        // 0 merged, 1 maintenance, 2 full, 3 busy, 4 good
        final boolean recommended;
        final boolean trial;    // role lookup asks for an activation code
        final String area;      // "3" = only in 全部, else a real area id (also listed in 全部)

        Server(int id, String name, int state, boolean recommended, boolean trial, String area) {
            this.id = id;
            this.name = name;
            this.state = state;
            this.recommended = recommended;
            this.trial = trial;
            this.area = area;
        }

        boolean open() {
            return (state == 3 || state == 4) && !trial;
        }
    }

    static final String CHALLENGE_AREA = "10";
    /** This server names a latest client version above the client's own (100); the others name 0. */
    static final int NEWER_CLIENT_SERVER = 2;
    static final String NEWER_CLIENT_VERSION = "101";
    /** Resource version the update check names, and its update files: made-up bytes, one over 5120. */
    static final int RESOURCE_VERSION = 3;
    static final Map<String, byte[]> UPDATE_FILES = new LinkedHashMap<>();

    static {
        int[] sizes = {1500, 12000, 300};
        String[] names = {"script.bin", "maps.bin", "text.bin"};
        for (int i = 0; i < names.length; i++) {
            byte[] b = new byte[sizes[i]];
            for (int j = 0; j < b.length; j++) {
                b[j] = (byte) (j * 31 + i);
            }
            UPDATE_FILES.put(names[i], b);
        }
    }

    static final List<Server> SERVERS = List.of(
            new Server(1, "一区·青龙", 4, true, false, "3"),
            new Server(2, "二区·白虎", 3, false, false, "3"),
            new Server(3, "三区·朱雀", 2, false, false, "3"),
            new Server(4, "四区·玄武", 1, false, false, "3"),
            new Server(5, "体验服", 4, false, true, "3"),
            new Server(6, "六区·合服", 0, false, false, "3"),
            new Server(7, "挑战一服", 4, false, false, CHALLENGE_AREA));

    static final class Account {
        long id;
        String name;
        String password;
        int lastServer;                                     // 0 = none yet
        final Map<Integer, Long> lastRole = new HashMap<>();  // server -> role id
        final Map<Integer, Long> lastLogin = new HashMap<>(); // server -> time of last game login
        long[] lastTransfer;                                // {roleId, fromServer, toServer}
        boolean activated;                                  // trial servers let the account in
    }

    static final class Role {
        long id;
        Account account;
        int server;
        String name;
        int type;
        int level = 1;
        long country;       // 0 = has not joined a country yet
        int money = 1000;   // 元宝
        final Map<Integer, Integer> bag = new LinkedHashMap<>(); // itemId -> count
        final List<City> cities = new ArrayList<>();
    }

    static final class City {
        long id;
        String name;
        final Map<Integer, Integer> resources = new LinkedHashMap<>();
        final List<Building> buildings = new ArrayList<>();
    }

    static final class Building {
        int slot;
        long id;
        int type;
        int level;
        int state = 1;          // 1 idle, 2 upgrading
        int targetLevel;        // upgrades queued up to this level
        long endsAt;            // when the running upgrade is done (state 2)
        boolean harvestable;
    }

    static final class Country {
        long id;
        String name;
        String description;
        String notice;
    }

    static final class Good {
        long id;
        int category;
        int itemId;
        int price;
        int stock;
    }

    static final class Bulletin {
        String id;
        int priority;
        String headline;
        String start;
        String end;
        int flag;
        String content;
    }

    /** One game connection: which server it reached, whose it is, which role plays on it. */
    static final class Conn {
        Socket socket;
        DataOutputStream out;
        Server server;
        Account account;
        Role role;
        long gameKey;
        boolean inGame;
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> accounts = new HashMap<>();   // lower-case name -> account
    private static final Map<String, Account> sessions = new HashMap<>();
    private static final Map<Long, Role> roles = new LinkedHashMap<>();
    private static final Map<Long, Country> countries = new LinkedHashMap<>();
    private static final List<Good> goods = new ArrayList<>();
    private static final List<Bulletin> bulletins = new ArrayList<>();
    /** Trial activation codes not used yet; each activates one account. */
    private static final Set<String> activationCodes = new HashSet<>();
    private static long nextAccountId;
    private static long nextRoleId;
    private static long nextCityId;
    private static long nextBuildingId;
    private static int nextGuest;
    /** Closed registration answers -8. */
    static volatile boolean registrationOpen = true;

    static final int[] PORTRAITS = {128, 129, 130, 131, 132, 717, 718, 719};
    static final String[] COUNTRY_NAMES = {"汉", "陈", "蛮", "魏", "蜀", "吴", "羌", "赵", "燕", "楚", "晋", "胡", "秦", "鲁"};
    static final String[] CITY_NAMES = {"许昌", "新野", "宛城", "江陵", "襄阳", "汝南", "长沙", "下邳", "北海", "陈留"};
    static final int BULLETIN_PAGE = 5;
    static final int GOODS_PAGE = 4;
    /** Goods catalogue seed: category, item id (the client's ItemCatalog), price, stock. */
    static final int[][] CATALOGUE = {
            {1, 101, 50, 99}, {1, 102, 200, 99}, {1, 103, 80, 99}, {1, 201, 30, 99}, {1, 301, 300, 20},
            {1, 401, 60, 99}, {1, 501, 40, 99}, {1, 601, 500, 10}, {1, 701, 150, 50}, {1, 802, 100, 30},
            {2, 201, 20, 99}, {2, 202, 20, 99}, {2, 203, 25, 99},
            {3, 301, 300, 20}, {3, 302, 250, 20}, {3, 303, 200, 20},
            {4, 401, 60, 99}, {4, 402, 60, 99}, {4, 403, 60, 99}, {4, 201, 30, 99}, {4, 202, 30, 99},
            {5, 501, 40, 99}, {5, 502, 40, 99}, {5, 503, 40, 99},
            {6, 601, 500, 10}, {6, 602, 600, 10}, {6, 603, 900, 1},
            {7, 701, 150, 50}, {7, 702, 500, 20}, {7, 703, 1200, 5}};

    private static void seed() {
        accounts.clear();
        sessions.clear();
        roles.clear();
        countries.clear();
        goods.clear();
        bulletins.clear();
        activationCodes.clear();
        activationCodes.addAll(Arrays.asList("TY0001", "TY0002", "TY0003"));
        nextAccountId = 10001;
        nextRoleId = 100001;
        nextCityId = 1001;
        nextBuildingId = 1;
        nextGuest = 1;
        for (int i = 0; i < COUNTRY_NAMES.length; i++) {
            Country c = new Country();
            c.id = i + 1;   // 汉 is id 1: the client always sends country 1
            c.name = COUNTRY_NAMES[i];
            c.description = c.name + "国，广纳天下英才";
            c.notice = c.name + "国招贤纳士，共图霸业";
            countries.put(c.id, c);
        }
        long goodId = 5001;
        for (int[] row : CATALOGUE) {
            Good g = new Good();
            g.id = goodId++;
            g.category = row[0];
            g.itemId = row[1];
            g.price = row[2];
            g.stock = row[3];
            goods.add(g);
        }
        String[][] notes = {
                {"新服开启", "一区·青龙新服开启，新君主登录即送元宝一千。"},
                {"商城特价", "商城特价栏目上新，粮草、木材、铁矿包限时优惠。"},
                {"维护公告", "四区·玄武正在维护，请选择其他服务器。"},
                {"合服说明", "六区·合服已合并，原有君主可转移到挑战服继续游戏。"},
                {"体验服", "体验服需要激活码才能进入。"},
                {"防沉迷提示", "合理安排游戏时间，享受健康生活。"}};
        for (int i = 0; i < notes.length; i++) {
            Bulletin b = new Bulletin();
            b.id = String.valueOf(i + 1);
            b.priority = notes.length - i;
            b.headline = notes[i][0];
            b.start = "2024-01-01";
            b.end = "2030-12-31";
            b.flag = i == 0 ? 1 : 0;
            b.content = notes[i][1];
            bulletins.add(b);
        }
        Account a = newAccount("test01", "123456");
        Role r = newRole(a, 1, "张远", 0);
        r.country = 1;
        r.level = 5;
        a.lastServer = 1;
        a.lastRole.put(1, r.id);
        a.lastLogin.put(1, System.currentTimeMillis());
        Role old = newRole(a, 6, "李川", 5);
        old.country = 4;
        old.level = 12;
    }

    private static Account newAccount(String name, String password) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.name = name;
        a.password = password;
        accounts.put(name.toLowerCase(), a);
        return a;
    }

    /** A new role has two cities and no country yet: it joins one with 4107. */
    private static Role newRole(Account a, int server, String name, int type) {
        Role r = new Role();
        r.id = nextRoleId++;
        r.account = a;
        r.server = server;
        r.name = name;
        r.type = type;
        roles.put(r.id, r);
        long now = System.currentTimeMillis();
        City home = newCity(new int[][] {{1, 5000}, {2, 3000}, {3, 2000}});
        int[][] homeBuildings = {{0, 0, 3}, {1, 1, 2}, {2, 2, 2}, {3, 3, 1}, {4, 4, 1}, {5, 5, 1}};
        for (int[] b : homeBuildings) {
            home.buildings.add(newBuilding(b[0], b[1], b[2]));
        }
        home.buildings.get(1).harvestable = true;
        Building upgrading = home.buildings.get(2);
        upgrading.targetLevel = 6;   // a queue of upgrades, level 2 -> 6
        upgrading.state = 2;
        upgrading.endsAt = now + 120000L;
        City second = newCity(new int[][] {{1, 800}, {2, 500}, {3, 300}});
        int[][] secondBuildings = {{0, 0, 1}, {1, 6, 1}, {2, 7, 1}};
        for (int[] b : secondBuildings) {
            second.buildings.add(newBuilding(b[0], b[1], b[2]));
        }
        r.cities.add(home);
        r.cities.add(second);
        return r;
    }

    private static City newCity(int[][] resources) {
        City c = new City();
        c.id = nextCityId++;
        c.name = CITY_NAMES[(int) ((c.id - 1001) % CITY_NAMES.length)];
        for (int[] res : resources) {
            c.resources.put(res[0], res[1]);
        }
        return c;
    }

    private static Building newBuilding(int slot, int type, int level) {
        Building b = new Building();
        b.slot = slot;
        b.id = nextBuildingId++;
        b.type = type;
        b.level = level;
        b.targetLevel = level;
        return b;
    }

    /** Seconds that level L of a building type takes (the table sent with the city data). */
    static int upgradeSeconds(int type, int level) {
        return 60 * (level + 1);
    }

    /** Finishes due upgrades and starts the next queued one; true if anything changed. */
    private static boolean advanceUpgrades(Role r, long now) {
        boolean changed = false;
        for (City c : r.cities) {
            for (Building b : c.buildings) {
                while (b.state == 2 && b.endsAt <= now) {
                    b.level++;
                    changed = true;
                    if (b.level < b.targetLevel) {
                        b.endsAt += upgradeSeconds(b.type, b.level + 1) * 1000L;
                    } else {
                        b.state = 1;
                        b.endsAt = 0;
                    }
                }
            }
        }
        return changed;
    }

    private static Server server(String id) {
        for (Server s : SERVERS) {
            if (String.valueOf(s.id).equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static Server server(int id) {
        return server(String.valueOf(id));
    }

    private static List<Role> rolesOf(Account a, int server) {
        List<Role> list = new ArrayList<>();
        for (Role r : roles.values()) {
            if (r.account == a && r.server == server) {
                list.add(r);
            }
        }
        return list;
    }

    private static String newSession(Account a) {
        String s = Long.toHexString(random.nextLong() | 0x1000000000000000L);
        sessions.put(s, a);
        return s;
    }

    // ---------------------------------------------------------------- passport (HTTP)

    private static void onHttp(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body;
            if (path.endsWith("resource/get.action")) {
                body = resourceGet(q);
            } else {
                String reply;
                synchronized (LOCK) {
                    reply = passport(path, q);
                }
                if (!path.endsWith("resource/list.action")) {
                    log("HTTP " + path + " -> " + reply.replace("\n", "|"));
                }
                body = reply.getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (RuntimeException e) {
            log("HTTP error: " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /**
     * Percent escapes are decoded; "+" stays "+" (the client's encoder never writes "+", and some
     * values are sent raw). A value that does not decode is kept raw.
     */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // keep it raw
            }
            q.put(k, v);
        }
        return q;
    }

    private static String passport(String path, Map<String, String> q) {
        if (path.endsWith("common/area/list.action")) {
            return login(q);
        } else if (path.endsWith("system/user/register.action")) {
            return register(q);
        } else if (path.endsWith("system/user/password.action")) {
            return changePassword(q);
        } else if (path.endsWith("system/user/activate.action")) {
            return activate(q);
        } else if (path.endsWith("system/user/bind.action")) {
            return "手机绑定可保护账号安全。此服务器为本机替身，不发送短信，绑定暂不可用。";
        } else if (path.endsWith("system/user/reset-password.action")) {
            return "找回密码：此服务器为本机替身，不发送短信或邮件，请使用注册时的账号和密码登录。";
        } else if (path.endsWith("common/bulletin/list.action")) {
            return bulletinList(q);
        } else if (path.endsWith("common/bulletin/read.action")) {
            return bulletinRead(q);
        } else if (path.endsWith("common/area/type.action")) {
            return areaServers(q);
        } else if (path.endsWith("resource/update.action")) {
            return resourceUpdate(q);
        } else if (path.endsWith("resource/list.action")) {
            return resourceList(q);
        } else if (path.endsWith("getCharacterInfo")) {
            return characterInfo(q);
        } else if (path.endsWith("transferInfo")) {
            return transferInfo(q);
        } else if (path.endsWith("transfer")) {
            return transfer(q);
        }
        return "-1`未知请求";
    }

    /** "latest`file`file..." for an older version, the latest version alone for a current one. */
    private static String resourceUpdate(Map<String, String> q) {
        if (parse(q.get("version"), 0) >= RESOURCE_VERSION) {
            return String.valueOf(RESOURCE_VERSION);
        }
        List<Object> f = new ArrayList<>();
        f.add(RESOURCE_VERSION);
        f.addAll(UPDATE_FILES.keySet());
        return fields(f.toArray());
    }

    /** "size:" for an update file; "0" (no "size:") for anything else, e.g. image ids: no art ships. */
    private static String resourceList(Map<String, String> q) {
        byte[] file = UPDATE_FILES.get(q.getOrDefault("name", ""));
        return file == null ? "0" : file.length + ":";
    }

    /** Exactly bytes start..start+length of the update file "name" ends with; nothing for any other. */
    private static byte[] resourceGet(Map<String, String> q) {
        String name = q.getOrDefault("name", "");
        byte[] file = UPDATE_FILES.get(name.substring(name.lastIndexOf('/') + 1));
        int start = parse(q.get("start"), -1);
        int length = parse(q.get("length"), -1);
        if (file == null || start < 0 || length < 0 || start + length > file.length) {
            return new byte[0];
        }
        log("HTTP resource/get.action " + name + " bytes " + start + ".." + (start + length - 1) + " of " + file.length);
        return Arrays.copyOfRange(file, start, start + length);
    }

    /** Backtick-joined; an empty field becomes "-" and separators inside a field are dropped. */
    private static String fields(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String f = String.valueOf(parts[i]).replace("`", "").replace("\n", " ").replace("\r", "");
            if (i > 0) {
                sb.append('`');
            }
            sb.append(f.isEmpty() ? "-" : f);
        }
        return sb.toString();
    }

    /** The account part of "name[@region]". */
    private static String accountName(String username) {
        if (username == null) {
            return "";
        }
        int at = username.indexOf('@');
        return (at < 0 ? username : username.substring(0, at)).trim();
    }

    private static String login(Map<String, String> q) {
        String name = accountName(q.get("username"));
        String password = q.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            return fields("-2", "账号和密码不能为空");
        }
        Account a = accounts.get(name.toLowerCase());
        if (a == null) {
            return fields("-3", "账号不存在，请先注册");
        }
        if (!a.password.equals(password)) {
            return fields("-1", "密码错误，请重新输入");
        }
        String session = q.get("session");
        if (session == null || sessions.get(session) != a) {
            session = newSession(a);
        }
        String channel = q.getOrDefault("channelId", "0");
        List<String> lines = new ArrayList<>();
        lines.add(fields(session, a.id, "0", "0"));
        lines.add(CHALLENGE_AREA + ":挑战");
        if (a.lastServer != 0) {
            lines.add(serverRow("1", server(a.lastServer), a, channel));
        }
        for (Server s : SERVERS) {
            if (s.recommended) {
                lines.add(serverRow("2", s, a, channel));
            }
        }
        for (Server s : SERVERS) {
            lines.add(serverRow("3", s, a, channel));
        }
        lines.add("0");
        return String.join("\n", lines);
    }

    /**
     * 12 fields: group, name, display name, game address, resource part, role count, minimum client
     * version, has-role flag, icon, state, latest client version, server id. The resource part is
     * "resourcePathYresourceServerUrlYupdatePath", read by the client as its resource key (the
     * path handed to the downloader), the downloader's server URL and the update-check path.
     */
    private static String serverRow(String group, Server s, Account a, String channel) {
        String ch = channel.replaceAll("[^0-9A-Za-z_]", "").replace("Y", "");
        if (ch.isEmpty()) {
            ch = "0";
        }
        String res = "/game/" + ch + "/res/" + "Y" + "http://127.0.0.1:" + httpPort + "/" + "Y" + "/game/" + ch + "/other/";
        int count = rolesOf(a, s.id).size();
        return fields(group, s.name, s.name, "127.0.0.1:" + port(s), res, count, "0", count > 0 ? "1" : "0",
                "0", s.state, s.id == NEWER_CLIENT_SERVER ? NEWER_CLIENT_VERSION : "0", s.id);
    }

    private static String register(Map<String, String> q) {
        if (!registrationOpen) {
            return "-8";
        }
        String name;
        String password;
        if ("1".equals(q.get("quick"))) {
            do {
                name = "guest" + (10000 + nextGuest++);
            } while (accounts.containsKey(name));
            password = String.valueOf(100000 + random.nextInt(900000));
        } else {
            name = accountName(q.get("username"));
            password = q.getOrDefault("password", "");
            if (!name.matches("[A-Za-z0-9_]{3,16}") || name.toLowerCase().startsWith("guest")
                    || password.length() < 6 || password.length() > 20
                    || !password.equals(q.get("repeatPassword"))) {
                return "-9";
            }
            if (accounts.containsKey(name.toLowerCase())) {
                return "-1";
            }
        }
        Account a = newAccount(name, password);
        return fields(newSession(a), a.name, a.password);
    }

    /** Trial activation: a known unused code activates the session's account. */
    private static String activate(Map<String, String> q) {
        Account a = sessions.get(q.get("session"));
        if (a == null) {
            return "登录已失效，请重新登录";
        }
        if (!activationCodes.remove(q.getOrDefault("code", "").toUpperCase())) {
            return "激活码无效或已被使用";
        }
        a.activated = true;
        return "激活成功，请重新选择体验服";
    }

    private static String changePassword(Map<String, String> q) {
        Account a = accounts.get(accountName(q.get("username")).toLowerCase());
        String next = q.getOrDefault("newPassword", "");
        if (a == null || !a.password.equals(q.get("oldPassword")) || !next.equals(q.get("repeatPassword"))
                || next.length() < 6 || next.length() > 20) {
            return "-1";
        }
        a.password = next;
        return "1";
    }

    private static String bulletinList(Map<String, String> q) {
        if (sessions.get(q.get("session")) == null) {
            return fields("-1", "登录已失效，请重新登录");
        }
        int pages = (bulletins.size() + BULLETIN_PAGE - 1) / BULLETIN_PAGE;
        int page = Math.max(1, Math.min(Math.max(pages, 1), parse(q.get("currentPage"), 1)));
        List<String> lines = new ArrayList<>();
        for (int i = (page - 1) * BULLETIN_PAGE; i < Math.min(bulletins.size(), page * BULLETIN_PAGE); i++) {
            Bulletin b = bulletins.get(i);
            lines.add(fields(b.id, b.priority, b.start, b.end, b.headline, b.flag));   // start and end time, then the headline
        }
        lines.add(fields(bulletins.size(), page, BULLETIN_PAGE, pages));   // the client reads field 1 as the page, field 3 as the count
        return String.join("\n", lines);
    }

    private static String bulletinRead(Map<String, String> q) {
        if (sessions.get(q.get("session")) == null) {
            return fields("-1", "登录已失效，请重新登录");
        }
        for (Bulletin b : bulletins) {
            if (b.id.equals(q.get("bulletinId"))) {
                return fields(b.id, b.content + "（" + b.start + "至" + b.end + "）");
            }
        }
        return fields("-2", "公告不存在");
    }

    private static String areaServers(Map<String, String> q) {
        Account a = sessions.get(q.get("session"));
        if (a == null) {
            return "-1";
        }
        List<String> lines = new ArrayList<>();
        for (String area : q.getOrDefault("typeId", "").split(",")) {
            for (Server s : SERVERS) {
                if (s.area.equals(area.trim())) {
                    lines.add(serverRow(s.area, s, a, q.getOrDefault("channelId", "0")));
                }
            }
        }
        return lines.isEmpty() ? "-2" : String.join("\n", lines);
    }

    /** Roles on a merged server that may move to a challenge server. */
    private static String characterInfo(Map<String, String> q) {
        Account a = sessions.get(q.get("session"));
        if (a == null) {
            return fields("0", "登录已失效，请重新登录");
        }
        Server from = server(q.get("serverKey"));
        if (from == null || from.state != 0) {
            return fields("0", "该服务器无需转服");
        }
        List<Object> f = new ArrayList<>();
        List<Role> list = rolesOf(a, from.id);
        f.add("1");
        f.add(list.size());
        for (Role r : list) {
            f.add(r.id);
            f.add(r.name);
            f.add(r.level);
            f.add(PORTRAITS[r.type]);
        }
        List<Server> targets = transferTargets();
        f.add(targets.size());
        for (Server s : targets) {
            f.add(s.id);
        }
        return fields(f.toArray());
    }

    private static List<Server> transferTargets() {
        List<Server> list = new ArrayList<>();
        for (Server s : SERVERS) {
            if (s.area.equals(CHALLENGE_AREA) && s.open()) {
                list.add(s);
            }
        }
        return list;
    }

    private static String transfer(Map<String, String> q) {
        Account a = sessions.get(q.get("session"));
        if (a == null) {
            return fields("1", "登录已失效，请重新登录", "-1");
        }
        Server from = server(q.get("fromKey"));
        Server to = server(q.get("toKey"));
        Role r = roles.get((long) parse(q.get("roleId"), -1));
        if (from == null || from.state != 0 || r == null || r.account != a || r.server != from.id) {
            return fields("1", "该君主不能转服", "0");
        }
        if (to == null || !transferTargets().contains(to)) {
            return fields("1", "目标服务器不可转入", "0");
        }
        if (rolesOf(a, to.id).size() >= 3) {
            return fields("1", "目标服务器角色数已达上限", "0");
        }
        r.server = to.id;
        a.lastTransfer = new long[] {r.id, from.id, to.id};
        return fields("0", "君主" + r.name + "已转移到" + to.name, "1");
    }

    /**
     * op 1 explanation, 2 status of the last transfer, 3 cancel it. Code 0 means a transfer is in
     * place (the client then offers to cancel it); the fourth field is the role moved.
     */
    private static String transferInfo(Map<String, String> q) {
        Account a = sessions.get(q.get("session"));
        if (a == null) {
            return fields("1", "登录已失效，请重新登录", "-1");
        }
        int op = parse(q.get("op"), 1);
        long[] t = a.lastTransfer;
        Role r = t == null ? null : roles.get(t[0]);
        if (op == 1) {
            return fields("0", "合服区的君主可以转移到挑战服继续游戏，转服后可以取消，君主回到原服务器。", "0");
        }
        if (r == null || r.server != (int) t[2]) {
            return fields("1", "暂无转服记录", "0");
        }
        if (op == 3) {
            r.server = (int) t[1];
            a.lastTransfer = null;
            return fields("1", "已取消转服，君主" + r.name + "回到" + server((int) t[1]).name, "0", r.id);
        }
        return fields("0", "君主" + r.name + "已转移到" + server((int) t[2]).name, "1", r.id);
    }

    private static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- game connection

    private static void acceptLoop(ServerSocket ss, Server s) {
        while (!ss.isClosed()) {
            try {
                Socket socket = ss.accept();
                Conn c = new Conn();
                c.socket = socket;
                c.server = s;
                c.out = new DataOutputStream(socket.getOutputStream());
                synchronized (LOCK) {
                    conns.add(c);
                }
                Thread t = new Thread(() -> readLoop(c), "standin-game-" + s.id);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static void readLoop(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int id = in.readShort();
                int length = in.readInt();
                if (length < 0 || length > 1 << 20) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] body = new byte[length];
                in.readFully(body);
                synchronized (LOCK) {
                    try {
                        handle(c, id, new DataInputStream(new java.io.ByteArrayInputStream(body)));
                    } catch (EOFException e) {
                        log("message " + id + " too short, dropped");
                    }
                }
            }
        } catch (EOFException e) {
            // client closed (the start-up probe sends nothing)
        } catch (IOException e) {
            log("game connection: " + e);
        } finally {
            synchronized (LOCK) {
                conns.remove(c);
            }
            closeQuietly(c.socket);
        }
    }

    /** A reply body under construction. */
    private static final class Out extends DataOutputStream {
        Out() {
            super(new ByteArrayOutputStream());
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    private static void send(Conn c, int id, Out body) throws IOException {
        byte[] b = body.bytes();
        synchronized (c.out) {
            c.out.writeShort(id);
            c.out.writeInt(b.length);
            c.out.write(b);
            c.out.flush();
        }
    }

    private static void handle(Conn c, int id, DataInputStream in) throws IOException {
        log("game " + c.server.id + " <- " + id);
        switch (id) {
            case 4099: roleLookup(c, in); break;
            case 4101: roleLogin(c, in); break;
            case 4102: enterServer(c, in); break;
            case 4103: createRole(c, in); break;
            case 5158: countryList(c, in); break;
            case 4106: countryInfo(c, in); break;
            case 4107: joinCountry(c, in); break;
            case 4100: gameLogin(c); break;
            case 4353: goodsPage(c, in); break;
            case 4354: purchase(c, in); break;
            case 4368: heartbeat(c); break;
            default: log("unknown game message " + id + " dropped");
        }
    }

    private static Role chosenRole(Conn c, long roleId) {
        Role r = roles.get(roleId);
        return r != null && r.account == c.account && r.server == c.server.id ? r : null;
    }

    private static String countryName(long id) {
        Country k = countries.get(id);
        return k == null ? "无" : k.name;
    }

    /** 4099: UTF session, UTF userId, UTF channelId (the session may come first or second). */
    private static void roleLookup(Conn c, DataInputStream in) throws IOException {
        String first = in.readUTF();
        String second = in.readUTF();
        in.readUTF();
        Account a = sessions.get(first);
        if (a == null) {
            a = sessions.get(second);
        }
        if (a == null) {
            // one call site sends the stored password and account instead
            Account byName = accounts.get(second.toLowerCase());
            a = byName != null && byName.password.equals(first) ? byName : null;
        }
        Out o = new Out();
        if (a == null) {
            o.writeByte(1);
            o.writeUTF("登录已失效，请重新登录");
            o.writeLong(System.currentTimeMillis());
            send(c, 4099, o);
            return;
        }
        c.account = a;
        c.role = null;
        c.inGame = false;
        Server s = c.server;
        if (s.trial && !a.activated) {
            o.writeByte(6);
            o.writeUTF("进入体验服需要激活码");
            o.writeLong(System.currentTimeMillis());
            send(c, 4099, o);
            return;
        }
        List<Role> list = rolesOf(a, s.id);
        if (list.isEmpty()) {
            o.writeByte(100);
            o.writeUTF("尚未创建角色");
            o.writeLong(System.currentTimeMillis());
            o.writeLong(1L);   // the country the client's creation request always names
            o.writeUTF(countryName(1L));
            send(c, 4099, o);
            return;
        }
        Long last = a.lastRole.get(s.id);
        int selected = 0;
        for (int i = 0; i < list.size(); i++) {
            if (last != null && list.get(i).id == last) {
                selected = i;
            }
        }
        o.writeByte(0);
        o.writeUTF("查询成功");
        o.writeLong(System.currentTimeMillis());
        o.writeLong(a.lastLogin.getOrDefault(s.id, 0L));
        o.writeByte(selected);
        o.writeInt(list.size());
        for (Role r : list) {
            o.writeLong(r.id);
            o.writeShort(PORTRAITS[r.type]);
            o.writeUTF(r.name);
            o.writeByte(r.level);
            o.writeUTF(countryName(r.country));
            o.writeUTF("城池" + r.cities.size() + "座");
        }
        send(c, 4099, o);
    }

    /** 4101: long roleId -> byte result, long key [, UTF text for result 6]. */
    private static void roleLogin(Conn c, DataInputStream in) throws IOException {
        long roleId = in.readLong();
        Out o = new Out();
        if (c.account == null) {
            o.writeByte(6);
            o.writeLong(0);
            o.writeUTF("登录已失效，请重新登录");
        } else if (!c.server.open()) {
            o.writeByte(6);
            o.writeLong(0);
            o.writeUTF(c.server.name + "暂时无法进入，请选择其他服务器");
        } else {
            Role r = chosenRole(c, roleId);
            if (r == null) {
                o.writeByte(3);
                o.writeLong(0);
            } else {
                c.role = r;
                c.gameKey = random.nextLong();
                c.account.lastRole.put(c.server.id, r.id);
                o.writeByte(r.country == 0 ? 2 : 0);   // 2: the client asks for the country list
                o.writeLong(c.gameKey);
            }
        }
        send(c, 4101, o);
    }

    /** A reply of byte result, UTF text (4102, 4103, 4107, 4100). */
    private static void result(Conn c, int id, int code, String text) throws IOException {
        Out o = new Out();
        o.writeByte(code);
        o.writeUTF(text);
        send(c, id, o);
    }

    /** 4102: long roleId -> byte result, UTF text. */
    private static void enterServer(Conn c, DataInputStream in) throws IOException {
        long roleId = in.readLong();
        Role r = c.account == null ? null : chosenRole(c, roleId);
        if (c.account == null) {
            result(c, 4102, 1, "登录已失效，请重新登录");
        } else if (!c.server.open()) {
            result(c, 4102, 1, c.server.name + "暂时无法进入，请选择其他服务器");
        } else if (r == null) {
            result(c, 4102, 2, "该角色不在" + c.server.name);
        } else {
            c.role = r;
            c.account.lastRole.put(c.server.id, r.id);
            if (r.country == 0) {
                result(c, 4102, 3, "请先选择国家");
            } else {
                result(c, 4102, 0, "进入" + c.server.name);
            }
        }
    }

    /** 4103: UTF name, byte race, byte type, long countryId -> byte result, UTF text. */
    private static void createRole(Conn c, DataInputStream in) throws IOException {
        String name = in.readUTF();
        int race = in.readByte();
        int type = in.readByte();
        long country = in.readLong();
        if (c.account == null) {
            result(c, 4103, 4, "登录已失效，请重新登录");
        } else if (!c.server.open()) {
            result(c, 4103, 5, c.server.name + "暂不开放创建角色");
        } else if (!validRoleName(name)) {
            result(c, 4103, 1, "角色名须为2至10个汉字、字母或数字");
        } else if (nameTaken(name)) {
            result(c, 4103, 2, "角色名已存在");
        } else if (rolesOf(c.account, c.server.id).size() >= 3) {
            result(c, 4103, 3, "角色数已达上限");
        } else if (type < 0 || type > 7 || race != (type < 4 ? 1 : 0)) {
            result(c, 4103, 4, "角色类型错误");
        } else if (!countries.containsKey(country)) {
            result(c, 4103, 5, "国家不存在");
        } else {
            Role r = newRole(c.account, c.server.id, name, type);
            c.role = r;
            c.account.lastRole.put(c.server.id, r.id);
            result(c, 4103, 0, "创建角色成功");
        }
    }

    private static boolean validRoleName(String name) {
        int n = name.codePointCount(0, name.length());
        if (n < 2 || n > 10) {
            return false;
        }
        return name.codePoints().allMatch(Character::isLetterOrDigit);
    }

    private static boolean nameTaken(String name) {
        for (Role r : roles.values()) {
            if (r.name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** 5158: short page, byte type -> byte, byte count, count x (UTF key, long id, UTF name, UTF text, byte type, short icon). */
    private static void countryList(Conn c, DataInputStream in) throws IOException {
        in.readShort();
        int type = in.readByte();
        Out o = new Out();
        o.writeByte(0);
        o.writeByte(countries.size());
        int i = 0;
        for (Country k : countries.values()) {
            o.writeUTF(String.valueOf(k.id));
            o.writeLong(k.id);
            o.writeUTF(k.name);
            o.writeUTF(k.description);
            o.writeByte(type);
            o.writeShort(i++);
        }
        send(c, 5158, o);
    }

    /** 4106: byte 0, long countryId, byte 1 -> the country's figures on this server. */
    private static void countryInfo(Conn c, DataInputStream in) throws IOException {
        in.readByte();
        long id = in.readLong();
        in.readByte();
        Country k = countries.get(id);
        if (k == null) {
            log("country " + id + " unknown, no reply");
            return;
        }
        Map<Long, Integer> population = new HashMap<>();
        Role leader = null;
        int cities = 0;
        int score = 0;
        for (Role r : roles.values()) {
            if (r.server != c.server.id || r.country == 0) {
                continue;
            }
            population.merge(r.country, 1, Integer::sum);
            if (r.country == id) {
                cities += r.cities.size();
                score += r.level * 100;
                if (leader == null || r.level > leader.level) {
                    leader = r;
                }
            }
        }
        int members = population.getOrDefault(id, 0);
        int rank = 1;
        for (Map.Entry<Long, Integer> e : population.entrySet()) {
            if (e.getValue() > members || (e.getValue() == members && e.getKey() < id)) {
                rank++;
            }
        }
        Out o = new Out();
        o.writeUTF(k.name + "国");
        o.writeUTF(k.name);
        o.writeUTF(leader == null ? "虚位以待" : leader.name);
        o.writeUTF(k.notice);
        o.writeUTF(members < 3 ? "小国" : members < 10 ? "中等" : "大国");   // 规模
        o.writeInt(100);                    // 效率
        o.writeInt(rank);                   // 排名
        o.writeShort(1 + members / 10);     // 科技
        o.writeShort(cities);               // 城池
        o.writeInt(members);                // 成员
        o.writeLong(score);                 // 战功
        o.writeInt(0);
        o.writeLong(0);
        send(c, 4106, o);
    }

    /** 4107: long countryId -> byte result, UTF text. */
    private static void joinCountry(Conn c, DataInputStream in) throws IOException {
        long id = in.readLong();
        Country k = countries.get(id);
        if (c.role == null) {
            result(c, 4107, 1, "请先选择角色");
        } else if (k == null) {
            result(c, 4107, 2, "国家不存在");
        } else if (c.role.country != 0) {
            result(c, 4107, 3, c.role.name + "已是" + countryName(c.role.country) + "国的君主");
        } else {
            c.role.country = id;
            result(c, 4107, 0, "成功加入" + k.name + "国");
        }
    }

    /** 4100: long -1 -> the city data (4112), then byte result, UTF text. */
    private static void gameLogin(Conn c) throws IOException {
        Role r = c.role;
        if (r == null) {
            result(c, 4100, 1, "请先选择角色");
        } else if (r.country == 0) {
            result(c, 4100, 2, "请先选择国家");
        } else {
            long now = System.currentTimeMillis();
            advanceUpgrades(r, now);
            c.inGame = true;
            c.account.lastServer = c.server.id;
            c.account.lastRole.put(c.server.id, r.id);
            c.account.lastLogin.put(c.server.id, now);
            sendCities(c, now);
            result(c, 4100, 0, "欢迎回来，" + r.name);
        }
    }

    /** 4112: the role's cities, buildings and the upgrade-time table (a full snapshot). */
    private static void sendCities(Conn c, long now) throws IOException {
        Out o = new Out();
        List<City> cities = c.role.cities;
        o.writeByte(cities.size());
        for (City city : cities) {
            o.writeLong(city.id);
            o.writeUTF(city.name);
            o.writeByte(city.resources.size());
            for (Map.Entry<Integer, Integer> e : city.resources.entrySet()) {
                o.writeByte(e.getKey());
                o.writeInt(e.getValue());
            }
            o.writeByte(city.buildings.size());
            for (Building b : city.buildings) {
                o.writeByte(b.slot);
                o.writeLong(b.id);
                o.writeByte(b.type);
                o.writeByte(b.level);
                o.writeByte(b.state);
                o.writeInt(b.state == 2 ? (int) Math.max(0, (b.endsAt - now + 999) / 1000) : 0);
                o.writeByte(b.harvestable ? 1 : 0);
            }
        }
        o.writeByte(9);
        for (int type = 0; type < 9; type++) {
            o.writeByte(20);
            for (int level = 0; level < 20; level++) {
                o.writeInt(upgradeSeconds(type, level));
            }
        }
        send(c, 4112, o);
    }

    /** 4353: byte category, short page -> one page of the catalogue (1..8) or of the role's bag (9). */
    private static void goodsPage(Conn c, DataInputStream in) throws IOException {
        int category = in.readByte();
        int page = in.readShort();
        if (category < 1 || category > 9) {
            log("goods category " + category + " unknown, no reply");
            return;
        }
        Out o = new Out();
        o.writeByte(category);
        if (category == 9) {
            List<Map.Entry<Integer, Integer>> bag = new ArrayList<>();
            if (c.role != null) {
                bag.addAll(c.role.bag.entrySet());
            }
            int last = Math.max(0, (bag.size() + GOODS_PAGE - 1) / GOODS_PAGE - 1);
            page = Math.max(0, Math.min(last, page));
            List<Map.Entry<Integer, Integer>> shown = bag.subList(page * GOODS_PAGE, Math.min(bag.size(), (page + 1) * GOODS_PAGE));
            o.writeShort(last);
            o.writeShort(page);
            o.writeByte(shown.size());
            for (Map.Entry<Integer, Integer> e : shown) {
                o.writeLong(e.getKey());
                o.writeShort(e.getKey());
                o.writeInt(0);
                o.writeShort(0);
                o.writeShort(e.getValue());
            }
        } else {
            List<Good> list = new ArrayList<>();
            for (Good g : goods) {
                if (g.category == category) {
                    list.add(g);
                }
            }
            int total = Math.max(1, (list.size() + GOODS_PAGE - 1) / GOODS_PAGE);
            page = Math.max(1, Math.min(total, page));
            List<Good> shown = list.subList(Math.min(list.size(), (page - 1) * GOODS_PAGE), Math.min(list.size(), page * GOODS_PAGE));
            o.writeShort(total);
            o.writeShort(page);
            o.writeByte(shown.size());
            for (Good g : shown) {
                o.writeLong(g.id);
                o.writeShort(g.itemId);
                o.writeInt(g.stock);
                o.writeShort(g.price);
                o.writeShort(0);
            }
        }
        send(c, 4353, o);
    }

    /** 4354: long goodId, short count -> byte result, UTF text, long goodId, int stock, short price, short 0. */
    private static void purchase(Conn c, DataInputStream in) throws IOException {
        long goodId = in.readLong();
        int count = in.readShort();
        Good g = null;
        for (Good x : goods) {
            if (x.id == goodId) {
                g = x;
            }
        }
        Role r = c.inGame ? c.role : null;
        int result;
        String text;
        if (r == null) {
            result = 3;
            text = "请先登录游戏";
        } else if (g == null) {
            result = 2;
            text = "商品不存在";
        } else if (count < 1 || count > 99) {
            result = 4;
            text = "购买数量须为1至99";
        } else if (g.stock < count) {
            result = 2;
            text = g.stock == 0 ? "商品已售罄" : "库存不足，仅剩" + g.stock + "件";
        } else if ((long) g.price * count > r.money) {
            result = 1;
            text = "元宝不足，购买失败！需要" + (g.price * count) + "元宝，现有" + r.money + "元宝";
        } else {
            int cost = g.price * count;
            r.money -= cost;
            g.stock -= count;
            r.bag.merge(g.itemId, count, Integer::sum);
            result = 0;
            text = "购买成功！花费 " + cost + " 元宝，剩余 " + r.money + " 元宝";
        }
        Out o = new Out();
        o.writeByte(result);
        o.writeUTF(text);
        o.writeLong(goodId);
        o.writeInt(g == null ? 0 : g.stock);
        o.writeShort(g == null ? 0 : g.price);
        o.writeShort(0);
        send(c, 4354, o);
    }

    /** 4368: empty echo; a finished upgrade sends the city data again. */
    private static void heartbeat(Conn c) throws IOException {
        send(c, 4368, new Out());
        long now = System.currentTimeMillis();
        if (c.inGame && c.role != null && advanceUpgrades(c.role, now)) {
            sendCities(c, now);
        }
    }
}
