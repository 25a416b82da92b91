package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A list screen of entries, each shown with its icon and name, that the user searches by typing:
 * keypad digits (or letters) make the search string, clear deletes its last character. Its
 * listener is told when it is shown, the search string as it changes, the entry chosen and when
 * the user goes back.
 */
public class SearchableList extends Canvas implements CommandListener {

	/** The clear key of the phones and the PC's backspace. */
	private static final int CLEAR = -8, BACKSPACE = 8;

	protected ScreenListener listener;
	private Vector items = new Vector();
	private int selected;
	private final StringBuffer search = new StringBuffer();
	final Command selectCommand = new Command(Strings.get(618), Command.ITEM, 1);
	final Command backCommand = new Command(Strings.get(601), Command.BACK, 2);

	public SearchableList(AppController parent) {
		addCommand(selectCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void clearItems() {
		items = new Vector();
		selected = 0;
		repaint();
	}

	public void setItems(Vector entries) {
		items = entries;
		selected = 0;
		repaint();
	}

	/** The entries shown. */
	Vector getItems() {
		return items;
	}

	protected void showNotify() {
		search.setLength(0);
		listener.onShow();
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == CLEAR || keyCode == BACKSPACE) {
			if (search.length() > 0) {
				search.setLength(search.length() - 1);
				listener.onText(search.toString());
			}
		} else if (keyCode > ' ') {
			search.append((char) keyCode);
			listener.onText(search.toString());
		} else {
			switch (getGameAction(keyCode)) {
			case UP:
				selected = Math.max(0, selected - 1);
				break;
			case DOWN:
				selected = Math.max(0, Math.min(items.size() - 1, selected + 1));
				break;
			case FIRE:
				choose();
				break;
			}
		}
		repaint();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == selectCommand) {
			choose();
		} else if (c == backCommand) {
			listener.onHide();
		}
	}

	private void choose() {
		if (selected < items.size()) {
			listener.onEvent((MapEvent) items.elementAt(selected));
		}
	}

	protected void paint(Graphics g) {
		Font font = g.getFont();
		int line = Math.max(font.getHeight(), 18);
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.drawString(search.toString(), 2, 0, Graphics.TOP | Graphics.LEFT);
		int first = Math.max(0, selected - (getHeight() / line - 2));
		for (int i = first, y = line; i < items.size() && y < getHeight(); i++, y += line) {
			MapEvent entry = (MapEvent) items.elementAt(i);
			if (i == selected) {
				g.setColor(0x0000c0);
				g.fillRect(0, y, getWidth(), line);
			}
			g.drawImage(entry.getIcon(), 2, y + 1, Graphics.TOP | Graphics.LEFT);
			g.setColor(i == selected ? 0xffffff : 0);
			g.drawString(entry.getName(), 22, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
