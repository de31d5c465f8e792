// Stand-in for the app's backend and the video sites' pages: a small HTTP server on 127.0.0.1 that
// answers from data.json (settings, title lists, a title's episodes, the adjacent episode, push
// registration), encrypting as CryptoUtil decrypts, and serves each site's page around a local stream.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

	private static final String TEXT = "text/plain; charset=utf-8";
	private static final String HTML = "text/html; charset=utf-8";
	// a 1x1 grey PNG, and an MP4 file-type box
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
	private static final byte[] MP4 = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
			'i', 's', 'o', 'm', 'm', 'p', '4', '1' };

	private final HttpServer server;
	private final JsonObject data;
	private final String base;
	private final List<String> regIds = Collections.synchronizedList(new ArrayList<String>());

	private BackendServer(HttpServer server, JsonObject data) {
		this.server = server;
		this.data = data;
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static BackendServer start(int port, File dataFile) {
		try {
			JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), UTF_8)).getAsJsonObject();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			BackendServer s = new BackendServer(http, data);
			http.createContext("/", s::handle);
			http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public JsonObject config() {
		return data.getAsJsonObject("config");
	}

	public List<String> registeredIds() {
		return new ArrayList<String>(regIds);
	}

	public static void main(String[] args) {
		start(18080, new File(args.length > 0 ? args[0] : "stubs/backend/data.json"));
		System.out.println("backend stand-in listening on http://127.0.0.1:18080");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
			if (path.startsWith("/stream/") && path.endsWith(".mp4")) {
				send(ex, 200, "video/mp4", MP4);
			} else if (path.startsWith("/thumb/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", PNG);
			} else if (path.startsWith("/site/")) {
				String[] s = path.split("/");
				String page = s.length == 4 ? page(s[2], s[3]) : null;
				if (page == null) {
					send(ex, 404, TEXT, "not found".getBytes(UTF_8));
				} else {
					send(ex, 200, page.startsWith("<html>") ? HTML : TEXT, page.getBytes(UTF_8));
				}
			} else {
				String answer = answer(path, p);
				send(ex, answer == null ? 404 : 200, TEXT, (answer == null ? "not found" : answer).getBytes(UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, TEXT, String.valueOf(e).getBytes(UTF_8));
		}
	}

	private String answer(String path, Map<String, String> p) {
		if (path.equals("/app/info")) {
			return "[encrypt]:" + encrypt(config().toString(), "YOUR_DECRYPTION_KEY");
		} else if (path.equals("/title/list")) {
			String category = p.get("category");
			String keyword = p.containsKey("keyword") ? p.get("keyword") : "";
			int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
			List<JsonObject> hits = new ArrayList<JsonObject>();
			for (JsonElement e : data.getAsJsonArray("titles")) {
				JsonObject t = e.getAsJsonObject();
				if ("search".equals(category) ? t.get("subject").getAsString().contains(keyword)
						: t.getAsJsonArray("categories").contains(new JsonPrimitive(String.valueOf(category)))) {
					hits.add(t);
				}
			}
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * 10; i < Math.min(page * 10, hits.size()); i++) {
				JsonObject item = new JsonObject();
				for (String k : new String[] { "tid", "subject", "thumbnail", "description", "rank_trend", "rank_change", "is_new" }) {
					item.add(k, hits.get(i).get(k));
				}
				list.add(item);
			}
			JsonObject o = new JsonObject();
			o.addProperty("category", category);
			o.addProperty("current_page", page);
			o.addProperty("total_page", (hits.size() + 9) / 10);
			o.add("list", list);
			return "[encrypt]:" + encrypt(o.toString(), "YOUR_DECRYPT_KEY");
		} else if (path.equals("/volume/list")) {
			JsonObject t = title(p.get("tid"));
			JsonArray list = new JsonArray();
			for (int n = 1; t != null && n <= t.getAsJsonArray("episodes").size(); n++) {
				list.add(episode(t, n));
			}
			JsonObject o = new JsonObject();
			o.addProperty("tid", p.get("tid"));
			o.add("list", list);
			return "[encrypt]:" + encrypt(o.toString(), "YOUR_DECRYPT_KEY");
		} else if (path.equals("/volume/info")) {
			JsonObject t = title(p.get("tid"));
			int n = Integer.parseInt(p.get("volume_number")) + ("Y".equals(p.get("next")) ? 1 : -1);
			JsonObject o;
			if (t != null && n >= 1 && n <= t.getAsJsonArray("episodes").size()) {
				o = episode(t, n);
				o.remove("is_new");
			} else {
				o = new JsonObject();
				o.addProperty("volume_number", 0);
				for (String k : new String[] { "volume_subject", "movie_id", "site", "thumbnail" }) {
					o.addProperty(k, "");
				}
			}
			return encrypt(o.toString(), "YOUR_DECRYPT_KEY");
		} else if (path.equals("/gcm/register")) {
			regIds.add(p.get("reg_id"));
			return "OK";
		}
		return null;
	}

	private JsonObject title(String tid) {
		for (JsonElement e : data.getAsJsonArray("titles")) {
			if (e.getAsJsonObject().get("tid").getAsString().equals(tid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	// Episode n (1-based) of a title; its key is "<tid>-<n>", its movie_id follows its site label.
	private JsonObject episode(JsonObject t, int n) {
		JsonArray eps = t.getAsJsonArray("episodes");
		String site = eps.get(n - 1).getAsString();
		String key = t.get("tid").getAsString() + "-" + n;
		String movieId;
		if (site.equals("direct")) {
			movieId = stream(key);
		} else if (site.equals("youtube")) {
			movieId = Base64.getUrlEncoder().withoutPadding().encodeToString(Arrays.copyOf(sha256(key), 8));
		} else if (site.equals("naverkey")) {
			movieId = base + "/site/naverkey/" + key + "?vid=" + hex(key + "#vid");
		} else {
			movieId = base + "/site/" + site + "/" + key;
		}
		JsonObject o = new JsonObject();
		o.addProperty("volume_number", n);
		o.addProperty("volume_subject", t.get("subject").getAsString() + " " + n + "화");
		o.addProperty("movie_id", movieId);
		o.addProperty("site", site);
		o.addProperty("thumbnail", t.get("thumbnail").getAsString());
		o.addProperty("is_new", n == eps.size() && t.get("is_new").getAsString().equals("Y") ? "Y" : "N");
		return o;
	}

	private String stream(String key) {
		return base + "/stream/" + key + ".mp4";
	}

	// The page of a site label around the stream of key; null for labels without a page.
	private String page(String label, String key) {
		String s = stream(key);
		switch (label) {
		case "naverlist":
			return "<html><body><div class=\"_naverVideo\" vid=\"" + hex(key + "#vid") + "\" key=\"" + hex(key + "#in")
					+ "\"></div><div class=\"_naverVideo\" vid=\"" + hex(key + "#vid2") + "\" key=\"" + hex(key + "#in2")
					+ "\"></div></body></html>";
		case "naverkey":
			return "<html><head><script>var qsParam = {};\nqsParam.vid = '" + hex(key + "#vid") + "';\nqsParam.inKey = '"
					+ hex(key + "#in") + "';\n</script></head><body></body></html>";
		case "hdsd":
			String https = s.replace("http:", "https:").replace("/", "\\/");
			return "{\"video\":{\"hd_src\":\"" + https + "\",\"sd_src\":\"" + https + "\",\"is_hd\":true}}";
		case "source":
			return "<html><body><video controls><source src=\"" + s + "\" type=\"video/mp4\"></video></body></html>";
		case "cdata":
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><video><url><![CDATA[" + s + "]]></url></video>";
		case "json":
			JsonObject o = new JsonObject();
			o.addProperty("url", s);
			return o.toString();
		case "url":
			return "{\"id\":\"" + key + "\",\"url\":\"" + s + "\",\"type\":\"mp4\"}";
		case "file":
			return "jwplayer(\"player\").setup({sources: [{file: \"" + s + "\"}], autostart: true});";
		case "context":
			return "player({\"context\":{\"url480\":\"" + s + "\",\"url720\":null,\"url240\":null}});";
		case "script":
			return "<html><body><script>window.VideoBridge.setVideoUrl(\"" + s + "\");</script></body></html>";
		default:
			return null;
		}
	}

	private static void parse(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	// AES/ECB/PKCS5Padding with the first 16 bytes of SHA-256 of the key string, standard Base64.
	static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(sha256(key), 16), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] sha256(String s) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(String s) {
		StringBuilder b = new StringBuilder();
		for (byte x : Arrays.copyOf(sha256(s), 16)) {
			b.append(String.format("%02X", x));
		}
		return b.toString();
	}
}
