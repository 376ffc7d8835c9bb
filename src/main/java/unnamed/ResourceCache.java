package unnamed;

import java.util.Hashtable;

/**
 * Parsed resources by id, in front of a ResourceSource. An id the source had no data for is
 * remembered as missing, so it is asked for only once until clear(); a partial download therefore
 * resumes after the next clear.
 */
final class ResourceCache {
	/** Set by ImageDrawer.init; null before, and then every id is missing. */
	static ResourceSource source;

	private static final Hashtable resources = new Hashtable();
	private static final Hashtable missing = new Hashtable();

	/** The resource, or null when it has no data. */
	static Resource get(int id, boolean wait) {
		Integer key = new Integer(id);
		Resource res = (Resource) resources.get(key);
		if (res != null || source == null || missing.containsKey(key)) {
			return res;
		}
		source.preloadSegments(id, wait);
		res = source.loadEntry(id);
		if (res != null) {
			resources.put(key, res);
			// the raw segments are no longer needed
			source.evict(id);
		} else {
			missing.put(key, key);
		}
		return res;
	}

	static boolean contains(int id) {
		return resources.containsKey(new Integer(id));
	}

	static void remove(int id) {
		resources.remove(new Integer(id));
	}

	static void clear() {
		resources.clear();
		missing.clear();
	}
}
