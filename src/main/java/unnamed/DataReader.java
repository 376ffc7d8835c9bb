package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Message bodies and HTTP requests, both by name. Bodies are big-endian with strings as
 * DataOutputStream.writeUTF. An HTTP request runs on its own thread; a failed one never finishes,
 * so the caller's timeout handles it.
 */
public final class DataReader {

    private static final Hashtable writers = new Hashtable();
    private static final Hashtable writerBuffers = new Hashtable();
    private static final Hashtable readers = new Hashtable();

    /** key -> token of the request in flight; a reply whose token is gone is dropped. */
    private static final Hashtable requests = new Hashtable();
    /** key -> reply body not yet reported by isFinished. */
    private static final Hashtable replies = new Hashtable();
    /** key -> reply body reported by isFinished, until getData. */
    private static final Hashtable taken = new Hashtable();

    public static void openWriter(String key) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        writerBuffers.put(key, buffer);
        writers.put(key, new DataOutputStream(buffer));
    }

    public static void writeByte(String key, byte v) {
        try {
            writer(key).writeByte(v);
        } catch (IOException e) {
            TimeUtil.log("writeByte " + key + ": " + e);
        }
    }

    public static void writeShort(String key, short v) {
        try {
            writer(key).writeShort(v);
        } catch (IOException e) {
            TimeUtil.log("writeShort " + key + ": " + e);
        }
    }

    public static void writeLong(String key, long v) {
        try {
            writer(key).writeLong(v);
        } catch (IOException e) {
            TimeUtil.log("writeLong " + key + ": " + e);
        }
    }

    public static void writeString(String key, String s) {
        try {
            writer(key).writeUTF(s);
        } catch (IOException e) {
            TimeUtil.log("writeString " + key + ": " + e);
        }
    }

    public static byte[] toByteArray(String key) {
        return ((ByteArrayOutputStream) writerBuffers.get(key)).toByteArray();
    }

    public static void closeWriter(String key) {
        writers.remove(key);
        writerBuffers.remove(key);
    }

    private static DataOutputStream writer(String key) {
        return (DataOutputStream) writers.get(key);
    }

    public static void openReader(byte[] data, String key) {
        readers.put(key, new DataInputStream(new ByteArrayInputStream(data)));
    }

    /** Reads past the end give 0 (or "" for a string). */
    public static byte readByte(String key) {
        try {
            return reader(key).readByte();
        } catch (IOException e) {
            return 0;
        }
    }

    public static short readShort(String key) {
        try {
            return reader(key).readShort();
        } catch (IOException e) {
            return 0;
        }
    }

    public static int readInt(String key) {
        try {
            return reader(key).readInt();
        } catch (IOException e) {
            return 0;
        }
    }

    public static long readLong(String key) {
        try {
            return reader(key).readLong();
        } catch (IOException e) {
            return 0L;
        }
    }

    public static String readString(String key) {
        try {
            return reader(key).readUTF();
        } catch (IOException e) {
            return "";
        }
    }

    public static void closeReader(String key) {
        readers.remove(key);
    }

    private static DataInputStream reader(String key) {
        return (DataInputStream) readers.get(key);
    }

    /**
     * Starts a request on its own thread; a null body is a GET, otherwise a POST. A new start on a
     * key forgets that key's earlier request and reply.
     */
    public static void startRequest(final String key, final String url, final byte[] body, final Hashtable props) {
        final Object token = new Object();
        synchronized (requests) {
            requests.put(key, token);
            replies.remove(key);
            taken.remove(key);
        }
        new Thread() {
            public void run() {
                byte[] data = fetch(url, body, props);
                synchronized (requests) {
                    if (requests.get(key) == token) {
                        requests.remove(key);
                        if (data != null) {
                            replies.put(key, data);
                        }
                    }
                }
            }
        }.start();
    }

    /** True once per reply, on the first call after it arrived. */
    public static boolean isFinished(String key) {
        synchronized (requests) {
            Object data = replies.remove(key);
            if (data == null) {
                return false;
            }
            taken.put(key, data);
            return true;
        }
    }

    public static byte[] getData(String key) {
        synchronized (requests) {
            Object data = taken.remove(key);
            if (data == null) {
                data = replies.remove(key);
            }
            return (byte[]) data;
        }
    }

    public static void cancel(String key) {
        synchronized (requests) {
            requests.remove(key);
            replies.remove(key);
            taken.remove(key);
        }
    }

    /** The body of a 200 reply, or null on any other status or an I/O error. */
    private static byte[] fetch(String url, byte[] body, Hashtable props) {
        HttpConnection c = null;
        InputStream in = null;
        try {
            c = (HttpConnection) Connector.open(url);
            if (props != null) {
                Enumeration e = props.keys();
                while (e.hasMoreElements()) {
                    String name = (String) e.nextElement();
                    c.setRequestProperty(name, (String) props.get(name));
                }
            }
            if (body != null) {
                c.setRequestMethod(HttpConnection.POST);
                OutputStream out = c.openOutputStream();
                out.write(body);
                out.close();
            }
            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = c.openInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk)) > 0) {
                data.write(chunk, 0, n);
            }
            return data.toByteArray();
        } catch (Exception e) {
            TimeUtil.log("http " + url + ": " + e);
            return null;
        } finally {
            close(in, c);
        }
    }

    private static void close(InputStream in, Connection c) {
        try {
            if (in != null) {
                in.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** 0 auto, 1 direct, 2 proxy: settings row 0. */
    public static int getConnectionMode() {
        return DeviceInfo.getSetting(0);
    }

    /** The network step of connection mode 0: 0 when a direct connection to address opens, else -1. */
    public static int testConnection(String address) {
        try {
            Connector.open("socket://" + address).close();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
