package unnamed;

import java.util.TimerTask;

/**
 * Timer task for periodic animation/velocity updates on the track panel.
 */
class UpdateTask extends TimerTask {

	/**
	 * The {@link TrackPanel} class we will be working on
	 */
	private final TrackPanel panel;

	/**
	 * Create a new update task linked to the given panel
	 */
	UpdateTask(final TrackPanel panel) {
		this.panel = panel;
	}

	/**
	 * Updates the animation state and velocity multiplier.
	 */
	public synchronized void run() {
		TrackPanel.updateAnimation(panel);
		TrackPanel.setVelocity(panel, TrackPanel.computeVelocity(panel));
		if (TrackPanel.getUpdateCounter(panel) == 0) panel.repaint();
	}

}
