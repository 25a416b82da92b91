package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PoiTypeMenuTest {

	private Player player;
	private PoiTypeMenu menu;

	/** The screen shown once the display has switched to the kind given. */
	private static Displayable current(Class kind) throws InterruptedException {
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		for (int i = 0; i < 100 && !kind.isInstance(display.getCurrent()); i++) {
			Thread.sleep(10);
		}
		return display.getCurrent();
	}

	@Before
	public void openTheMenu() throws InterruptedException {
		TestDevice.start();
		player = Player.getInstance();
		player.commandAction(player.poiCommand, player);
		menu = (PoiTypeMenu) current(PoiTypeMenu.class);
		menu.serviceRepaints();
	}

	@After
	public void backToTheMap() throws InterruptedException {
		player.show();
		current(Player.class);
	}

	private void type(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			menu.keyPressed(keys.charAt(i));
		}
	}

	private String shown() {
		Vector items = menu.getItems();
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			names.append(i > 0 ? "," : "").append(((MapEvent) items.elementAt(i)).getName());
		}
		return names.toString();
	}

	@Test
	public void keypadDigitsFilterTheEntriesByTheirKey() {
		type("7");
		assertEquals("Restaurant,Parking,Shop,Pharmacy", shown());
		type("4");
		assertEquals("Shop,Pharmacy", shown());
		menu.keyPressed(8);
		assertEquals("Restaurant,Parking,Shop,Pharmacy", shown());
	}

	@Test
	public void aNamesStartFiltersRegardlessOfCaseAndAnEmptySearchShowsAll() {
		type("hO");
		assertEquals("Hotel", shown());
		menu.keyPressed(8);
		menu.keyPressed(8);
		assertEquals("All types,Restaurant,Fuel station,Hotel,Parking,Shop,Pharmacy", shown());
	}

	@Test
	public void choosingAnEntryHandsPlayerItsType() throws InterruptedException {
		type("74");
		menu.commandAction(menu.selectCommand, menu);
		assertEquals(5, player.poiType);
		assertSame(player, current(Player.class));
	}

	@Test
	public void downAndFireOnAnEmptyListChooseNothing() {
		player.poiType = 2;
		type("9");
		assertEquals("", shown());
		menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
		assertEquals(2, player.poiType);
	}

	@Test
	public void goingBackTellsPlayerTheMenuClosed() throws InterruptedException {
		player.poiType = 2;
		menu.commandAction(menu.backCommand, menu);
		assertSame(player, current(Player.class));
		assertEquals(2, player.poiType);
	}
}
