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
		public static String adChannelVideoBname;
		public static int adFullViewNumber;
		public static boolean isAdVideoClickHide;
		public static String adTpmnPublisherId;
		public static String adTpmnBannerInvenId;
		public static String adTpmnFullInvenId;
		public static int adTpmnIconViewNumber;
		public static String adTpmnIconUrl;
		public static int adTpmnIconSize;
		public static String adAdopBZoneId;
		public static String adAdopFZoneId;
		public static String adAdlibrId;
		public static String adAdmixerId;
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
	 * A title. pageUrl holds its rank trend (up, down, bar, new or none), extraInfo its rank change
	 * and shareUrl "Y" for the new badge.
	 */
	public static class VideoInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String tid;
		private String subject;
		private String thumbnail;
		private String description;
		private String pageUrl;
		private String extraInfo;
		private String shareUrl;

		public String getTid() { return tid; }
		public void setTid(String tid) { this.tid = tid; }
		public String getSubject() { return subject; }
		public void setSubject(String subject) { this.subject = subject; }
		public String getThumbnail() { return thumbnail; }
		public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
		public String getDescription() { return description; }
		public void setDescription(String description) { this.description = description; }
		public String getPageUrl() { return pageUrl; }
		public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
		public String getExtraInfo() { return extraInfo; }
		public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
		public String getShareUrl() { return shareUrl; }
		public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
	}

	/**
	 * An episode. codec is its subject, size its number, path its page or stream URL, label its
	 * site, format its thumbnail, url "Y" for the new badge, and isDefault marks the one last
	 * watched.
	 */
	public static class VideoQuality implements Serializable {
		private static final long serialVersionUID = 1L;
		private String codec;
		private int size;
		private String path;
		private String label;
		private String format;
		private String url;
		private boolean isDefault;

		public String getCodec() { return codec; }
		public void setCodec(String codec) { this.codec = codec; }
		public int getSize() { return size; }
		public void setSize(int size) { this.size = size; }
		public String getPath() { return path; }
		public void setPath(String path) { this.path = path; }
		public String getLabel() { return label; }
		public void setLabel(String label) { this.label = label; }
		public String getFormat() { return format; }
		public void setFormat(String format) { this.format = format; }
		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
		public boolean isDefault() { return isDefault; }
		public void setDefault(boolean isDefault) { this.isDefault = isDefault; }
	}

	/**
	 * A history row: the episode played, where it stopped, its length (both in ms) and the date
	 * as token.
	 */
	public static class PlaySession {
		private VideoInfo video;
		private VideoQuality quality;
		private int position;
		private int duration;
		private String token;

		public VideoInfo getVideo() { return video; }
		public void setVideo(VideoInfo video) { this.video = video; }
		public VideoQuality getQuality() { return quality; }
		public void setQuality(VideoQuality quality) { this.quality = quality; }
		public int getPosition() { return position; }
		public void setPosition(int position) { this.position = position; }
		public int getDuration() { return duration; }
		public void setDuration(int duration) { this.duration = duration; }
		public String getToken() { return token; }
		public void setToken(String token) { this.token = token; }
	}

	/** One loaded page of a title list. */
	public static class VideoListPage {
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
		private Urls context;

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
		private List<MobileVideoInfo> mobileVideoInfoList;

		public List<MobileVideoInfo> getMobileVideoInfoList() { return mobileVideoInfoList; }

		public static class MobileVideoInfo {
			private String playUrl;

			public String getPlayUrl() { return playUrl; }
		}
	}
}
