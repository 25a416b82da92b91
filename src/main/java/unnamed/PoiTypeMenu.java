/*
 * Builds a searchable menu of point-of-interest types. Entry 0 gets a fixed string, and each layer
 * from index 1 gets its own entry. Typed text filters those cached entries by prefix. Selection
 * events and closing are passed to the listener given at construction.
 */
package unnamed;

import java.util.Vector;

class PoiTypeMenu extends SearchableList implements ScreenListener {

    private static final Logger log = Logger.getLogger(PoiTypeMenu.class, 4);
    private PoiTypeSelectionListener host;
    private Vector items;

    public PoiTypeMenu(AppController parent, PoiTypeSelectionListener window) {
        super(parent);

        host = window;
        // Makes the list call back into this class for its list events.
        super.listener = this;

        setTitle(Strings.get(580));

        onShow();
    }

    public void onShow() {
        log.debug("Resetting POI type menu");

        clearItems();

        // Entries are created only on the first show and reused afterwards.
        if (items == null) {
            items = new Vector();

            Landmark item = new Landmark(this, Layers.getIcon((byte)0), Strings.get(579), (byte)0);
            items.addElement(item);

            // Layer 0 already has the entry above, so the loop starts at 1.
            for (byte i = 1; i < Layers.getCount(); i++) {
                item = new Landmark(this, Layers.getIcon(i), Layers.getName(i), i);
                items.addElement(item);
            }
        }

        setItems(items);
    }

    public void onText(String searchString) {
        Landmark item;

        clearItems();

        Vector result = new Vector();

        for (byte i = 0; i < items.size(); i++) {
            item = (Landmark)items.elementAt(i);

            // The short name is compared case-sensitively and the full name case-insensitively, so
            // "ca" matches the name "Cafe". An empty search string matches every entry.
            if (item.getShortName().startsWith(searchString) || item.getName().toLowerCase().startsWith(searchString.toLowerCase())) {
                log.debug(item + " matches searchString " + searchString);
                result.addElement(item);
            }
        }

        setItems(result);

    }

    public void onHide() {
        host.onMenuClosed();
    }

    public void onEvent(MapEvent event) {
        host.onPoiTypeSelected(event);
    }

}
