/*
 * Timer task that advances the player, applies its pending update, then repaints when the update
 * tick count is zero.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Update timer task.
 */
class UpdateTask extends TimerTask {

    /**
     * @param owner  the player component
     */
    UpdateTask (final Player owner) {
        player = owner;
    }


    public synchronized void run () {
        Player.advance (player);
        // Runs after advance within the same synchronized run.
        Player.applyUpdate (player, Player.pendingUpdate(player));
        if (Player.updateTicks (player) == 0) {
            player.repaint();
        }
    }


    private final Player  player;
}
