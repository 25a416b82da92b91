package unnamed;

class StartupTask implements Runnable {

    private final SettingsDialog owner;

    StartupTask(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            SettingsDialog.getPacket(owner).offset = Integer.parseInt(SettingsDialog.getInputText(owner));
        } catch (NumberFormatException e) {
            SettingsDialog.getPacket(owner).offset = -1000;
        }

        SettingsDialog.getPlayer(owner).eventSink.add(SettingsDialog.getPacket(owner));

        try {
            Thread.sleep(1000L);
        } catch (InterruptedException ie) {
        }

        if (SettingsDialog.getOptions(owner).isSelected(1)) {
            SettingsDialog.getPlayer(owner).started = true;
            SettingsDialog.getPlayer(owner).startPlayback();
        }

        SettingsDialog.getPlayer(owner).show();
    }
}
