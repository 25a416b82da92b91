package unnamed;

import java.util.TimerTask;

/**
 * Timer task for periodic idle state checks on the track panel.
 */
class IdleCheckTask extends TimerTask {

	private final TrackPanel panel;

	IdleCheckTask(final TrackPanel panel) {
		this.panel = panel;
	}

	/** Starts the idle action once the panel has been inactive for 1.5 seconds. */
	public void run() {
		if (!TrackPanel.isBusy(panel)
				&& !TrackPanel.isSuspended()
				&& (System.currentTimeMillis() - TrackPanel.getLastActivityTime(panel)) >= 1500)
		{
			TrackPanel.startIdleAnimation(panel);
		}
	}

}
