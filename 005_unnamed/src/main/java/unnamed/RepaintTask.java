package unnamed;

import java.util.TimerTask;

class RepaintTask extends TimerTask {

    private final PlaybackPanel owner;

    RepaintTask(PlaybackPanel owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void run() {
        PlaybackPanel.tick(owner);
        if (PlaybackPanel.getCounter(owner) == 0) {
            owner.repaint();
        }
    }
}
