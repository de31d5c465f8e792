/*
 * Full-screen player for one YouTube video, whose id arrives as the INTENT_YOUTUBE_ID intent
 * extra. onCreate starts player initialization with the API key from resources. On success the
 * player is set up and loads that id; on failure a dialog closes the screen. Each launch bumps the
 * launch counter kept on VideoActivity, and onDestroy uses it to show an interstitial on every
 * adFullViewNumber-th launch. Playback errors and the end of the video both show a message and
 * close the screen.
 */
package ixtarix.tamez.marcos.anianihu;

import android.app.AlertDialog;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStyle;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;

import android.custom.util.MessageUtil;
import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;

public class YouTubeActivity extends YouTubeBaseActivity implements
OnInitializedListener, PlayerStateChangeListener {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            setContentView(R.layout.cactivity_youtube);
            playerView = (YouTubePlayerView) findViewById(R.id.cactivity_youtube_player_view);
            playerView.initialize(getString(R.string.capi_ytb_key), this);
            videoId = getIntent().getStringExtra("INTENT_YOUTUBE_ID");
            
            // The launch is counted only when every step above succeeded; a throwable earlier
            // skips the increment.
            ++VideoActivity.launchCount;
            
        } catch (Throwable t) {
        }
    }
    
    @Override
    protected void onDestroy() {
        try {
            // The zero check avoids dividing by zero; with adFullViewNumber 3, launches 3, 6, 9
            // and so on show the interstitial.
            if (AdConfig.adFullViewNumber != 0 && VideoActivity.launchCount % AdConfig.adFullViewNumber == 0) {
                MainActivity.instance.showInterstitialAd();
            }
        } catch (Throwable t) {
        }
        super.onDestroy();
    }
    
    @Override
    protected void onStart() {
        try {
            // Reports the screen before the superclass runs; a missing MainActivity.instance or
            // any other failure is ignored.
            MainActivity.instance.trackScreen("YouTubeActivity");
        } catch (Throwable t) {
        }
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public void onAdStarted() {
    }
    
    @Override
    public void onError(ErrorReason reason) {
        try {
            // Any player error ends the screen after a generic Korean playback-error message.
            MessageUtil.showMessage(this, "재생 중 오류가 발생하였습니다.");
            finish();
        } catch (Throwable t) {
        }
    }
    
    @Override
    public void onInitializationFailure(Provider provider, YouTubeInitializationResult result) {
        try {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            // The dialog is not cancelable, so its OK button, which finishes the activity, is the
            // only way out.
            b.setCancelable(false);
            b.setMessage("동영상 재생 초기화에 실패하였습니다.\n계속해서 오류 발생 시 앱을 종료 후 다시 실행해 주세요.\n감사합니다.");
            b.setPositiveButton(android.R.string.ok, new FinishDialogListener(this));
            b.show();
        } catch (Throwable t) {
        }
    }
    
    @Override
    public void onInitializationSuccess(
            Provider provider, 
            YouTubePlayer player, 
            boolean wasRestored) {
        
        try {
            this.player = player;
            this.player.setPlayerStyle(PlayerStyle.DEFAULT);
            this.player.setShowFullscreenButton(false);
            // Fullscreen is forced and its button hidden, so the user cannot leave fullscreen from
            // the player.
            this.player.setFullscreen(true);
            // Registering this activity routes onVideoEnded and onError back here.
            this.player.setPlayerStateChangeListener(this);
            this.player.loadVideo(videoId);
        } catch (Throwable t) {
        }
    }
    
    @Override
    public void onLoaded(String loadedVideoId) {
    }
    
    @Override
    public void onLoading() {
    }
    
    @Override
    public void onVideoEnded() {
        try {
            // A finished video closes the screen after a Korean completion message.
            MessageUtil.showMessage(this, "재생이 완료 되었습니다.");
            finish();
        } catch (Throwable t) {
        }
    }
    
    @Override
    public void onVideoStarted() {
    }
    
    /** variables **/
    
    private YouTubePlayer player;
    private YouTubePlayerView playerView;
    private String videoId;
}
