package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts MicroEmulator's device once, with no display, as org.microemu.app.Headless does, and
 * the program in it, its classes loaded as the tests' own.
 */
final class TestDevice {

	private static Common emulator;

	static synchronized Common start() {
		if (emulator == null) {
			EmulatorContext context = new EmulatorContext() {
				private final DisplayComponent display = new NoUiDisplayComponent();
				private final InputMethod input = new J2SEInputMethod();
				private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
				private final FontManager fonts = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() {
					return display;
				}

				public InputMethod getDeviceInputMethod() {
					return input;
				}

				public DeviceDisplay getDeviceDisplay() {
					return deviceDisplay;
				}

				public FontManager getDeviceFontManager() {
					return fonts;
				}

				public InputStream getResourceAsStream(String name) {
					return TestDevice.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
				}

				public boolean platformRequest(String url) {
					return false;
				}
			};
			emulator = new Common(context);
			emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader", "system", "unnamed.AppController")),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
					J2SEDevice.class);
			// file:/// URLs name this machine's files
			emulator.registerImplementation("org.microemu.cldc.file.FileSystem",
					Collections.singletonMap("fsRoot", "/"), false);
			emulator.initMIDlet(true);
		}
		return emulator;
	}

	private TestDevice() {
	}
}
