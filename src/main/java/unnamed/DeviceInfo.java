package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Device and platform settings, the resource-update state and the saved update files. The
 * settings, update state and preferred passport URL are one record of the "device" record store;
 * update files are records (UTF name, bytes) of the "resfiles" store.
 */
public final class DeviceInfo {

    private static final String STORE = "device";
    private static final String FILES = "resfiles";

    private static final int[] settings = new int[14];
    /** When the client-update offer was last shown. */
    public static long lastCheckTime;
    private static int resourceVersion;
    private static int latestVersion;
    private static long updateDate;
    private static int urlIndex;
    private static String[] updateFiles;
    private static String pendingCheck;

    /** Base URL the update files are downloaded from. */
    public static String connection = ConnectionConfig.secondaryUrl;
    /** Resource source per connection slot (one entry: the resource server). */
    public static String[] resources = { ConnectionConfig.secondaryUrl };
    /** Script path of the chosen server. */
    public static String scriptUrl;

    static {
        load();
        if (urlIndex > 0 && urlIndex < ConnectionConfig.urlList.length) {
            ConnectionConfig.currentUrl = ConnectionConfig.urlList[urlIndex];
            PassportManager.setIndex(urlIndex);
        }
    }

    /** 1: the login screen path; 0: the start screen with the account menu. */
    public static int getPlatform() {
        return TimeUtil.parseInt(GameMIDlet.getSetting("platform"));
    }

    /** 1 on a screen of at least 800x480. */
    public static int deviceType() {
        return TimeUtil.getScreenWidth() >= 800 && TimeUtil.getScreenHeight() >= 480 ? 1 : 0;
    }

    /** Index into resources for a connection slot. */
    public static int resourceIndex(int slot) {
        return slot < resources.length ? slot : 0;
    }

    /** Option index of settings row i (0 network mode, 2 music, ...). */
    public static int getSetting(int i) {
        return settings[i];
    }

    public static void setSetting(int i, int v) {
        settings[i] = v;
    }

    public static void saveSettings() {
        save();
    }

    public static void setLastCheckTime(long t) {
        lastCheckTime = t;
        save();
    }

    /**
     * Starts the resource-version check (passport type 91) for the chosen server's update path.
     * While another passport request is in flight, getUpdateFiles retries.
     */
    public static void requestUpdateCheck(String updatePath) {
        updateFiles = null;
        pendingCheck = "resource/update.action?path=" + updatePath + "&version=" + resourceVersion
                + "&channelId=" + Platform.getChannelId();
        schedule();
    }

    private static void schedule() {
        if (pendingCheck != null && PassportManager.scheduleLogin(91, pendingCheck)) {
            pendingCheck = null;
        }
    }

    /** Reply "latest`file`file...". A negative or non-numeric first field leaves the list unset. */
    public static void handleResponse91(String reply) {
        String[] fields = TextUtil.splitString(reply, "`", true);
        if (fields.length == 0 || !TimeUtil.isNumber(fields[0]) || TimeUtil.parseInt(fields[0]) < 0) {
            TimeUtil.log("update check: " + reply);
            return;
        }
        latestVersion = TimeUtil.parseInt(fields[0]);
        String[] files = new String[fields.length - 1];
        for (int i = 0; i < files.length; i++) {
            files[i] = fields[i + 1];
        }
        updateFiles = files;
    }

    /** Null until the update-check reply arrives, then the files to download (may be empty). */
    public static String[] getUpdateFiles() {
        schedule();
        return updateFiles;
    }

    /** Version of the saved resources. */
    public static int getVersion() {
        return resourceVersion;
    }

    /** Version named by the last update check. */
    public static int getLatestVersion() {
        return latestVersion;
    }

    /** Deletes the saved update files and resets the resource version. */
    public static void clearCache() {
        try {
            RecordStore.deleteRecordStore(FILES);
        } catch (Exception e) {
            // no files saved
        }
        resourceVersion = 0;
        save();
    }

    public static void saveResource(String name, byte[] data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(name);
            out.write(data);
            byte[] record = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(FILES, true);
            try {
                for (int id = 1; id < rs.getNextRecordID(); id++) {
                    byte[] old;
                    try {
                        old = rs.getRecord(id);
                    } catch (Exception e) {
                        continue;
                    }
                    if (new DataInputStream(new ByteArrayInputStream(old)).readUTF().equals(name)) {
                        rs.deleteRecord(id);
                    }
                }
                rs.addRecord(record, 0, record.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            TimeUtil.log("saveResource " + name + ": " + e);
        }
    }

    /** Marks a finished update (date as yyyymmdd): the saved resources are now the latest version. */
    public static void setUpdateDate(long yyyymmdd) {
        updateDate = yyyymmdd;
        resourceVersion = latestVersion;
        save();
    }

    /** After a passport failover: the URL that answered becomes the preferred one. */
    public static void onServerSwitched() {
        urlIndex = PassportManager.getIndex();
        save();
    }

    private static void load() {
        try {
            byte[] record = readRecord(STORE);
            if (record != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                for (int i = 0; i < settings.length; i++) {
                    settings[i] = in.readInt();
                }
                lastCheckTime = in.readLong();
                resourceVersion = in.readInt();
                updateDate = in.readLong();
                urlIndex = in.readInt();
            }
        } catch (Exception e) {
            TimeUtil.log("device settings: " + e);
        }
    }

    private static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < settings.length; i++) {
                out.writeInt(settings[i]);
            }
            out.writeLong(lastCheckTime);
            out.writeInt(resourceVersion);
            out.writeLong(updateDate);
            out.writeInt(urlIndex);
            writeRecord(STORE, bytes.toByteArray());
        } catch (Exception e) {
            TimeUtil.log("device settings: " + e);
        }
    }

    /** The first record of a record store, null when it has none. */
    static byte[] readRecord(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Writes the first record of a record store. */
    static void writeRecord(String store, byte[] record) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, record, 0, record.length);
            } else {
                rs.addRecord(record, 0, record.length);
            }
        } finally {
            rs.closeRecordStore();
        }
    }
}
