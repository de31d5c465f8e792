// Stand-in for the YouTube Android Player API's YouTubePlayer and its nested types.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void setPlayerStyle(PlayerStyle style);

	void setShowFullscreenButton(boolean show);

	void setFullscreen(boolean fullscreen);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void loadVideo(String videoId);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	enum ErrorReason {
		NOT_PLAYABLE,
		NETWORK_ERROR,
		INTERNAL_ERROR,
		UNKNOWN
	}

	enum PlayerStyle {
		DEFAULT,
		MINIMAL,
		CHROMELESS
	}
}
