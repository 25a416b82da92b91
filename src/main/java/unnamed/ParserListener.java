/*
 * Callbacks for start, stop, status updates and text messages.
 */
package unnamed;

public interface ParserListener {

    void onMessage(String message);

    void onStop();

    void onUpdate(LocationStatus status);

    void onStart();
}
