package unnamed;

import java.util.TimerTask;

class UpdateRepaintTask extends TimerTask {

    private final PlaybackPanel owner;

    UpdateRepaintTask(PlaybackPanel owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void run() {
        PlaybackPanel.refresh(owner);
        PlaybackPanel.setPending(owner, PlaybackPanel.computeValue(owner));
        if (PlaybackPanel.getPending(owner) == 0) {
            owner.repaint();
        }
    }
}
