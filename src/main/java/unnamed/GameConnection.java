package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The game connection: a socket to ConnectionConfig.address carrying frames of
 * short id, int length, body (big-endian) both ways. A writer thread opens the socket on demand and
 * sends the queued frames; a reader thread queues the received ones for InboxProcessor.
 */
public final class GameConnection {

    /** Frames to send: Object[] {Short id, byte[] body}. Also the writer thread's lock. */
    private static final Vector outbox = new Vector();
    /** Received frames: Object[] {Short id, byte[] body}. */
    private static final Vector inbox = new Vector();

    private static StreamConnection connection;
    private static DataOutputStream out;
    /** The address the open socket goes to, or null. */
    static String openAddress;
    /** Bumped on every close, so a reader thread of an old socket stops quietly. */
    private static int generation;
    private static Thread writer;
    private static boolean openWanted;
    private static boolean lost;

    /** Queues one frame; never blocks the game loop. */
    public static void send(short id, byte[] payload) {
        synchronized (outbox) {
            outbox.addElement(new Object[] { new Short(id), payload });
            startWriter();
            outbox.notify();
        }
    }

    /** Opens the connection if it is not open, so queued frames go out and replies come in. */
    public static void connect() {
        synchronized (outbox) {
            openWanted = true;
            startWriter();
            outbox.notify();
        }
    }

    /** The key from the account-login reply; no reconnect in this build reads it. */
    public static void setSessionKey(long key) {
    }

    /** The oldest received frame as {Short id, byte[] body}, or null. */
    static Object[] takeMessage() {
        synchronized (inbox) {
            if (inbox.isEmpty()) {
                return null;
            }
            Object[] frame = (Object[]) inbox.elementAt(0);
            inbox.removeElementAt(0);
            return frame;
        }
    }

    /** True once after an open connection broke. */
    static boolean takeLost() {
        synchronized (outbox) {
            boolean was = lost;
            lost = false;
            return was;
        }
    }

    /** Closes the socket and forgets frames not yet sent or handled. */
    static void close() {
        synchronized (outbox) {
            outbox.removeAllElements();
            openWanted = false;
            drop();
            lost = false;
        }
        synchronized (inbox) {
            inbox.removeAllElements();
        }
    }

    private static void startWriter() {
        if (writer == null) {
            writer = new Thread() {
                public void run() {
                    writeLoop();
                }
            };
            writer.start();
        }
    }

    private static void writeLoop() {
        while (true) {
            Object[] frame = null;
            synchronized (outbox) {
                while (outbox.isEmpty() && !openWanted) {
                    try {
                        outbox.wait();
                    } catch (InterruptedException e) {
                        // keep waiting
                    }
                }
                openWanted = false;
                if (!outbox.isEmpty()) {
                    frame = (Object[]) outbox.elementAt(0);
                    outbox.removeElementAt(0);
                }
            }
            DataOutputStream o = open();
            if (o != null && frame != null) {
                byte[] body = (byte[]) frame[1];
                try {
                    o.writeShort(((Short) frame[0]).shortValue());
                    o.writeInt(body.length);
                    o.write(body);
                    o.flush();
                } catch (IOException e) {
                    TimeUtil.log("send " + frame[0] + ": " + e);
                    synchronized (outbox) {
                        if (out == o) {
                            drop();
                            lost = true;
                        }
                    }
                }
            }
        }
    }

    private static DataOutputStream open() {
        synchronized (outbox) {
            if (out != null) {
                return out;
            }
        }
        String address = ConnectionConfig.address;
        try {
            StreamConnection c = (StreamConnection) Connector.open("socket://" + address);
            final DataInputStream in = c.openDataInputStream();
            DataOutputStream o = c.openDataOutputStream();
            final int gen;
            synchronized (outbox) {
                connection = c;
                out = o;
                openAddress = address;
                gen = generation;
            }
            new Thread() {
                public void run() {
                    readLoop(in, gen);
                }
            }.start();
            return o;
        } catch (IOException e) {
            TimeUtil.log("connect " + address + ": " + e);
            return null;
        }
    }

    private static void readLoop(DataInputStream in, int gen) {
        try {
            while (true) {
                short id = in.readShort();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                synchronized (inbox) {
                    inbox.addElement(new Object[] { new Short(id), body });
                }
            }
        } catch (IOException e) {
            synchronized (outbox) {
                if (gen == generation) {
                    drop();
                    lost = true;
                }
            }
        }
    }

    /** Call with the outbox lock held. */
    private static void drop() {
        generation++;
        if (connection != null) {
            try {
                out.close();
                connection.close();
            } catch (IOException e) {
                // already closed
            }
        }
        connection = null;
        out = null;
        openAddress = null;
    }
}
