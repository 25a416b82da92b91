/*
 * Callbacks for records, satellites, sequenced data, fix status, errors, start with a version, and
 * end.
 */
package unnamed;

public interface ScriptHandler {

    void onRecord(Record record);

    void onSatellites(Satellite[] satellites);

    void onStart(String version);

    void onData(int[] data, byte seq);

    void onError(String message);

    void onEnd();

    void onFixStatus(String status);
}
