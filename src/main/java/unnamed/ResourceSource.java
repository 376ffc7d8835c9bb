package unnamed;

/** Where ResourceCache gets resources it does not hold yet (SegmentCache downloads them). */
interface ResourceSource {
	void preloadSegments(int resourceId, boolean flag);

	Resource loadEntry(int resourceId);

	void evict(int resourceId);
}
