package unnamed;

/**
 * Applies the dialog's input, then shows the dialog's owner.
 */
class DialogStarter implements Runnable {

    /**
     * Constructs a new instance.
     *
     * @param source  the dialog whose input is applied
     */
    DialogStarter (final SettingsDialog source) {
        dialog = source;
    }


    public void run () {
        try {
            // Input that is not a number, or does not fit an int, stores -1000; the value is saved
            // either way.
            SettingsDialog.settings(dialog).value = Integer.parseInt (SettingsDialog.inputText(dialog));
        } catch (NumberFormatException e) {
            SettingsDialog.settings(dialog).value = -1000;
        }
        SettingsDialog.owner(dialog).settingsStore.save (SettingsDialog.settings(dialog));
        try {
            // One-second pause after saving; an interrupt just ends it early.
            Thread.sleep (1000);
        } catch (InterruptedException e) {
        }
        if (SettingsDialog.optionsGroup(dialog).isSelected (1)) {
            // Set before startup() is called.
            SettingsDialog.owner(dialog).autoStart = true;
            SettingsDialog.owner(dialog).startup();
        }
        SettingsDialog.owner(dialog).show();
    }


    private final SettingsDialog  dialog;
}
