package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The receiver settings dialog: the settings' number, and whether to start the GPS now and at
 * every start. OK applies it on a thread (DialogStarter).
 */
public class SettingsDialog extends Form implements CommandListener {

	private final Player player;
	private final Settings settings;
	private final TextField input;
	private final ChoiceGroup options;
	final Command okCommand = new Command(Strings.get(600), Command.OK, 1);
	private final Command backCommand = new Command(Strings.get(601), Command.BACK, 2);

	SettingsDialog(Player player, Settings settings) {
		super(Strings.get(596));
		this.player = player;
		this.settings = settings;
		input = new TextField(Strings.get(597), Integer.toString((int) settings.value), 10, TextField.NUMERIC);
		options = new ChoiceGroup(null, Choice.EXCLUSIVE, new String[] { Strings.get(598), Strings.get(599) }, null);
		append(input);
		append(options);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			new Thread(new DialogStarter(this)).start();
		} else {
			player.show();
		}
	}

	static Settings settings(SettingsDialog d) {
		return d.settings;
	}

	static String inputText(SettingsDialog d) {
		return d.input.getString();
	}

	static ChoiceGroup optionsGroup(SettingsDialog d) {
		return d.options;
	}

	static Player owner(SettingsDialog d) {
		return d.player;
	}
}
