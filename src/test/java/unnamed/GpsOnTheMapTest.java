package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class GpsOnTheMapTest {

	private static Player player;

	@BeforeClass
	public static void startProgram() {
		TestDevice.start();
		player = Player.getInstance();
	}

	private static SettingsDialog dialog(String number, int option) {
		SettingsDialog d = new SettingsDialog(player, player.settings);
		((TextField) d.get(0)).setString(number);
		SettingsDialog.optionsGroup(d).setSelectedIndex(option, true);
		return d;
	}

	private static float savedValue() {
		Settings saved = new Settings();
		new SettingsStore(player).load(saved);
		return saved.value;
	}

	@Test
	public void applyingTheDialogSavesItsNumberOrMinusThousand() {
		player.autoStart = false;
		new DialogStarter(dialog("42", 0)).run();
		assertEquals(42f, savedValue(), 0f);
		assertEquals("42", ((TextField) new SettingsDialog(player, player.settings).get(0)).getString());
		new DialogStarter(dialog("", 0)).run();
		assertEquals(-1000f, savedValue(), 0f);
		assertFalse(player.autoStart);
	}

	@Test
	public void secondOptionStartsTheReceiverAndItsFixesReachTheMap() throws InterruptedException {
		player.settings.url = "file://" + new File("stubs/gps-nmea.log").getAbsolutePath();
		player.settings.protocol = Settings.PROTOCOL_NMEA;
		int logged = player.gpsState.log.size();
		new DialogStarter(dialog("7", 1)).run();
		assertTrue(player.autoStart);
		// saved for the next start
		assertTrue(new SettingsStore(player).load(new Settings()));
		for (int i = 0; i < 50 && player.gpsState.log.size() < logged + 40; i++) {
			Thread.sleep(100);
		}
		assertEquals(logged + 40, player.gpsState.log.size());
		Record last = player.gpsState.log.get(logged + 39);
		assertEquals(52.5152f, last.latitude, 1e-4f);
		assertEquals(6, player.gpsState.satelliteCount);
		assertEquals(last.altitude, player.gpsState.altitude, 0f);
		// the map is centred on the fix
		Projection p = player.canvas.getProjection();
		Point xy = p.projectLatLon(last.latitude * 0.017453292F, last.longitude * 0.017453292F, new Point());
		assertEquals(player.canvas.width / 2, xy.x, 1);
		assertEquals(player.canvas.height / 2, xy.y, 1);
	}
}
