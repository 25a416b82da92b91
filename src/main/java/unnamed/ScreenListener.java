/*
 * Callbacks a screen receives for map events, show, hide and text.
 */
package unnamed;

public interface ScreenListener {
    public void onEvent(MapEvent me);
    public void onShow();
    public void onHide();
    public void onText(String mnemonic);
}
