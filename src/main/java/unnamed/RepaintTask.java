/*
 * Timer task that counts a repaint tick on each run and repaints the player on some ticks.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Repaint timer task.
 */
class RepaintTask extends TimerTask {

    /**
     * @param owner  the player component
     */
    RepaintTask (final Player owner) {
        player = owner;
    }


    public synchronized void run () {
        Player.countRepaintTick (player);
        // Repaints only when the reported tick count is zero.
        if (Player.repaintTicks(player) == 0) {
            player.repaint();
        }
    }


    private final Player  player;
}
