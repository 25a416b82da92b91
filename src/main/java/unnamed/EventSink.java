package unnamed;

public interface EventSink {

	public boolean tryAdd(Settings packet);

	public boolean contains(Settings packet);

	public void add(Settings packet);

	public boolean isReady(Settings packet);

	public void clearAll();

	public void reset();
}
