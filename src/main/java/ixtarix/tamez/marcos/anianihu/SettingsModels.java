/*
 * Groups the app's plain data holders as static nested classes. AdConfig is a global static store
 * that every screen reads and reset clears. VideoInfo and VideoQuality are Serializable so that
 * VideoActivity can receive them as intent extras. PlaySession pairs them with a saved position
 * for the history database. PlayUrls and MobileVideoInfoResponse are field-only shapes for JSON
 * parsing.
 */
package ixtarix.tamez.marcos.anianihu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's data: the settings the backend sends, and the titles, episodes and history rows the
 * screens pass around.
 */
public class SettingsModels {

	/**
	 * Settings from the backend's config answer, one field per key that ConfigLoadCallback reads.
	 */
	public static class AdConfig {
		public static boolean isService;
		public static boolean isThumbnail;
		public static String about;
		public static String email;
		public static String dnUrl;
		public static String remote;
		public static String country;
		public static int lastVersionCode;
		public static String adChannelBname;
		public static String adChannelFname;
		/**
		 * VideoActivity compares this case-insensitively with TPMN and ADMIXER to pick the player
		 * banner; any other value, null included, leaves the banner layouts untouched.
		 */
		public static String adChannelVideoBname;
		/**
		 * Sets how many player launches pass between interstitials. VideoActivity.onDestroy shows
		 * one when launchCount % adFullViewNumber == 0, and 0 turns interstitials off; with 3, one
		 * shows after launches 3, 6 and 9.
		 */
		public static int adFullViewNumber;
		/**
		 * Together with VideoActivity.skipAds, this hides the whole player ad area once a banner
		 * has been clicked.
		 */
		public static boolean isAdVideoClickHide;
		/**
		 * VideoActivity passes this and adTpmnBannerInvenId to the TPMN AdView as its publisher
		 * and inventory ids.
		 */
		public static String adTpmnPublisherId;
		public static String adTpmnBannerInvenId;
		public static String adTpmnFullInvenId;
		public static int adTpmnIconViewNumber;
		public static String adTpmnIconUrl;
		public static int adTpmnIconSize;
		public static String adAdopBZoneId;
		public static String adAdopFZoneId;
		public static String adAdlibrId;
		/**
		 * The AdMixer app code, used both as the admixer adapter default and as the AdInfo id.
		 */
		public static String adAdmixerId;
		/**
		 * This field and the cauly, inmobi, admob and admob_full codes below become AdMixer
		 * adapter defaults in VideoActivity.setupBanner.
		 */
		public static String adTadId;
		public static String adTadFId;
		public static String adCaulyId;
		public static String adInmobiId;
		public static String adAdmobId;
		public static String adAdmobFId;
		public static boolean isAppNotice;
		public static String appNoticeTitle;
		public static String appNoticeThumb;
		public static String appNoticeMessage;
		public static String appNoticeLinkUrl;
		public static String appNoticePackageName;
		public static boolean isAdTpmnIconDummyCall;
		/** Not sent by the backend: stays null, so the notice shows on every launch. */
		public static String noticeVersion;

		/** Puts every field back to its default. */
		public static void reset() {
			// The chained assignments put primitives back to false or 0 and strings to null, the
			// same values that fresh static fields start with.
			isService = isThumbnail = isAdVideoClickHide = isAppNotice = isAdTpmnIconDummyCall = false;
			lastVersionCode = adFullViewNumber = adTpmnIconViewNumber = adTpmnIconSize = 0;
			about = email = dnUrl = remote = country = null;
			adChannelBname = adChannelFname = adChannelVideoBname = null;
			adTpmnPublisherId = adTpmnBannerInvenId = adTpmnFullInvenId = adTpmnIconUrl = null;
			adAdopBZoneId = adAdopFZoneId = adAdlibrId = adAdmixerId = adTadId = adTadFId = null;
			adCaulyId = adInmobiId = adAdmobId = adAdmobFId = null;
			appNoticeTitle = appNoticeThumb = appNoticeMessage = appNoticeLinkUrl = appNoticePackageName = null;
			noticeVersion = null;
		}
	}

	/**
	 * A title. rankTrend is up, down, bar, new or none, rankChange the change of its rank, and isNew
	 * "Y" for the new badge.
	 */
	public static class VideoInfo implements Serializable {
		/**
		 * A fixed serialVersionUID keeps deserialization of intent extras from depending on the
		 * computed class hash.
		 */
		private static final long serialVersionUID = 1L;
		private String tid;
		private String subject;
		private String thumbnail;
		private String description;
		private String rankTrend;
		private String rankChange;
		private String isNew;

