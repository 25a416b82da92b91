package unnamed;

/**
 * An entry of an ObjectHashMap bucket: the key's hash code, the key, the value and the next entry of the bucket.
 */
class HashEntry {

	final int hash;
	final Object key;
	Object value;
	HashEntry next;

	HashEntry(int hash, Object key, Object value) {
		this.hash = hash;
		this.key = key;
		this.value = value;
	}
}
