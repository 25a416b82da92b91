package unnamed;

/**
 * The tile that holds a zoom level's data.
 */
public class TileRecord {

	public final TreeNode tile;

	public TileRecord(TreeNode tile) {
		this.tile = tile;
	}
}
