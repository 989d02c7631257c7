// Stand-in for the app's outside servers, which cannot be reached here: the weather and air-quality
// server (cdn.moji001.com, port 80), the speech-engine download (res.voicecloud.cn, port 80) and the
// skin server (api.weather-skins.example, port 8383). It listens on 127.0.0.1 only; stubs/hosts maps
// those host names there (-Djdk.net.hosts.file). Every answer is built on each request from the data
// folder given to start: weather/<cityid>.properties, skins/<name>.zip, speech/SpeechService.apk
// (with a file speech/SpeechService.apk.nolength beside it, a test's no-length case, the apk is
// sent chunked, without its Content-Length).
// A city file (UTF-8 properties) holds name; now=type,temp,wind direction,wind level,humidity;
// sun=sunrise,sunset; day1..dayN=day type,night type,high,low,wind direction,wind level (one dt and one
// trend day each, dated from today; at least day1); idx1..idx5=type,name,level,description,advice;
// optional warning=description,info and air=aqi,pm10,pm2.5. Values go into the XML as they are written,
// so a value holding < or " gives a malformed document.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class StandInServer {

	/** The data folder lives in a system property, so a start from another class loader (a new Robolectric sandbox) still changes it. */
	private static final String DATA = "stub.server.data";
	private static final String SKIN_BASE = "http://api.weather-skins.example:8383/api/weather/skin/";
	private static final Pattern MOJI = Pattern.compile("/([0-9a-f]{32})/([0-9A-F]+)(/data/xml/(weather|aqi)/200/([^/]*)\\.xml)");
	private static final Pattern SKIN = Pattern.compile("/api/weather/skin/(logo|file)/([a-z0-9.]+)");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

	public static void main(String[] args) throws IOException {
		start(new File(args[0]));
	}

	/**
	 * Serves from dataDir. A port that is already bound (by an earlier start or another process) is
	 * left as it is; the data folder is still switched to dataDir for servers of this JVM.
	 */
	public static synchronized void start(File dataDir) throws IOException {
		System.setProperty(DATA, dataDir.getAbsolutePath());
		serve(80);
		serve(8383);
	}

	private static void serve(final int port) throws IOException {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", exchange -> answer(exchange, port));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-" + port);
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	private static void answer(HttpExchange exchange, int port) throws IOException {
		try {
			File data = new File(System.getProperty(DATA));
			String path = exchange.getRequestURI().getRawPath();
			if (port == 8383) {
				skins(exchange, new File(data, "skins"), path);
				return;
			}
			Matcher m = MOJI.matcher(path);
			if (m.matches()) {
				if (!m.group(1).equals(md5("mojisecret" + m.group(3) + m.group(2)))) {
					send(exchange, 403, null, null);
					return;
				}
				Properties city = city(data, m.group(5));
				String xml = city == null ? null : "weather".equals(m.group(4)) ? weather(m.group(5), city) : air(data, m.group(5), city);
				send(exchange, xml == null ? 404 : 200, "text/xml; charset=UTF-8", xml == null ? null : xml.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/SpeechService/SpeechService.apk")) {
				File apk = new File(data, "speech/SpeechService.apk");
				if (apk.isFile() && new File(data, "speech/SpeechService.apk.nolength").isFile()) {
					exchange.sendResponseHeaders(200, 0);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(Files.readAllBytes(apk.toPath()));
					}
				} else {
					sendFile(exchange, apk, "application/vnd.android.package-archive");
				}
			} else {
				send(exchange, 404, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, null, null);
		} finally {
			exchange.close();
		}
	}

	private static void skins(HttpExchange exchange, File dir, String path) throws Exception {
		Matcher m = SKIN.matcher(path);
		if (path.equals("/api/weather/skin/list.json")) {
			send(exchange, 200, "application/json; charset=UTF-8", skinList(dir).getBytes(StandardCharsets.UTF_8));
		} else if (m.matches() && m.group(1).equals("file") && m.group(2).endsWith(".zip")) {
			sendFile(exchange, new File(dir, m.group(2)), "application/zip");
		} else if (m.matches() && m.group(1).equals("logo") && m.group(2).endsWith(".png")) {
			File zip = new File(dir, m.group(2).substring(0, m.group(2).length() - 4) + ".zip");
			byte[] logo = zip.isFile() ? entry(zip, "logo.png") : null;
			send(exchange, logo == null ? 404 : 200, "image/png", logo);
		} else {
			send(exchange, 404, null, null);
		}
	}

	/** One entry per skins/<name>.zip: name, author, description and versions from its setting.xml. */
	private static String skinList(File dir) throws Exception {
		String[] names = dir.list((d, n) -> n.matches("[a-z0-9.]+\\.zip"));
		if (names == null) {
			names = new String[0];
		}
		Arrays.sort(names);
		StringBuilder json = new StringBuilder("[");
		Set<Integer> ids = new HashSet<Integer>();
		for (String name : names) {
			File zip = new File(dir, name);
			byte[] setting = entry(zip, "setting.xml");
			if (setting == null) {
				continue;
			}
			Element info = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(setting)).getElementsByTagName("SkinInformation").item(0);
			// The id follows the file name, so it stays the same when other skins come or go.
			int id = (name.hashCode() & 0x7fffffff) % 1000000;
			while (!ids.add(id)) {
				id++;
			}
			String base = name.substring(0, name.length() - 4);
			json.append(ids.size() > 1 ? "," : "").append("{\"id\":").append(id)
					.append(",\"skinName\":").append(json(info.getAttribute("Name")))
					.append(",\"skinSize\":").append((zip.length() + 1023) / 1024)
					.append(",\"skinAuthor\":").append(json(info.getAttribute("Author")))
					.append(",\"description\":").append(json(info.getAttribute("Description")))
					.append(",\"skinVersion\":").append(json(info.getAttribute("SkinVersion")))
					.append(",\"skinEngineVersion\":").append(json(info.getAttribute("SkinEngineVersion")))
					.append(",\"logoUrl\":").append(json(SKIN_BASE + "logo/" + base + ".png"))
					.append(",\"skinUrl\":").append(json(SKIN_BASE + "file/" + name)).append("}");
		}
		return json.append("]").toString();
	}

	private static Properties city(File data, String id) throws IOException {
		File file = new File(data, "weather/" + id + ".properties");
		if (!id.matches("[0-9]+") || !file.isFile()) {
			return null;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static String weather(String id, Properties p) {
		LocalDate today = LocalDate.now();
		String[] now = p.getProperty("now").split(",");
		String[] sun = p.getProperty("sun").split(",");
		List<String[]> days = new ArrayList<String[]>();
		for (int i = 1; p.getProperty("day" + i) != null; i++) {
			days.add(p.getProperty("day" + i).split(","));
		}
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mj>");
		tag(x, "ct", "id", id, "nm", p.getProperty("name"), "tz", "GMT+08:00");
		tag(x, "cc", "gdt", today.format(DAY), "ldt", "", "upt", LocalTime.now().format(TIME), "tmp", now[1],
				"htmp", days.get(0)[2], "ltmp", days.get(0)[3], "wd", now[0], "wdir", now[2], "wl", now[3], "hum", now[4],
				"sr", sun[0], "ss", sun[1]);
		if (p.getProperty("air") != null) {
			String[] air = p.getProperty("air").split(",");
			tag(x, "air", "lv", air[0], "pmten", air[1], "pmtwo", air[2], "ptime", String.format("%02d:00", LocalTime.now().getHour()));
		}
		for (int i = 0; i < days.size(); i++) {
			String[] d = days.get(i);
			LocalDate date = today.plusDays(i);
			tag(x, "dt", "id", "" + (i + 1), "date", date.format(DAY), "kn", "", "ftv", "", "hwd", d[0], "lwd", d[1],
					"htmp", d[2], "ltmp", d[3], "dow", "" + date.getDayOfWeek().getValue(), "sr", sun[0], "ss", sun[1]);
		}
		for (int i = 1; i <= 5 && p.getProperty("idx" + i) != null; i++) {
			String[] idx = p.getProperty("idx" + i).split(",", 5);
			tag(x, "idx", "type", idx[0], "nm", idx[1], "lv", idx[2], "desc", idx[3], "recom", idx[4]);
		}
		if (p.getProperty("warning") != null) {
			String[] w = p.getProperty("warning").split(",", 2);
			tag(x, "dw", "id", "1", "pt", today.format(DAY) + " 06:00", "desc", w[0], "info", w[1]);
		}
		x.append("<trends>");
		for (String[] d : days) {
			tag(x, "day", "hwl", d[5], "hwdir", d[4], "lwl", d[5], "lwdir", d[4]);
		}
		return x.append("</trends></mj>").toString();
	}

	/** The city's air values, then every city with air values as the ranking, lowest index first. */
	private static String air(File data, String id, Properties p) throws IOException {
		if (p.getProperty("air") == null) {
			return null;
		}
		String[] air = p.getProperty("air").split(",");
		List<String[]> ranking = new ArrayList<String[]>();
		String[] files = new File(data, "weather").list((d, n) -> n.matches("[0-9]+\\.properties"));
		for (String f : files) {
			String other = f.substring(0, f.indexOf('.'));
			Properties o = city(data, other);
			if (o.getProperty("air") != null) {
				ranking.add(new String[] { other, o.getProperty("name"), o.getProperty("air").split(",")[0] });
			}
		}
		ranking.sort((a, b) -> Integer.parseInt(a[2]) - Integer.parseInt(b[2]));
		int rank = 0;
		while (!ranking.get(rank)[0].equals(id)) {
			rank++;
		}
		String today = LocalDate.now().format(DAY);
		String time = LocalTime.now().format(TIME);
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mj>");
		tag(x, "aqi", "cityid", id, "rank", "" + (rank + 1), "date", today, "lupd", time);
		tag(x, "today", "lv", air[0], "pmtwo", air[2], "pmten", air[1], "so", "", "no", "", "walert", "");
		tag(x, "day", "lv", air[0]);
		tag(x, "hour", "dt", time);
		for (String[] r : ranking) {
			tag(x, "city", "name", r[1], "lv", r[2]);
		}
		return x.append("</mj>").toString();
	}

	private static void tag(StringBuilder x, String name, String... attributes) {
		x.append('<').append(name);
		for (int i = 0; i < attributes.length; i += 2) {
			x.append(' ').append(attributes[i]).append("=\"").append(attributes[i + 1]).append('"');
		}
		x.append("/>\n");
	}

	/** As MojiUpdateURL: each char cut to its low byte, lower-case hex. */
	private static String md5(String text) throws Exception {
		byte[] bytes = new byte[text.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) text.charAt(i);
		}
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
	}

	/** Non-ASCII as \\u escapes, so the reader's default charset does not matter. */
	private static String json(String value) {
		StringBuilder s = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			if (c == '"' || c == '\\') {
				s.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				s.append(String.format("\\u%04x", (int) c));
			} else {
				s.append(c);
			}
		}
		return s.append('"').toString();
	}

	private static byte[] entry(File zip, String name) throws IOException {
		try (ZipFile z = new ZipFile(zip)) {
			ZipEntry e = z.getEntry(name);
			if (e == null) {
				return null;
			}
			try (InputStream in = z.getInputStream(e)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toByteArray();
			}
		}
	}

	private static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
		send(exchange, file.isFile() ? 200 : 404, type, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
	}

	/** Exact Content-Length, no compression; null body for the error codes. */
	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		if (type != null && body != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
