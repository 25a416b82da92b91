package unnamed;

public abstract interface Refreshable
{
	public abstract void refresh();
}
