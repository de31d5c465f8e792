/*
 * Handles the reply to the startup config request. It takes the encrypted part after a marker,
 * decrypts it to JSON and copies each field into the static AdConfig settings, turning the text
 * "null" into a real null. It then finishes the intro screen and opens MainActivity when isService
 * is true, or ODHActivity otherwise. Any failure along the way shows a network error dialog that
 * cannot be cancelled instead. In every case the given layout is hidden at the end.
 */
package ixtarix.tamez.marcos.anianihu;

import android.app.AlertDialog;
import android.content.Intent;
import android.custom.crypto.CryptoUtil;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

import ixtarix.tamez.marcos.anianihu.SettingsModels.AdConfig;

class ConfigLoadCallback extends AjaxCallback<String> {
    /**
     * View that is hidden once the reply has been handled, whether parsing succeeded or failed.
     */
    private final RelativeLayout layout;
    /**
     * Intro screen that starts the next activity and finishes itself, or hosts the error dialog.
     */
    final IntroActivity activity;

    ConfigLoadCallback(IntroActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void callback(String url, String result, AjaxStatus ajaxStatus) {
        // The outer try exists so that the finally block hides the layout even if building or
        // showing the error dialog throws.
        try {
            // A null reply makes the first indexOf throw, which lands in the catch and shows the
            // error dialog.
            try {
                // The encrypted config follows the "[encrypt]:" marker
                int sp = result.indexOf("[encrypt]:");
                // The marker is 10 characters long. If it is absent, indexOf returns -1 and the
                // substring starts at index 9 (-1 + 10), so decryption receives the reply minus
                // its first nine characters.
                String ec = result.substring(sp + "[encrypt]:".length());
                // Decryption uses a fixed key string. If it throws, AdConfig has not been touched
                // yet, because the reset comes later.
                String jsonConfig = CryptoUtil.decrypt(ec, "YOUR_DECRYPTION_KEY");
                JSONObject dobj = new JSONObject(jsonConfig);

                // AdConfig.reset() runs before any field is read. A JSONException from a later get
                // call, thrown for a missing or unconvertible key, leaves the settings filled only
                // up to the failing key.
                AdConfig.reset();
                AdConfig.isService = dobj.getBoolean("isService");
                AdConfig.isThumbnail = dobj.getBoolean("isThumbnail");
                AdConfig.about = dobj.getString("about");
                AdConfig.email = dobj.getString("email");
                AdConfig.dnUrl = dobj.getString("dnUrl");
                AdConfig.remote = dobj.getString("remote");
                AdConfig.country = dobj.getString("country");
                AdConfig.lastVersionCode = dobj.getInt("lastVersionCode");
                AdConfig.adChannelBname = dobj.getString("adChannelBname");
                AdConfig.adChannelFname = dobj.getString("adChannelFname");
                AdConfig.adChannelVideoBname = dobj.getString("adChannelVideoBname");
                AdConfig.adFullViewNumber = dobj.getInt("adFullViewNumber");
                AdConfig.isAdVideoClickHide = dobj.getBoolean("isAdVideoClickHide");
                AdConfig.adTpmnPublisherId = dobj.getString("adTpmnPublisherId");
                AdConfig.adTpmnBannerInvenId = dobj.getString("adTpmnBannerInvenId");
                AdConfig.adTpmnFullInvenId = dobj.getString("adTpmnFullInvenId");
                AdConfig.adTpmnIconViewNumber = dobj.getInt("adTpmnIconViewNumber");
                AdConfig.adTpmnIconUrl = dobj.getString("adTpmnIconUrl");
                AdConfig.adTpmnIconSize = dobj.getInt("adTpmnIconSize");
                AdConfig.adAdopBZoneId = dobj.getString("adAdopBZoneId");
                AdConfig.adAdopFZoneId = dobj.getString("adAdopFZoneId");
                AdConfig.adAdlibrId = dobj.getString("adAdlibrId");
                AdConfig.adAdmixerId = dobj.getString("adAdmixerId");
                AdConfig.adTadId = dobj.getString("adTadId");
                AdConfig.adTadFId = dobj.getString("adTadFId");
                AdConfig.adCaulyId = dobj.getString("adCaulyId");
                AdConfig.adInmobiId = dobj.getString("adInmobiId");
                AdConfig.adAdmobId = dobj.getString("adAdmobId");
                AdConfig.adAdmobFId = dobj.getString("adAdmobFId");

                // The notice fields are read in the same way, so a missing key here still aborts
                // the whole load.
                AdConfig.isAppNotice = dobj.getBoolean("isAppNotice");
                AdConfig.appNoticeTitle = dobj.getString("appNoticeTitle");
                AdConfig.appNoticeThumb = dobj.getString("appNoticeThumb");
                AdConfig.appNoticeMessage = dobj.getString("appNoticeMessage");
                AdConfig.appNoticeLinkUrl = dobj.getString("appNoticeLinkUrl");
                AdConfig.appNoticePackageName = dobj.getString("appNoticePackageName");
                AdConfig.isAdTpmnIconDummyCall = dobj.getBoolean("isAdTpmnIconDummyCall");

                // The literal string "null" stands for no value
                AdConfig.about = AdConfig.about.equals("null") ? null : AdConfig.about;
                // getString also returns the text "null" for a JSON null, so both forms end up as
                // Java null here. The int and boolean fields need no such step.
                AdConfig.email = AdConfig.email.equals("null") ? null : AdConfig.email;
                AdConfig.dnUrl = AdConfig.dnUrl.equals("null") ? null : AdConfig.dnUrl;
                AdConfig.remote = AdConfig.remote.equals("null") ? null : AdConfig.remote;
                AdConfig.country = AdConfig.country.equals("null") ? null : AdConfig.country;
                AdConfig.adChannelBname = AdConfig.adChannelBname.equals("null") ? null : AdConfig.adChannelBname;
                AdConfig.adChannelFname = AdConfig.adChannelFname.equals("null") ? null : AdConfig.adChannelFname;
                AdConfig.adChannelVideoBname = AdConfig.adChannelVideoBname.equals("null") ? null : AdConfig.adChannelVideoBname;
                AdConfig.adTpmnPublisherId = AdConfig.adTpmnPublisherId.equals("null") ? null : AdConfig.adTpmnPublisherId;
                AdConfig.adTpmnBannerInvenId = AdConfig.adTpmnBannerInvenId.equals("null") ? null : AdConfig.adTpmnBannerInvenId;
                AdConfig.adTpmnFullInvenId = AdConfig.adTpmnFullInvenId.equals("null") ? null : AdConfig.adTpmnFullInvenId;
                AdConfig.adTpmnIconUrl = AdConfig.adTpmnIconUrl.equals("null") ? null : AdConfig.adTpmnIconUrl;
                AdConfig.adAdopBZoneId = AdConfig.adAdopBZoneId.equals("null") ? null : AdConfig.adAdopBZoneId;
                AdConfig.adAdopFZoneId = AdConfig.adAdopFZoneId.equals("null") ? null : AdConfig.adAdopFZoneId;
                AdConfig.adAdlibrId = AdConfig.adAdlibrId.equals("null") ? null : AdConfig.adAdlibrId;
                AdConfig.adAdmixerId = AdConfig.adAdmixerId.equals("null") ? null : AdConfig.adAdmixerId;
                AdConfig.adTadId = AdConfig.adTadId.equals("null") ? null : AdConfig.adTadId;
                AdConfig.adTadFId = AdConfig.adTadFId.equals("null") ? null : AdConfig.adTadFId;
                AdConfig.adCaulyId = AdConfig.adCaulyId.equals("null") ? null : AdConfig.adCaulyId;
                AdConfig.adInmobiId = AdConfig.adInmobiId.equals("null") ? null : AdConfig.adInmobiId;
                AdConfig.adAdmobId = AdConfig.adAdmobId.equals("null") ? null : AdConfig.adAdmobId;
                AdConfig.adAdmobFId = AdConfig.adAdmobFId.equals("null") ? null : AdConfig.adAdmobFId;

                AdConfig.appNoticeTitle = AdConfig.appNoticeTitle.equals("null") ? null : AdConfig.appNoticeTitle;
                AdConfig.appNoticeThumb = AdConfig.appNoticeThumb.equals("null") ? null : AdConfig.appNoticeThumb;
                AdConfig.appNoticeMessage = AdConfig.appNoticeMessage.equals("null") ? null : AdConfig.appNoticeMessage;
                AdConfig.appNoticeLinkUrl = AdConfig.appNoticeLinkUrl.equals("null") ? null : AdConfig.appNoticeLinkUrl;
                AdConfig.appNoticePackageName = AdConfig.appNoticePackageName.equals("null") ? null : AdConfig.appNoticePackageName;

                // Either branch starts the next screen, fades between the two screens and finishes
                // the intro, so the intro does not stay in the back stack.
                if (AdConfig.isService) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, ODHActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    activity.finish();
                }

            } catch (Throwable t) {
                // Any Throwable from parsing, decryption, a missing key or starting the next
                // activity ends up here. The user sees one network error message, followed by a
                // fixed Korean line, for all of them.
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(activity);
                alert_confirm.setMessage(activity.getString(R.string.cmsg_network_error) + "\n잠시 후 다시 이용해 주세요.");
                // The button handler receives this callback, which exposes the activity field to
                // it.
                alert_confirm.setPositiveButton(android.R.string.yes, new ConfigErrorFinishListener(this));
                // Because the dialog cannot be cancelled, Back or a tap outside cannot dismiss it,
                // and the button is the only way out.
                alert_confirm.setCancelable(false);
                alert_confirm.show();
            }

        } finally {
            // Runs after success and failure alike, so the layout does not stay visible once the
            // reply has been handled.
            layout.setVisibility(View.GONE);
        }
    }
}
