package unnamed;

public interface EventSink {

	public boolean tryAdd(Packet packet);

	public boolean contains(Packet packet);

	public void add(Packet packet);

	public boolean isReady(Packet packet);

	public void clearAll();

	public void reset();
}
