package unnamed;

/**
 * What a pick on the map found: the region that the picked node belongs to.
 */
public class PickResult {

	public RegionBase region;
}
