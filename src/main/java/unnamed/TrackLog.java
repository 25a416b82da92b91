package unnamed;

import java.util.Vector;

/**
 * The positions received, in order.
 */
public class TrackLog {

	private final Vector records = new Vector();

	public synchronized void add(Record record) {
		records.addElement(record);
	}

	public synchronized int size() {
		return records.size();
	}

	public synchronized Record get(int i) {
		return (Record) records.elementAt(i);
	}
}
