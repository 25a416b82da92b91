package unnamed;

public interface ScriptHandler {

    void onRecord(Record record);

    void onTiles(Satellite[] tiles);

    void onStart(String version);

    void onData(int[] data, byte seq);

    void onError(String message);

    void onEnd();

    void onWarning(String message);
}
