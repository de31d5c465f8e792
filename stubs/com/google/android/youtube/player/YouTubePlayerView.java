// Stand-in for the YouTube Android Player API's YouTubePlayerView: initialize() hands the listener
// a stand-in player (posted to the main thread) that records what it is told; no video is played.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (developerKey == null || developerKey.length() == 0) {
					listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
				} else {
					listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
				}
			}
		});
	}

	/** The stand-in player: keeps its settings and the loaded video id. */
	public static class Player implements YouTubePlayer {
		public PlayerStyle style = PlayerStyle.DEFAULT;
		public boolean showFullscreenButton = true;
		public boolean fullscreen;
		public PlayerStateChangeListener listener;
		public String videoId;

		@Override
		public void setPlayerStyle(PlayerStyle style) {
			this.style = style;
		}

		@Override
		public void setShowFullscreenButton(boolean show) {
			showFullscreenButton = show;
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			this.fullscreen = fullscreen;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			this.listener = listener;
		}

		@Override
		public void loadVideo(String videoId) {
			// Only the id is recorded and no PlayerStateChangeListener event fires, whereas the
			// library's player reports onLoading and onLoaded.
			this.videoId = videoId;
		}
	}
}
