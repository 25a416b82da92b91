package unnamed;

/**
 * Base of the elements shown over the map, such as the GPS state.
 */
public class ViewElement {

	protected Controller controller;
	protected int code;
	protected int size;
	protected int boxWidth;
	protected int boxHeight;
	/** Screen units per distance unit. */
	protected float scale = 1;
}
