package unnamed;

/**
 * Chooses which elements a pick may find.
 */
public interface PickFilter {

	boolean accepts(Hit hit);
}
