/*
 * Downloads server resources in fixed-size chunks and keeps them in memory, keyed by numeric id or
 * by name. A preload first asks the list action for the total length and splits it into segment
 * sizes. It then fetches each missing segment with a ranged get request, waiting up to 30000 ms
 * per request. Sizes and segments are kept in parallel hashtables, so segments that arrived stay
 * cached and a later preload retries only the null ones. Reads join the segments and return null
 * until every one is present.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

public final class SegmentCache implements ResourceSource {
	/**
	 * serverUrl and resourcePath are static and shared by all instances. Preloads do nothing until
	 * this has created the downloader.
	 */
	public final void configure(String serverUrl, String resourcePath, int chunkSize) {
		this.chunkSize = chunkSize;
		SegmentCache.serverUrl = serverUrl;
		SegmentCache.resourcePath = resourcePath;
		downloader = new Downloader(chunkSize);
	}

	public final void open() {
		downloader.open();
	}

	public final void preloadSegments(int resourceId, boolean flag) {
		// A busy downloader turns the whole call into a no-op with nothing queued.
		if (downloader != null && !downloader.isBusy()) {
			try {
				if(downloader != null) {
					Integer ID = new Integer(resourceId);
					byte segments[][] = null;
					Object dataSeg = segmentData.get(ID);
					if(dataSeg != null)
						segments = (byte[][])dataSeg;
					int sizes[] = null;
					Object sizeSeg = segmentSizes.get(ID);
					if(sizeSeg == null)
						sizes = fetchSegmentSizes(serverUrl, resourcePath, (new StringBuffer()).append(resourceId).append(".dat").toString(), flag);
					else
						sizes = (int[])sizeSeg;
					// If the size request failed, sizes is null and nothing is stored, so the next
					// call tries again.
					if(segments == null && sizes != null)
						segments = new byte[sizes.length][];
					if(segments != null && sizes != null) {
						int p = 0;
						for(int i = 0; i < segments.length; i++) {
							if(segments[i] == null)
								segments[i] = fetchSegment(serverUrl, (new StringBuffer()).append(resourcePath).append(resourceId).append(".dat").toString(), p, sizes[i], flag);
							// The offset moves past each segment even when its fetch failed, which
							// keeps later offsets right. Sizes {1023,1023,500} give starts 0, 1023
							// and 2046.
							p += sizes[i];
						}

						segmentData.put(ID, segments);
						segmentSizes.put(ID, sizes);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return;
		}
		return;
	}

	public final Resource loadEntry(int i) {
		try {
			byte resourceBytes[];
			if ((resourceBytes = getCachedBytes(i)) != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(resourceBytes);
				Resource resourceEntry;
				// Bytes that do not parse are evicted so that the next preload fetches them from
				// scratch.
				if ((resourceEntry = Resource.readResource(new java.io.DataInputStream(bais))) != null) {
					resourceEntry.resourceId = (short) i;
				} else {
					evict(i);
				}
				return resourceEntry;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	public final void evict(int resourceId) {
		Integer ID = new Integer(resourceId);
		segmentData.remove(ID);
		segmentSizes.remove(ID);
	}

	public final byte[] getCachedBytes(int id) {
		Integer ID = new Integer(id);
		byte[] bytes = null;
		if(segmentData.containsKey(ID)) {
			bytes = concatSegments((byte[][])segmentData.get(ID));
		}
		return bytes;
	}

	public final void preloadNamed(String serverUrl, String resourcePath, String name, boolean flag) {
		if (downloader != null && !downloader.isBusy()) {
			try {
				byte segments[][] = null;
				if(downloader != null) {
					Object dataSeg = namedSegmentData.get(name);
					if(dataSeg != null)
						segments = (byte[][])dataSeg;
					int sizes[] = null;
					Object sizeSeg = namedSegmentSizes.get(name);
					if(sizeSeg == null)
						sizes = fetchSegmentSizes(serverUrl, resourcePath, name, flag);
					else
						sizes = (int[])sizeSeg;
					if(segments == null && sizes != null)
						segments = new byte[sizes.length][];
					if(segments != null && sizes != null) {
						int p = 0;
						for(int i = 0; i < segments.length; i++) {
							if(segments[i] == null)
								segments[i] = fetchSegment(serverUrl, (new StringBuffer()).append(resourcePath).append(name).toString(), p, sizes[i], flag);
							p += sizes[i];
						}

						namedSegmentData.put(name, segments);
						namedSegmentSizes.put(name, sizes);
					}

				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return;
		}
		return;
	}

	/**
	 * Returns null if any segment is missing. An empty segment array gives a zero-length result.
	 */
	private static byte[] concatSegments(byte segments[][]) {
		int length = 0;
		boolean complete = true;
		for(int i = 0; i < segments.length; i++) {
			if(segments[i] == null) {
				complete = false;
				break;
			}
			length += segments[i].length;
		}

		if(complete) {
			byte data[] = new byte[length];
			int pos = 0;
			for(int i = 0; i < segments.length; i++) {
				System.arraycopy(segments[i], 0, data, pos, segments[i].length);
				pos += segments[i].length;
			}

			return data;
		} else {
			return null;
		}
	}

	public final byte[] getNamedBytes(String name) {
		byte bytes[];
		if(namedSegmentData.containsKey(name)) {
			bytes = concatSegments((byte[][])namedSegmentData.get(name));
		} else {
			bytes = null;
		}
		return bytes;
	}

	public final void evictNamed(String name) {
		namedSegmentSizes.remove(name);
		namedSegmentData.remove(name);
	}

	private int[] fetchSegmentSizes(String serverUrl, String resourcePath, String name, boolean flag) {
		int sizes[] = null;
		if(!downloader.isBusy() && downloader.request((new StringBuffer()).append(serverUrl).append("resource/list.action?").append("path=").append(resourcePath).append("&name=").append(name).append("&target=1").toString())) {
			// Polls every 50 ms for at most 30000 ms, and flag picks ThreadUtil.pause over sleep.
			// After a timeout the response check below decides.
			for(long startTime = System.currentTimeMillis(); downloader.isBusy() && System.currentTimeMillis() - startTime <= 30000L;) {
				if(!flag)
					ThreadUtil.sleep(50L);
				else
					ThreadUtil.pause(50L);
			}

			if(downloader.getResponse() != null) {
				try {
					byte bytes[] = downloader.getData();
					String reply = new String(bytes, "utf-8");
					int idx = reply.indexOf(":");
					if(idx >= 0) {
						// 响应以“总长度:”开头，按 chunkSize - 1 切分成段
						int totalSize = Integer.parseInt(reply.substring(0, idx));
						int segmentSize = chunkSize - 1;
						int lastSegmentSize = totalSize % segmentSize;
						int segCount = totalSize / segmentSize + (lastSegmentSize == 0 ? 0 : 1);
						sizes = new int[segCount];
						for(int i = 0; i < segCount; i++)
							sizes[i] = segmentSize;

						if(lastSegmentSize != 0)
							sizes[sizes.length - 1] = lastSegmentSize;
					}
				} catch(Exception e) {
					e.printStackTrace();
					return sizes;
				}
			}
		}
		return sizes;
	}

	private byte[] fetchSegment(String serverUrl, String path, int start, int length, boolean flag) {
		byte data[] = null;
		if(!downloader.isBusy() && downloader.request((new StringBuffer()).append(serverUrl).append("resource/get.action?").append("name=").append(path).append("&start=").append(start).append("&length=").append(length).toString())) {
			for(long startTime = System.currentTimeMillis(); downloader.isBusy() && System.currentTimeMillis() - startTime <= 30000L;)
				if(!flag)
					ThreadUtil.sleep(50L);
				else
					ThreadUtil.pause(50L);

			// Stays null on timeout or when there is no response.
			if(downloader.getResponse() != null)
				data = downloader.getData();
		}
		return data;
	}

	private Downloader downloader;
	private int chunkSize;
	private Hashtable namedSegmentSizes;
	private Hashtable namedSegmentData;
	/**
	 * Maps each Integer id to its int[] sizes, in step with segmentData, which holds the byte[][]
	 * segments.
	 */
	private Hashtable segmentSizes;
	private Hashtable segmentData;
	/**
	 * preloadNamed takes its own URL and path arguments, which hide these static fields.
	 */
	private static String serverUrl;
	private static String resourcePath;

	{
		downloader = null;
		segmentSizes = new Hashtable();
		segmentData = new Hashtable();
		namedSegmentSizes = new Hashtable();
		namedSegmentData = new Hashtable();
	}
}
