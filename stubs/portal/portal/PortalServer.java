/*
 * Stand-in for the portal's servers, which can't be had here: api.portal.example and api.example
 * (article lists, articles, the update check), marketapi.appstore.example (the app list) and the
 * image host. One HTTP server on 127.0.0.1 that the JVM uses as its HTTP proxy, so the app's URLs
 * stay as they are. Every answer is computed from stubs/portal/portal.json.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalServer {
	private static JSONObject data;

	/** Starts the server once per JVM and makes it the JVM's HTTP proxy. */
	public static synchronized void start() throws IOException, JSONException {
		if (System.getProperty("http.proxyPort") != null)
			return;
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/portal/portal.json")),
				StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", PortalServer::handle);
		server.start();
		System.setProperty("java.awt.headless", "true");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Map<String, String> query = new HashMap<>();
		for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String path = uri.getPath();
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		try {
			if (path.endsWith(".png") || path.endsWith(".jpg")) {
				body = placeholderPng(path);
				type = "image/png";
			} else if (path.equals(data.getJSONObject("update").getString("path"))) {
				body = data.getJSONObject("update").toString().getBytes(StandardCharsets.UTF_8);
			} else if ("marketapi.appstore.example".equals(uri.getHost()) && "lists".equals(query.get("a"))) {
				body = apps().toString().getBytes(StandardCharsets.UTF_8);
			} else if ("lists".equals(query.get("a"))) {
				body = lists(query).toString().getBytes(StandardCharsets.UTF_8);
			} else if ("show".equals(query.get("a"))) {
				JSONObject article = find(query.get("aid"));
				if (article != null)
					body = item(article).put("body", article.getString("body")).toString()
							.getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException | RuntimeException e) {
			body = null;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null)
				out.write(body);
		}
	}

	/** Articles of typeid, newest first, kept by flag and keyword, one page of them. */
	private static JSONObject lists(Map<String, String> query) throws JSONException {
		int typeid = Integer.parseInt(query.get("typeid"));
		int page = Integer.parseInt(query.get("page"));
		int pageSize = Integer.parseInt(query.get("pageSize"));
		String flag = query.get("flag");
		String keyword = query.get("keyword");
		List<JSONObject> hits = new ArrayList<>();
		JSONArray articles = data.getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			JSONObject article = articles.getJSONObject(i);
			if (article.getInt("typeid") == typeid
					&& (flag == null || !Collections.disjoint(Arrays.asList(flag.split(",")),
							Arrays.asList(article.optString("flag").split(","))))
					&& (keyword == null || article.getString("title").contains(keyword)))
				hits.add(article);
		}
		hits.sort((a, b) -> Long.compare(b.optLong("pubdate"), a.optLong("pubdate")));
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * pageSize; i < Math.min(hits.size(), page * pageSize); i++)
			items.put(item(hits.get(i)));
		return new JSONObject().put("next", page * pageSize < hits.size()).put("data", items);
	}

	private static JSONObject apps() throws JSONException {
		JSONArray apps = new JSONArray(data.getJSONArray("apps").toString());
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			app.put("icon", "http://img.portal.example/app" + app.getInt("id") + ".png");
		}
		return new JSONObject().put("data", apps);
	}

	private static JSONObject find(String aid) throws JSONException {
		JSONArray articles = data.getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			if (articles.getJSONObject(i).getString("aid").equals(aid))
				return articles.getJSONObject(i);
		}
		return null;
	}

	/** An article as the lists give it; pubdate in Unix seconds, as a string. */
	private static JSONObject item(JSONObject article) throws JSONException {
		String aid = article.getString("aid");
		return new JSONObject().put("aid", aid).put("title", article.getString("title"))
				.put("litpic", "http://img.portal.example/" + aid + ".png")
				.put("pubdate", String.valueOf(article.getLong("pubdate")));
	}

	/** A small solid image whose colour follows the path, so pictures tell apart. */
	private static byte[] placeholderPng(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				image.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
