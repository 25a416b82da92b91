package unnamed;

public interface Listener {

    void onEvent(Event event);

    void reset();
}
