package unnamed;

import java.io.OutputStream;

/**
 * Common interface for GPS data sources.
 */
public interface GpsSource {

    /** Initialize the source with given settings. Returns true on success. */
    boolean init(Settings settings);

    /** Activate the source (start receiving data). Returns true on success. */
    boolean activate(Settings settings);

    /** Add a message receiver to this source. */
    void addLocationMsgReceiver(Settings receiver);

    /** Remove a message receiver from this source. */
    boolean removeLocationMsgReceiver(Settings receiver);

    /** Enable raw message logging to the given stream. */
    void enableRawLogging(OutputStream out);

    /** Request an immediate position update. */
    void triggerPositionUpdate();

    /** Shutdown and close the source. */
    void close();
}
