/*
 * Timer task that reports the player idle after a quiet input period.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Idle check timer task.
 */
class IdleCheckTask extends TimerTask {

    /**
     * @param owner  the player component
     */
    IdleCheckTask (final Player owner) {
        player = owner;
    }


    public void run () {
        // Idle needs at least 1500 ms since the last input, while unpaused and unsuspended.
        if (!Player.isPaused(player) && !Player.isSuspended() &&
                (System.currentTimeMillis() - Player.lastInputTime(player)) >= 1500) {
            Player.fireIdle(player);
        }
    }


    private final Player  player;
}
