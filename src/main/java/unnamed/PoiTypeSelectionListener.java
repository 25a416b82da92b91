package unnamed;

/**
 * The host of the POI type menu: told which type was chosen or that the menu closed.
 */
public interface PoiTypeSelectionListener {

	void onPoiTypeSelected(MapEvent type);

	void onMenuClosed();
}
