package unnamed;

/**
 * An element of the map's tiles found at a point: its id and name, and whether it was picked.
 */
public class Hit {

	public final int id;
	public final String name;
	private boolean selected;

	public Hit(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void select() {
		selected = true;
	}
}
