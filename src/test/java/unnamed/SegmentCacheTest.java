/*
 * Downloads a resource in segments through SegmentCache from a local HttpServer that reports the
 * file length, serves byte ranges of the 42-byte frames resource and counts requests per query
 * string. The segment at offset 20 fails once, so the first preload leaves a hole and loadEntry
 * gives null; the second preload fetches only the missing segment. The final counts show each
 * segment and the length query were requested once, except offset 20, requested twice.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SegmentCacheTest {

    @Test
    public void partialDownloadResumesKeepingHeldSegments() throws Exception {
        final byte[] res = ResourceReadTest.frames(); // 42 bytes: segments of 10 at 0..30, then 2 at 40
        final Hashtable hits = new Hashtable();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                String q = ex.getRequestURI().getQuery();
                Integer n = (Integer) hits.get(q);
                // Counts are keyed by the exact query string, which the asserts later match.
                hits.put(q, new Integer(n == null ? 1 : n.intValue() + 1));
                byte[] body = null;
                if (ex.getRequestURI().getPath().endsWith("list.action")) {
                    // The list query returns the resource length followed by a colon, "42:".
                    body = (res.length + ":").getBytes("UTF-8");
                } else if (!(q.indexOf("start=20&") >= 0 && n == null)) { // segment 20 fails once
                    int start = Integer.parseInt(q.replaceAll(".*start=(\\d+).*", "$1"));
                    int len = Integer.parseInt(q.replaceAll(".*length=(\\d+).*", "$1"));
                    body = new byte[len];
                    System.arraycopy(res, start, body, 0, len);
                }
                ex.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream o = ex.getResponseBody();
                    o.write(body);
                    o.close();
                }
                ex.close();
            }
        });
        server.start();
        try {
            SegmentCache c = new SegmentCache();
            c.configure("http://127.0.0.1:" + server.getAddress().getPort() + "/", "res/", 11);
            c.open();
            c.preloadSegments(9, true);
            // With segment 20 missing, the entry cannot be built yet.
            assertNull(c.loadEntry(9));
            c.preloadSegments(9, true);
            FrameResource f = (FrameResource) c.loadEntry(9);
            assertNotNull(f);
            assertEquals(9, f.resourceId);
            assertEquals(2, f.getFrameCount(1));
            // The length query is not repeated on the second preload, so the file size is kept
            // between calls.
            assertEquals(new Integer(1), hits.get("path=res/&name=9.dat&target=1"));
            assertEquals(new Integer(1), hits.get("name=res/9.dat&start=0&length=10"));
            assertEquals(new Integer(1), hits.get("name=res/9.dat&start=10&length=10"));
            assertEquals(new Integer(2), hits.get("name=res/9.dat&start=20&length=10"));
            assertEquals(new Integer(1), hits.get("name=res/9.dat&start=30&length=10"));
            assertEquals(new Integer(1), hits.get("name=res/9.dat&start=40&length=2"));
        } finally {
            server.stop(0);
        }
    }
}
