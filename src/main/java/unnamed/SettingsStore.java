package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the receiver settings' value and the player's autoStart in a record store.
 */
class SettingsStore {

	private static final Logger log = Logger.getLogger(SettingsStore.class, Logger.WARN);
	private static final String NAME = "settings";

	private final Player player;

	SettingsStore(Player player) {
		this.player = player;
	}

	void save(Settings settings) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeFloat(settings.value);
			out.writeBoolean(player.autoStart);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(NAME, true);
			try {
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(1, data, 0, data.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			log.error("Cannot save the settings", e);
		}
	}

	/** Reads the saved value into the settings; returns the saved autoStart, false if none was saved. */
	boolean load(Settings settings) {
		try {
			RecordStore store = RecordStore.openRecordStore(NAME, true);
			boolean autoStart = false;
			try {
				if (store.getNumRecords() > 0) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
					settings.value = in.readFloat();
					autoStart = in.readBoolean();
				}
			} finally {
				store.closeRecordStore();
			}
			return autoStart;
		} catch (Exception e) {
			log.error("Cannot read the settings", e);
			return false;
		}
	}
}
