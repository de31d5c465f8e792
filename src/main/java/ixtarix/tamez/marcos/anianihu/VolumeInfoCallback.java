/*
 * Handles the reply to a request for the previous or next volume: the body is decrypted with the
 * key from string resources and parsed as JSON. A positive volume_number becomes the activity's
 * volumeInfo. That volume is then either handed to the YouTube app, which closes this screen, or
 * played in place. A value of zero or less shows a no-previous or no-next message, chosen by the
 * next flag.
 */
package ixtarix.tamez.marcos.anianihu;

import android.content.Intent;
import android.custom.crypto.CryptoUtil;
import android.custom.util.MessageUtil;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.youtube.player.YouTubeIntents;

import org.json.JSONObject;

import ixtarix.tamez.marcos.anianihu.SettingsModels.VideoQuality;

// get movie info
class VolumeInfoCallback extends AjaxCallback<String> {

    VolumeInfoCallback(VideoActivity activity, boolean next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void callback(String url, String body, AjaxStatus info) {

        try {
            
            String responseJson = CryptoUtil.decrypt(body, activity.getString(R.string.cencrypt_key));
            JSONObject json = new JSONObject(responseJson);

            // getInt throws when the field is missing, which leads to the movie-info error.
            int no = json.getInt("volume_number");

            if (no > 0) {
                // volume exists
                VideoQuality volume = new VideoQuality();
                volume.setSubject(json.getString("volume_subject"));
                volume.setNumber(no);
                volume.setPath(json.getString("movie_id"));
                volume.setSite(json.getString("site"));
                volume.setThumbnail(json.getString("thumbnail"));

                // Replaces the current volume before either branch runs.
                activity.volumeInfo = volume;

                if (volume.getSite().equals("youtube")) {
                    // youtube
                    Intent intent = YouTubeIntents.createPlayVideoIntent(activity, volume.getPath());
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // other sites
                    activity.playVolume();
                }
            } else {
                // no adjacent volume
                activity.hideProgress();
                // When next is true the message begins with the Korean word for next; otherwise it
                // begins with the word for previous.
                MessageUtil.showMessage(activity, (next ? "다음" : "이전 ") + " 애니가 없습니다.");
            }

        } catch (Throwable t) {
            MessageUtil.showMessage(activity.getApplicationContext(), activity.getString(R.string.cmsg_movie_info_error));
        } finally {
            // Runs on every path, so progress is hidden even after a successful playVolume call.
            activity.hideProgress();
        }
    }

    final VideoActivity activity;
    private final boolean next;
}
