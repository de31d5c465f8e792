/*
 * Holds the URL that JsonUrlCallback posted and passes it to the activity's playUrl when run.
 */
package ixtarix.tamez.marcos.anianihu;

class JsonUrlRunnable implements Runnable {

	final JsonUrlCallback parent;
	private final String redirectUrl;

	JsonUrlRunnable(JsonUrlCallback c, String url) {
		super();
		parent = c;
		redirectUrl = url;
	}

	@Override
	public void run() {
		parent.activity.playUrl(redirectUrl);
	}
}
