/*
 * Callbacks for map events, text messages, and start, stop and reset.
 */
package unnamed;

public interface Listener {

    void onEvent(MapEvent event);

    void reset();

    void onStart();

    void onText(String message);

    void onStop();
}
