/*
 * STAND-IN for the dashcam: the camera is a device, so it is not rebuilt. This small HTTP server
 * on this machine answers the app's commands (/?custom=1&cmd=NNNN[&par=X|&str=X]) in the camera's
 * XML, keeps its settings and a card folder (CARDV/MOVIE, CARDV/PHOTO), and serves the card's
 * files by path. Run it alone with: java -cp target/test-classes dashcam.DashcamStandIn PORT CARD
 */
package dashcam;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DashcamStandIn {
	/** Each settings command with its default index and its number of choices. */
	private static final int[][] SETTINGS = { { 1002, 0, 6 }, { 2002, 0, 4 }, { 2003, 1, 4 }, { 2006, 0, 2 },
			{ 2007, 1, 2 }, { 2011, 2, 4 }, { 2019, 0, 2 }, { 2020, 0, 2 }, { 3007, 0, 3 }, { 3009, 0, 2 },
			{ 3029, 0, 2 } };
	private static final List<Integer> STORED = Arrays.asList(3003, 3004, 3005, 3006, 3030);

	public final File card;
	private final ServerSocket server;
	private final Map<Integer, Integer> settings = new TreeMap<Integer, Integer>();
	/** The values sent with 3003, 3004, 3005, 3006 and 3030. */
	public final Map<Integer, String> stored = new HashMap<Integer, String>();
	/** Commands told to fail, as a broken camera would. */
	public final Set<Integer> failing = Collections.synchronizedSet(new HashSet<Integer>());
	/** Commands answered with a page that is not the camera's XML, as a camera busy elsewhere. */
	public final Set<Integer> garbled = Collections.synchronizedSet(new HashSet<Integer>());
	/** Every command received, as "cmd" or "cmd=parameter", in order. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private long recordingSince = -1;
	private long wifiNumber = -1;

	public DashcamStandIn(int port, File card) throws IOException {
		this.card = card;
		prepare();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}).start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "dashcam");
		accept.setDaemon(true);
		accept.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getLocalPort() + "/";
	}

	/** An empty card, the default settings, idle, nothing stored or failing. */
	public synchronized void reset() {
		deleteTree(new File(card, "CARDV"));
		prepare();
	}

	private void prepare() {
		makeFolders();
		restoreDefaults();
		stored.clear();
		failing.clear();
		garbled.clear();
		log.clear();
		recordingSince = -1;
		wifiNumber = -1;
	}

	/** True when both card folders had to be made. */
	private boolean makeFolders() {
		return new File(card, "CARDV/MOVIE").mkdirs() & new File(card, "CARDV/PHOTO").mkdirs();
	}

	private void restoreDefaults() {
		for (int[] setting : SETTINGS) {
			settings.put(setting[0], setting[1]);
		}
	}

	public synchronized void setSetting(int cmd, int index) {
		settings.put(cmd, index);
	}

	public synchronized int setting(int cmd) {
		return settings.get(cmd);
	}

	public synchronized boolean isRecording() {
		return recordingSince >= 0;
	}

	/** Starts recording as the camera's own button does. */
	public synchronized void startRecording(long secondsAgo) {
		recordingSince = System.currentTimeMillis() - secondsAgo * 1000;
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			String[] request = in.readLine().split(" ");
			String target = request[1];
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			byte[] body;
			String type = "text/xml";
			int code = 200;
			if (q >= 0) {
				body = command(query(target.substring(q + 1))).getBytes(StandardCharsets.UTF_8);
			} else {
				File file = new File(card, URLDecoder.decode(path, "UTF-8"));
				if (file.isFile()) {
					body = Files.readAllBytes(file.toPath());
					type = path.toUpperCase().endsWith(".JPG") ? "image/jpeg" : "video/quicktime";
				} else {
					body = new byte[0];
					code = 404;
				}
			}
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
					+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
			socket.close();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static Map<String, String> query(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private synchronized String command(Map<String, String> params) throws IOException {
		int cmd = Integer.parseInt(params.get("cmd"));
		String par = params.get("par");
		String str = params.get("str");
		String arg = par != null ? par : str;
		log.add(arg == null ? String.valueOf(cmd) : cmd + "=" + arg);
		if (failing.contains(cmd)) {
			return reply(cmd, -1, "");
		}
		if (garbled.contains(cmd)) {
			return "<html><body>Busy<br></body></html>";
		}
		if (settings.containsKey(cmd)) {
			return setSettingCommand(cmd, par);
		}
		if (STORED.contains(cmd)) {
			stored.put(cmd, arg);
			return reply(cmd, 0, "");
		}
		switch (cmd) {
		case 1001:
			return reply(cmd, takePhoto() ? 0 : -1, "");
		case 2001:
			return reply(cmd, record("1".equals(par)) ? 0 : -1, "");
		case 2016: {
			long seconds = isRecording() ? Math.max(1, (System.currentTimeMillis() - recordingSince) / 1000) : 0;
			return reply(cmd, 0, "<Value>" + seconds + "</Value>");
		}
		case 3001:
		case 3024:
			return reply(cmd, 0, "");
		case 3010:
			deleteTree(new File(card, "CARDV"));
			return reply(cmd, makeFolders() ? 0 : -1, "");
		case 3011:
			restoreDefaults();
			return reply(cmd, 0, "");
		case 3012:
			return reply(cmd, 0, "<String>DASHCAM-STANDIN-1.0</String>");
		case 3014: {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n");
			for (Map.Entry<Integer, Integer> setting : settings.entrySet()) {
				xml.append("<Cmd>").append(setting.getKey()).append("</Cmd>\n<Status>").append(setting.getValue())
						.append("</Status>\n");
			}
			return xml.append("</Function>\n").toString();
		}
		case 3015:
			return listFiles();
		case 4003: {
			File file = cardFile(str);
			return reply(cmd, file != null && file.isFile() && file.delete() ? 0 : -1, "");
		}
		case 5001:
			wifiNumber = Long.parseLong(par);
			return reply(cmd, 0, "");
		case 5002:
			return reply(cmd, wifiNumber >= 0 && Long.parseLong(par) == 3 * wifiNumber ? 0 : -1, "");
		default:
			return reply(cmd, -256, "");
		}
	}

	private String setSettingCommand(int cmd, String par) {
		if (par == null) {
			return reply(cmd, 0, "<Value>" + settings.get(cmd) + "</Value>");
		}
		for (int[] setting : SETTINGS) {
			if (setting[0] == cmd) {
				int index = Integer.parseInt(par);
				if (index < 0 || index >= setting[2]) {
					return reply(cmd, -1, "");
				}
				settings.put(cmd, index);
			}
		}
		return reply(cmd, 0, "");
	}

	private static String reply(int cmd, int status, String extra) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
				+ "</Status>\n" + extra + "</Function>\n";
	}

	/** A:\CARDV\MOVIE\x.MOV as a file on the card, or null for another drive. */
	private File cardFile(String fpath) {
		if (fpath == null || !fpath.startsWith("A:\\")) {
			return null;
		}
		return new File(card, fpath.substring(3).replace('\\', '/'));
	}

	private String stamp() {
		return new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date());
	}

	/** Unique on the card: a second shot within the same second gets a counter. */
	private File newFile(String folder, String extension) {
		String name = stamp();
		File file = new File(card, "CARDV/" + folder + "/" + name + extension);
		for (int n = 1; file.exists(); n++) {
			file = new File(card, "CARDV/" + folder + "/" + name + "_" + n + extension);
		}
		return file;
	}

	private boolean takePhoto() throws IOException {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x1E88E5));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.WHITE);
		g.drawString(stamp(), 10, 64);
		g.dispose();
		return ImageIO.write(image, "jpg", newFile("PHOTO", ".JPG"));
	}

	/** Starts, or stops and writes the clip; each fails in the wrong state. */
	private boolean record(boolean start) throws IOException {
		if (start == isRecording()) {
			return false;
		}
		if (start) {
			recordingSince = System.currentTimeMillis();
		} else {
			long seconds = (System.currentTimeMillis() - recordingSince) / 1000;
			recordingSince = -1;
			Files.write(newFile("MOVIE", ".MOV").toPath(),
					("stand-in clip of " + seconds + " s").getBytes(StandardCharsets.UTF_8));
		}
		return true;
	}

	private String listFiles() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
		SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		for (String folder : new String[] { "MOVIE", "PHOTO" }) {
			File[] files = new File(card, "CARDV/" + folder).listFiles();
			Arrays.sort(files);
			for (File file : files) {
				String name = escape(file.getName());
				xml.append("<ALLFile><File>\n<NAME>").append(name).append("</NAME>\n<FPATH>A:\\CARDV\\").append(folder)
						.append('\\').append(name).append("</FPATH>\n<SIZE>").append(file.length())
						.append("</SIZE>\n<TIMECODE>").append(file.lastModified() / 1000).append("</TIMECODE>\n<TIME>")
						.append(time.format(new Date(file.lastModified()))).append("</TIME>\n<ATTR>32</ATTR>\n</File>\n</ALLFile>\n");
			}
		}
		return xml.append("</LIST>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	public static void main(String[] args) throws Exception {
		File card = new File(args.length > 1 ? args[1] : "card");
		DashcamStandIn camera = new DashcamStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080, card);
		System.out.println("Dashcam stand-in at " + camera.address() + " with its card in " + card.getAbsolutePath());
		Thread.currentThread().join();
	}
}
