package unnamed;

import java.util.TimerTask;

class UpdateRepaintTask extends TimerTask {

    private final Player owner;

    UpdateRepaintTask(Player owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void run() {
        Player.advance(owner);
        Player.applyUpdate(owner, Player.pendingUpdate(owner));
        if (Player.updateTicks(owner) == 0) {
            owner.repaint();
        }
    }
}
