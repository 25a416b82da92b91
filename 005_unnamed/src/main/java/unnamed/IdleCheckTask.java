package unnamed;

import java.util.TimerTask;

class IdleCheckTask extends TimerTask {

    private final PlaybackPanel owner;

    IdleCheckTask(PlaybackPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!PlaybackPanel.isBusy(owner) && !PlaybackPanel.isPlaying()) {
            long idle = System.currentTimeMillis() - PlaybackPanel.getLastActive(owner);
            if (idle >= 1500L) {
                PlaybackPanel.onIdle(owner);
            }
        }
    }
}
