package unnamed;

class StartupTask implements Runnable {

    private final SettingsDialog owner;

    StartupTask(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            SettingsDialog.settings(owner).value = Integer.parseInt(SettingsDialog.inputText(owner));
        } catch (NumberFormatException e) {
            SettingsDialog.settings(owner).value = -1000;
        }

        SettingsDialog.owner(owner).settingsStore.save(SettingsDialog.settings(owner));

        try {
            Thread.sleep(1000L);
        } catch (InterruptedException ie) {
        }

        if (SettingsDialog.optionsGroup(owner).isSelected(1)) {
            SettingsDialog.owner(owner).autoStart = true;
            SettingsDialog.owner(owner).startup();
        }

        SettingsDialog.owner(owner).show();
    }
}
