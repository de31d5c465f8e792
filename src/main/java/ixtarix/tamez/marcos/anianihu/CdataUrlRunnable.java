/*
 * Carries the video URL that CdataUrlCallback found and hands it to the activity's playUrl when
 * run.
 */
package ixtarix.tamez.marcos.anianihu;

class CdataUrlRunnable implements Runnable {

	final CdataUrlCallback parent;
	private final String file;

	CdataUrlRunnable(CdataUrlCallback c, String goal) {
		super();
		parent = c;
		file = goal;
	}

	@Override
	public void run() {
		parent.activity.playUrl(file);
	}
}