		public String getTid() { return tid; }
		public void setTid(String tid) { this.tid = tid; }
		public String getSubject() { return subject; }
		public void setSubject(String subject) { this.subject = subject; }
		public String getThumbnail() { return thumbnail; }
		public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
		public String getDescription() { return description; }
		public void setDescription(String description) { this.description = description; }
		public String getRankTrend() { return rankTrend; }
		public void setRankTrend(String rankTrend) { this.rankTrend = rankTrend; }
		public String getRankChange() { return rankChange; }
		public void setRankChange(String rankChange) { this.rankChange = rankChange; }
		public String getIsNew() { return isNew; }
		public void setIsNew(String isNew) { this.isNew = isNew; }
	}

	/**
	 * An episode. path is its page or stream URL, site the video site that path belongs to, isNew
	 * "Y" for the new badge, and lastWatched marks the one last watched.
	 */
	public static class VideoQuality implements Serializable {
		private static final long serialVersionUID = 1L;
		private String subject;
		/**
		 * Episode number. VideoActivity sends it as volume_number to fetch the neighbouring
		 * episode, and uses it with the title's tid to look up history.
		 */
		private int number;
		private String path;
		/**
		 * site picks the branch in VideoActivity.playVolume, and that branch decides how path is
		 * read; for naverlist, path is split on #.
		 */
		private String site;
		private String thumbnail;
		private String isNew;
		private boolean lastWatched;

		public String getSubject() { return subject; }
		public void setSubject(String subject) { this.subject = subject; }
		public int getNumber() { return number; }
		public void setNumber(int number) { this.number = number; }
		public String getPath() { return path; }
		public void setPath(String path) { this.path = path; }
		public String getSite() { return site; }
		public void setSite(String site) { this.site = site; }
		public String getThumbnail() { return thumbnail; }
		public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
		public String getIsNew() { return isNew; }
		public void setIsNew(String isNew) { this.isNew = isNew; }
		public boolean isLastWatched() { return lastWatched; }
		public void setLastWatched(boolean lastWatched) { this.lastWatched = lastWatched; }
	}

	/**
	 * A history row: the title and episode played, where it stopped, its length (both in ms) and
	 * the date it was saved.
	 */
	public static class PlaySession {
		private VideoInfo video;
		private VideoQuality volume;
		/**
		 * onPrepared offers a resume only when position is above 0, so 0 means the episode starts
		 * from the beginning.
		 */
		private int position;
		private int duration;
		/**
		 * Kept as a string; no date format is enforced here.
		 */
		private String date;

		public VideoInfo getVideo() { return video; }
		public void setVideo(VideoInfo video) { this.video = video; }
		public VideoQuality getVolume() { return volume; }
		public void setVolume(VideoQuality volume) { this.volume = volume; }
		public int getPosition() { return position; }
		public void setPosition(int position) { this.position = position; }
		public int getDuration() { return duration; }
		public void setDuration(int duration) { this.duration = duration; }
		public String getDate() { return date; }
		public void setDate(String date) { this.date = date; }
	}

	/** One loaded page of a title list. */
	public static class VideoListPage {
		/**
		 * All three fields are set once in the constructor; getVideos hands out the same list, so
		 * callers share it.
		 */
		private final int page;
		private final int total;
		private final ArrayList<VideoInfo> videos;

		public VideoListPage(int page, int total, ArrayList<VideoInfo> videos) {
			this.page = page;
			this.total = total;
			this.videos = videos;
		}

		public int getPage() { return page; }
		public int getTotal() { return total; }
		public ArrayList<VideoInfo> getVideos() { return videos; }
	}

	/** Gson model of {"context":{"url480":…,"url720":…,"url240":…}}. */
	public static class PlayUrls {
		/**
		 * Named context to match the JSON key; when the key is missing it stays null, and each
		 * getter then returns null.
		 */
		private Urls context;

		/**
		 * Gson fills these package-private fields by name; a quality that is missing from the JSON
		 * stays null.
		 */
		static class Urls {
			String url480;
			String url720;
			String url240;
		}

		public String get480Url() { return context == null ? null : context.url480; }
		public String get720Url() { return context == null ? null : context.url720; }
		public String get240Url() { return context == null ? null : context.url240; }
	}

	/** Gson model of {"mobileVideoInfoList":[{"playUrl":…}]}. */
	public static class MobileVideoInfoResponse {
		/**
		 * Stays null if the JSON lacks the key, so callers must check it before indexing.
		 */
		private List<MobileVideoInfo> mobileVideoInfoList;

		public List<MobileVideoInfo> getMobileVideoInfoList() { return mobileVideoInfoList; }

		public static class MobileVideoInfo {
			private String playUrl;

			public String getPlayUrl() { return playUrl; }
		}
	}
}
