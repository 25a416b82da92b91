package unnamed;

import java.util.TimerTask;

/**
 * Timer task for repainting the track panel at fixed intervals.
 */
class RepaintTask extends TimerTask {

	/**
	 * The {@link TrackPanel} class we will be working on
	 */
	private final TrackPanel panel;

	/**
	 * Create a new repaint task linked to the given panel
	 */
	RepaintTask(final TrackPanel panel) {
		this.panel = panel;
	}

	/**
	 * Advances the panel's repaint counter and repaints when it reaches zero.
	 */
	public synchronized void run() {
		TrackPanel.advanceRepaintCounter(panel);
		if (TrackPanel.getRepaintCounter(panel) == 0) panel.repaint();
	}

}
