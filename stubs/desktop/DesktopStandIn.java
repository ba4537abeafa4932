/*
 * Stand-in for the desktop side of sync, which can't be had here: the desktop program, the relay
 * server it talks through and the registration web service that tells the app where the relay
 * is. One small JDK-only program on localhost, with its own data set in a plain text data file
 * (format at the top of data.txt). It speaks the protocol as the app's own readers and writers
 * define it (SyncChannel, ParseMetadata, OngoingTrackSyncInfo, OngoingBackSyncInfo, FormHandler,
 * DBProfileHandler, CSSUtilities.createRecordData), sends its tables, records and forms, takes the
 * back-synced records and prints what it received. Payloads go unencrypted (flag 0); no key is
 * offered to the app.
 *
 * Command line (from the project folder; the JDK runs the source file as it is):
 *   java stubs/desktop/DesktopStandIn.java [dataFile] [relayPort] [registrationPort] [relayHost]
 *   defaults: stubs/desktop/data.txt 8585 8586 localhost
 *
 * Registration service: any HTTP request (GET or the app's SOAP POST of GetAppInfoNew) on
 * http://localhost:<registrationPort>/ (any path; the app's setting RelayWServiceUrl) is answered
 * with text/xml holding <RelayServerIP>relayHost</RelayServerIP>,
 * <RelayServerPort>relayPort</RelayServerPort> and <DesktopName> (the data file's desktop), inside
 * <GetAppInfoNewResult>.
 * Relay: the app's device connects to relayPort and names the desktop it wants (the name the
 * registration service gave it); only the name in the data file is answered. Every sync tells the
 * app that it is not registered (message 15), as a licence server's stand-in does.
 */
package desktop;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.zip.*;

public class DesktopStandIn {

	static final int VERSION = 7; // DesktopSyncVersion: null flags in records, profile filters
	static String desktopName = "";
	static int appType = 1, deviceSource = 0;
	static int stamp = 1; // change counter; sent as the RequestID, which the device acknowledges
	static final Map<Integer, Table> tables = new LinkedHashMap<>();
	static final List<Form> forms = new ArrayList<>();
	static final List<Form> reports = new ArrayList<>(); // a report is stored as a form: pages of controls
	static final Map<String, Integer> delivered = new HashMap<>(); // device id -> acknowledged stamp
	static final Map<String, ByteArrayOutputStream> parts = new HashMap<>(); // back-sync parts

	static class Table {
		int id;
		String name;
		String[] cols;
		int[] types; // 12 VARCHAR, 4 INTEGER, 9 DATE
		final Map<String, Rec> recs = new LinkedHashMap<>(); // "source/id" -> record
	}

	static class Rec {
		int src, id, stamp = 1;
		String[] vals;
		String from = ""; // the device that sent the last change; it is not sent back there
		boolean deleted;
	}

	static class Form {
		int id, pid;
		String title;
		final List<Object[]> pages = new ArrayList<>(); // {id, title, List<String[]> controls}
		final List<String[]> macros = new ArrayList<>(), events = new ArrayList<>(); // data-file lines
	}

	static final Map<Integer, String[]> filters = new HashMap<>(); // table id -> filter line (runtime profile filter)

	public static void main(String[] args) throws Exception {
		String file = args.length > 0 ? args[0] : "stubs/desktop/data.txt";
		int relayPort = args.length > 1 ? Integer.parseInt(args[1]) : 8585;
		int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 8586;
		String relayHost = args.length > 3 ? args[3] : "localhost";
		load(file);
		InetAddress local = InetAddress.getLoopbackAddress();
		final byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><GetAppInfoNewResponse xmlns=\"AdminService\"><GetAppInfoNewResult><RelayServerIP>" + relayHost
				+ "</RelayServerIP><RelayServerPort>" + relayPort + "</RelayServerPort><DesktopName>" + desktopName
				+ "</DesktopName></GetAppInfoNewResult>"
				+ "</GetAppInfoNewResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		HttpServer http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
		http.createContext("/", ex -> {
			readAll(ex.getRequestBody());
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(200, xml.length);
			ex.getResponseBody().write(xml);
			ex.close();
			System.out.println("registration: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> relay " + relayHost + ":" + relayPort
					+ ", desktop '" + desktopName + "'");
		});
		http.start();
		ServerSocket relay = new ServerSocket(relayPort, 50, local);
		System.out.println("desktop '" + desktopName + "': " + tables.size() + " tables, " + forms.size() + " forms, app type " + appType
				+ "; relay on " + relayPort + ", registration on http://localhost:" + httpPort + "/");
		while (true) {
			try (Socket s = relay.accept()) {
				serve(s);
			} catch (Exception e) {
				System.out.println("relay: connection ended: " + e);
			}
		}
	}

	static void load(String file) throws IOException {
		Form form = null;
		List<String[]> controls = null;
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s*\\|\\s*", -1);
			if (line.trim().isEmpty() || line.trim().startsWith("#"))
				continue;
			switch (f[0]) {
			case "desktop":
				desktopName = f[1];
				break;
			case "app":
				appType = Integer.parseInt(f[1]);
				deviceSource = Integer.parseInt(f[2]);
				break;
			case "table":
				Table t = new Table();
				t.id = Integer.parseInt(f[1]);
				t.name = f[2];
				t.cols = new String[f.length - 3];
				t.types = new int[f.length - 3];
				for (int i = 3; i < f.length; i++) {
					String[] c = f[i].split(":");
					t.cols[i - 3] = c[0];
					t.types[i - 3] = c[1].equals("number") ? 4 : c[1].equals("date") ? 9 : c[1].equals("image") ? -2 : 12;
				}
				tables.put(t.id, t);
				break;
			case "record":
				Rec r = new Rec();
				r.id = Integer.parseInt(f[2]);
				r.vals = Arrays.copyOfRange(f, 3, f.length);
				tables.get(Integer.parseInt(f[1])).recs.put("0/" + r.id, r);
				break;
			case "form":
				form = new Form();
				form.id = Integer.parseInt(f[1]);
				form.title = f[2];
				form.pid = Integer.parseInt(f[3]);
				forms.add(form);
				break;
			case "report": // id, title, table id; its pages and controls follow as a form's do
				form = new Form();
				form.id = Integer.parseInt(f[1]);
				form.title = f[2];
				form.pid = Integer.parseInt(f[3]);
				reports.add(form);
				break;
			case "page":
				controls = new ArrayList<>();
				form.pages.add(new Object[] { Integer.parseInt(f[1]), f[2], controls });
				break;
			case "macro": // macro|name|step|step..., a step: command id:field:... (#n a short, else text)
			case "event": // event|type (1 display, 2 leave, 3 startup, 4 rotate)|macro name
				(f[0].equals("macro") ? form.macros : form.events).add(f);
				break;
			case "filter": // filter|table id|column|operator|default value: a runtime profile filter
				filters.put(Integer.parseInt(f[1]), f);
				break;
			default: // label|text|date, column, x, y, w, h
				controls.add(f);
			}
		}
	}

	static void serve(Socket s) throws Exception {
		s.setSoTimeout(60000);
		// the app reads each answer with a single read(): answers go out whole, flushed before every read
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
		DataInputStream in = new DataInputStream(new FilterInputStream(s.getInputStream()) {
			public int read() throws IOException {
				out.flush();
				return super.read();
			}

			public int read(byte[] b, int off, int len) throws IOException {
				out.flush();
				return super.read(b, off, len);
			}
		});
		byte[] auth = new byte[256];
		new SecureRandom().nextBytes(auth);
		out.write(auth);
		byte[] hello = new byte[545]; // HMAC(32), the 256 bytes, 1, identity(256)
		in.readFully(hello);
		if (!Arrays.equals(Arrays.copyOf(hello, 32), hmac(auth)) || !Arrays.equals(Arrays.copyOfRange(hello, 32, 288), auth)) {
			System.out.println("relay: handshake failed");
			return;
		}
		String desk = ascii(hello, 289), device = ascii(hello, 353);
		boolean found = desk.equalsIgnoreCase(desktopName);
		System.out.println("relay: device " + device + " (" + ascii(hello, 417) + " " + ascii(hello, 481) + ") asks for desktop '" + desk + "'"
				+ (found ? "" : ": not available"));
		out.write(found ? 1 : 0);
		out.flush();
		if (!found)
			return;
		short cmd = in.readShort();
		byte[] request = new byte[in.readInt()]; // the request (ParseMetadata)
		in.readFully(request);
		if (cmd == 1)
			trackSync(in, out, device, requestFilters(request));
		else if (cmd == 3)
			backSync(in, out, device);
		out.flush();
	}

	static void echo(DataInputStream in, DataOutputStream out) throws IOException {
		out.writeShort(1);
		in.readShort();
	}

	static void trackSync(DataInputStream in, DataOutputStream out, String device, Map<Integer, String[]> asked) throws IOException {
		echo(in, out);
		int last = delivered.containsKey(device) ? delivered.get(device) : 0, sent = stamp;
		byte[] payload = payload(last, device, asked);
		// metadata: SyncMsgID, SyncDataLength, PartMsgID, unused, DesktopSyncVersion, upgrade flag
		ints(out, 22, 1, payload.length, 1, 0, VERSION);
		out.writeShort(0);
		in.readShort();
		out.writeInt(payload.length);
		out.write(payload);
		in.readShort();
		out.writeInt(0);
		byte[] ack = new byte[in.readInt()]; // short length, "OK" / "ER" / "PartialOK", short RequestID
		in.readFully(ack);
		ByteBuffer b = ByteBuffer.wrap(ack);
		String answer = new String(ack, 2, b.getShort(0), StandardCharsets.US_ASCII);
		int requestId = b.getShort(2 + b.getShort(0));
		System.out.println("desktop: sent " + payload.length + " bytes (changes after " + last + ") to " + device + ", answer " + answer + " " + requestId);
		if (answer.equals("OK") && requestId == sent) // the device echoes the RequestID once it has read all
			delivered.put(device, requestId);
		echo(in, out);
		out.writeShort(2);
	}

	/** The sync file: short 0 (not encrypted), then GZIP of the call-again flag, the RequestID and the messages. */
	static byte[] payload(int last, String device, Map<Integer, String[]> asked) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(new byte[2]);
		DataOutputStream z = new DataOutputStream(new GZIPOutputStream(bytes));
		z.writeByte(0); // done, no call again
		z.writeShort(stamp);
		// The registration message (15-18) carries the app type. A licence server's stand-in always
		// refuses: every sync says 15, "not registered".
		shorts(z, 15, appType, 0); // app type, app mode (0: add/edit/delete allowed)
		if (appType == 2)
			z.writeInt(deviceSource);
		System.out.println("desktop: registration 15 (not registered) sent to " + device + ", app type " + appType);
		for (Table t : tables.values()) {
			if (last == 0)
				profile(z, t);
			if (asked.containsKey(t.id)) { // a filtered table: its records that meet the filter, the others deleted
				filtered(z, t, asked.get(t.id));
				continue;
			}
			for (Rec r : t.recs.values()) {
				if (r.stamp <= last || r.deleted && last == 0 || last > 0 && r.from.equals(device))
					continue;
				if (r.deleted) {
					z.writeShort(5);
					ints(z, t.id, r.src, r.id);
				} else {
					record(z, t, r);
				}
			}
		}
		if (last == 0)
			for (Form f : forms)
				form(z, f);
		if (last == 0)
			for (Form r : reports)
				report(z, r);
		z.writeShort(0);
		z.close();
		return bytes.toByteArray();
	}

	static void profile(DataOutputStream z, Table t) throws IOException {
		shorts(z, 1, 0);
		z.writeInt(t.id);
		byte[] meta = new byte[112]; // name (64), attributes 0 = table, destination 0 = main memory, 9 rights, pad
		byte[] name = t.name.getBytes(StandardCharsets.UTF_16LE);
		System.arraycopy(name, 0, meta, 0, Math.min(name.length, 62));
		z.write(meta);
		ByteArrayOutputStream rm = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(rm);
		int n = t.cols.length, off = 2 + 2 * n;
		r.writeShort(n);
		for (String c : t.cols) {
			r.writeShort(off);
			off += 6 + text(c).length;
		}
		for (int i = 0; i < n; i++) {
			shorts(r, t.types[i], t.types[i] == 12 ? 255 : 10, 0); // type, precision (maximum length when editing), scale
			r.write(text(t.cols[i]));
		}
		z.writeShort(rm.size());
		z.write(rm.toByteArray());
		shorts(z, 0, 0, 0, 0); // -, sort columns, auto numbers, primary keys
		if (appType == 2)
			z.writeShort(7); // add, edit and delete allowed
		int count = 0;
		for (Rec rec : t.recs.values())
			count += rec.deleted ? 0 : 1;
		z.writeInt(count);
		filter(z, t);
	}

	static void record(DataOutputStream z, Table t, Rec r) throws IOException {
		int n = t.cols.length;
		ByteArrayOutputStream vb = new ByteArrayOutputStream();
		DataOutputStream v = new DataOutputStream(vb);
		int[] off = new int[n];
		for (int i = 0; i < n; i++) {
			String val = i < r.vals.length ? r.vals[i] : "";
			off[i] = 4 * n + v.size();
			v.writeShort(val.isEmpty() ? 1 : 0); // null flag
			if (t.types[i] == 12) {
				v.write(text(val));
			} else if (t.types[i] == 4) {
				v.writeInt(val.isEmpty() ? 0 : Integer.parseInt(val));
			} else if (t.types[i] == -2) {
				v.write(image(val));
			} else { // year, month, day, hour, minute, second, 0
				String[] d = val.isEmpty() ? new String[0] : val.split("[- :]");
				for (int k = 0; k < 6; k++)
					v.writeShort(k < d.length ? Integer.parseInt(d[k]) : 0);
				v.writeInt(0);
			}
		}
		z.writeShort(3);
		ints(z, t.id, 12 + 4 * n + v.size(), r.src, r.id, 0);
		ints(z, off);
		z.write(vb.toByteArray());
	}

	@SuppressWarnings("unchecked")
	static void form(DataOutputStream z, Form f) throws IOException {
		z.writeShort(22); // delete first, so that sending it again replaces it
		z.writeInt(f.id);
		ByteArrayOutputStream fb = new ByteArrayOutputStream();
		DataOutputStream fi = new DataOutputStream(fb);
		string(fi, f.title);
		fi.writeShort(0); // groups
		ints(fi, 480, 360); // height, width
		shorts(fi, 10, 255, 255, 255, 0, 0); // font size, background white, orientation, unmapped fields
		z.writeShort(21);
		ints(z, f.id, fb.size());
		z.write(fb.toByteArray());
		z.writeInt(f.pid);
		z.writeShort(f.pages.size());
		if (appType == 2)
			z.writeShort(1); // mail permission
		z.writeShort(23);
		z.writeInt(f.id);
		for (Object[] page : f.pages) {
			ByteArrayOutputStream tb = new ByteArrayOutputStream();
			DataOutputStream p = new DataOutputStream(tb);
			List<String[]> controls = (List<String[]>) page[2];
			p.writeInt((Integer) page[0]);
			string(p, (String) page[1]);
			p.writeInt(controls.size());
			for (String[] c : controls)
				control(p, c);
			z.writeInt(tb.size());
			z.write(tb.toByteArray());
		}
		z.writeInt(0);
		macros(z, f);
	}

	/** A report, as ReportHandler reads it (messages 50 delete, 51 header, 52 pages). */
	@SuppressWarnings("unchecked")
	static void report(DataOutputStream z, Form r) throws IOException {
		z.writeShort(50); // delete first, so that sending it again replaces it
		z.writeInt(r.id);
		ByteArrayOutputStream hb = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(hb);
		h.writeShort(0); // version
		string(h, r.title);
		ints(h, 480, 360); // height, width
		shorts(h, 10, 255, 255, 255, 0, 0, 0); // font size, background white, orientation, page size, no input parameters
		z.writeShort(51);
		ints(z, r.id, hb.size());
		z.write(hb.toByteArray());
		z.writeInt(r.pid);
		z.writeShort(r.pages.size());
		if (appType == 2)
			z.writeShort(1); // mail permission
		z.writeShort(52);
		z.writeInt(r.id);
		for (Object[] page : r.pages) {
			ByteArrayOutputStream tb = new ByteArrayOutputStream();
			DataOutputStream p = new DataOutputStream(tb);
			List<String[]> controls = (List<String[]>) page[2];
			p.writeInt((Integer) page[0]);
			string(p, (String) page[1]);
			p.writeInt(controls.size());
			for (String[] c : controls) { // label|text, column (caption), x, y, w, h
				int type = c[0].equals("label") ? 1 : 2;
				for (int k = 2; k < 6; k++)
					p.writeInt(Integer.reverseBytes(Integer.parseInt(c[k])));
				ints(p, Integer.reverseBytes(10), 0); // font size, style
				shorts(p, 0, 0, 0, 1, 0); // text colour black, visible, font face
				ints(p, 0, 0, 0, 0, 0, 0, Integer.reverseBytes(type)); // Param1 (version 0), five unused, control type
				string(p, c[0] + c[1]); // control id
				shorts(p, 0, 0, 0, 0); // null allowed, no conditional script, content type, border
				stringLE(p, c[1]); // caption, or the data column
				if (type == 2)
					stringLE(p, ""); // default value
				shorts(p, type == 2 ? 1 : 0); // read only (text) / alignment (label)
				if (type == 2)
					p.writeShort(0); // alignment
			}
			z.writeInt(tb.size());
			z.write(tb.toByteArray());
		}
		z.writeInt(0);
	}

	/**
	 * One control of a page, as TabInfo's reader takes it: the part every control shares, then its
	 * own fields. A data-file line gives the kind, the column (or caption), x, y, width, height and
	 * whatever its kind adds. Each kind is a case here.
	 */
	static void control(DataOutputStream p, String[] c) throws IOException {
		if (formControl(p, c))
			return;
		int type = c[0].equals("label") ? 1 : c[0].equals("date") ? 6 : c[0].equals("reportbutton") ? 5 : c[0].equals("graph") ? 17 : 2;
		type = c[0].equals("location") ? 12 : c[0].equals("image") ? 13 : c[0].equals("container") ? 14 : type;
		for (int k = 2; k < 6; k++) // x, y, width, height: little-endian
			p.writeInt(Integer.reverseBytes(Integer.parseInt(c[k])));
		ints(p, Integer.reverseBytes(10), 0); // font size, style
		shorts(p, 0, 0, 0, 1, 0); // text colour black, visible, font face
		ints(p, type == 5 && c.length > 8 ? 16 << 16 : 0, 0, Integer.reverseBytes(type)); // Param1 (control version 0; 16 for a report button's PDF type), -, control type
		string(p, c[0] + c[1]); // control id
		shorts(p, 0, 0); // null allowed, no conditional script
		if (type == 17) { // graph|x column|x|y|w|h|graph type (1 bar, 2 pie, 3 line, 5 stack, 6 cluster)|y column|compare columns
			p.writeShort(Integer.parseInt(c[6]));
			stringLE(p, c[1]);
			stringLE(p, c[7]);
			if (c[6].equals("5") || c[6].equals("6")) {
				p.writeShort(Short.reverseBytes((short) (c.length - 8)));
				for (int k = 8; k < c.length; k++)
					stringLE(p, c[k]);
			} else if (!c[6].equals("2")) {
				stringLE(p, c.length > 8 ? c[8] : "");
			}
			return;
		}
		if (media(p, c))
			return;
		stringLE(p, c[1]); // label caption, or the data column
		if (type == 5) { // button|caption|x|y|w|h|action|report title (Report)
			stringLE(p, c[6]);
			shorts(p, 0, 200, 200, 200); // enabled, back colour
			if (c[6].equals("Report"))
				stringLE(p, c[7]);
			if (c.length > 8) { // version 16: no events, then the PDF type (0 print, 1 view, 2 e-mail) and an e-mail address
				p.writeShort(0);
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				DataOutputStream sd = new DataOutputStream(sb);
				sd.writeShort(Integer.parseInt(c[8]));
				if (!c[8].equals("0"))
					string(sd, "");
				p.writeInt(sb.size());
				p.write(sb.toByteArray());
			}
			else if (c[6].equals("Print"))
				shorts(p, 1, 0, 0); // no file-name column, page size, scale to fit
			return;
		}
		if (type == 2)
			stringLE(p, ""); // default value
		if (type == 6)
			p.writeShort(1); // date only
		p.writeShort(0); // alignment / read only / enabled
		if (type != 1)
			p.writeShort(0); // content type plain / no default date
	}

	// ---- Form controls, macros and profile filters ----

	/**
	 * The control kinds, each a case, written as FormHandler reads them (the control version is
	 * bits 16-23 of Param1):
	 *   formula|id|x|y|w|h|formula        conditional|id|x|y|w|h|condition
	 *   button|caption|x|y|w|h|action|click macro[|dest form|source column|dest column]  (action "-": none)
	 *   combo|column|x|y|w|h|item;item;...  (a list of fixed items; while browsing, the records' values)
	 *   lookup|column|x|y|w|h|table id|lookup column|source column:target control;...  (text box)
	 *   subform|id|x|y|w|h|child table id|master column|child column|grid column;...  (holds one grid)
	 *   navdate|column|x|y|w|h   a date that, while browsing, lists the records' dates to go to one
	 */
	static boolean formControl(DataOutputStream p, String[] c) throws IOException {
		switch (c[0]) {
		case "formula":
		case "conditional":
			head(p, c, c[0].equals("formula") ? 8 : 9, 0, c[0] + c[1]);
			stringLE(p, c[6]);
			shorts(p, 0, 1); // not a data column, read only
			return true;
		case "button":
			head(p, c, 5, 4, c[0] + c[1]);
			stringLE(p, c[1]);
			stringLE(p, c[6].equals("-") ? "" : c[6]);
			shorts(p, 0, 220, 220, 220); // enabled, back colour
			if (c[6].equals("Go To Form")) {
				p.writeShort(Short.reverseBytes((short) 1));
				stringLE(p, c[9]); // source column, destination form, destination column
				stringLE(p, c[8]);
				stringLE(p, c[10]);
			}
			if (c[7].equals("-")) {
				p.writeShort(0); // no macro
			} else {
				shorts(p, 1, 1); // one event: the first click
				string(p, c[7]);
			}
			return true;
		case "combo":
			head(p, c, 4, 7, c[0] + c[1]);
			stringLE(p, c[1]);
			shorts(p, 0, 0, 1); // no item edit, enabled, source: fixed items
			stringLE(p, "");
			String[] items = c[6].split(";");
			p.writeShort(Short.reverseBytes((short) items.length));
			for (String item : items)
				stringLE(p, item);
			shorts(p, 0, 0, 1); // no events, no lookup, navigation on (the records' values to go to one)
			return true;
		case "lookup":
			head(p, c, 2, 9, "text" + c[1]);
			stringLE(p, c[1]);
			stringLE(p, "");
			shorts(p, 0, 0, 0, 1); // editable, plain text, no events, lookup mapping on
			p.writeInt(Integer.parseInt(c[6]));
			stringLE(p, c[7]);
			stringLE(p, c[7]); // the column shown is the lookup column
			String[] maps = c[8].split(";");
			p.writeShort(Short.reverseBytes((short) maps.length));
			for (String m : maps) {
				stringLE(p, m.split(":")[0]);
				stringLE(p, m.split(":")[1]);
			}
			return true;
		case "navdate":
			head(p, c, 6, 7, "date" + c[1]);
			stringLE(p, c[1]);
			shorts(p, 1, 0); // date only, enabled
			string(p, "");
			shorts(p, 0, 0, 1); // no events, no lookup, navigation on
			return true;
		case "subform":
			head(p, c, 10, 0, c[0] + c[1]);
			p.writeInt(Integer.parseInt(c[6]));
			string(p, c[7] + ";");
			string(p, c[8] + ";");
			shorts(p, 240, 240, 255, 0, 0); // background, no default values, no groups
			p.writeInt(1); // one control: a grid of the linked records
			head(p, new String[] { "grid", "", "0", "0", c[4], c[5] }, 11, 0, "grid" + c[1]);
			String[] cols = c[9].split(";");
			p.writeShort(cols.length);
			for (String col : cols) {
				string(p, col);
				string(p, col);
				p.writeShort(100);
			}
			return true;
		}
		return false;
	}

	/**
	 * The rest of a location control (location|column|x|y|w|h|field: 0 latitude, 1
	 * longitude, 2 both), an image (image|caption|x|y|w|h), a container (container|column|x|y|w|h|content: 1 image, 2 signature) and a
	 * rich text box (richtext|column|x|y|w|h), as FormHandler reads them at control version 0.
	 */
	static boolean media(DataOutputStream p, String[] c) throws IOException {
		switch (c[0]) {
		case "location":
			stringLE(p, c[1]);
			shorts(p, 0, Integer.parseInt(c[6]), 0); // not read only, location field, -
			return true;
		case "image": // an image kept on the device (content type 0)
			stringLE(p, c[1]);
			return true;
		case "container":
			p.writeShort(Integer.parseInt(c[6]));
			string(p, c[1]);
			return true;
		case "richtext":
			stringLE(p, c[1]);
			stringLE(p, ""); // default value
			shorts(p, 0, 8); // not read only, content type rich text
			return true;
		}
		return false;
	}

	/** The part every control shares, with its type, control version and id. */
	static void head(DataOutputStream p, String[] c, int type, int version, String id) throws IOException {
		for (int k = 2; k < 6; k++)
			p.writeInt(Integer.reverseBytes(Integer.parseInt(c[k])));
		ints(p, Integer.reverseBytes(10), 0);
		shorts(p, 0, 0, 0, 1, 0);
		ints(p, version << 16, 0, Integer.reverseBytes(type));
		string(p, id);
		shorts(p, 0, 0); // null allowed, no conditional script
	}

	/** Message 31: the form's macros (each step: command id, then its fields) and form events. */
	static void macros(DataOutputStream z, Form f) throws IOException {
		if (f.macros.isEmpty())
			return;
		z.writeShort(31);
		z.writeInt(f.id);
		shorts(z, 2, 0, f.macros.size()); // form version 2 (no help, no extra info), no groups
		for (String[] m : f.macros) {
			string(z, m[1]);
			z.writeShort(m.length - 2);
			for (int i = 2; i < m.length; i++) {
				String[] field = m[i].split(":", -1);
				z.writeShort(Integer.parseInt(field[0]));
				for (int k = 1; k < field.length; k++) {
					if (field[k].startsWith("#"))
						z.writeShort(Integer.parseInt(field[k].substring(1)));
					else
						string(z, field[k]);
				}
			}
		}
		z.writeShort(f.events.size());
		for (String[] e : f.events) {
			z.writeShort(Integer.parseInt(e[1]));
			string(z, e[2]);
		}
	}

	/** A table's profile filter as ProfileFilter reads it: one runtime condition, or none. */
	static void filter(DataOutputStream z, Table t) throws IOException {
		String[] f = filters.get(t.id);
		if (f == null) {
			z.writeInt(0);
			return;
		}
		ByteArrayOutputStream cb = new ByteArrayOutputStream();
		DataOutputStream c = new DataOutputStream(cb);
		shorts(c, 0, 0); // join, no sub conditions
		string(c, "[" + f[2] + "]");
		string(c, f[3]);
		shorts(c, 0, 2); // not ignored, source: asked at run time
		string(c, f[4]);
		ints(c, 0, 0);
		z.writeInt(8 + cb.size());
		ints(z, 1, cb.size());
		z.write(cb.toByteArray());
	}

	/**
	 * The filters a device's request carries for the tables of its form (ParseMetadata):
	 * table id -> {column, operator, value} of its first condition.
	 */
	static Map<Integer, String[]> requestFilters(byte[] request) {
		Map<Integer, String[]> asked = new HashMap<>();
		try {
			ByteBuffer b = ByteBuffer.wrap(request);
			b.position(15);
			for (int n = b.getInt(); n > 0; n--) {
				int pid = b.getInt(), len = b.getInt(), end = b.position() + len;
				if (len > 0) {
					b.getInt();
					b.getInt();
					b.getShort();
					if (b.getShort() == 0) {
						String col = text(b), op = text(b);
						b.getShort();
						b.getShort();
						asked.put(pid, new String[] { col.replaceAll("^\\[|\\]$", ""), op, text(b) });
					}
				}
				b.position(end);
			}
		} catch (Exception e) {
			System.out.println("desktop: request not read: " + e);
		}
		if (!asked.isEmpty())
			System.out.println("desktop: filters asked: " + asked.entrySet().stream().map(e -> e.getKey() + " " + String.join(" ", e.getValue())).reduce((a, b) -> a + ", " + b).get());
		return asked;
	}

	static String text(ByteBuffer b) {
		byte[] t = new byte[b.getShort()];
		b.get(t);
		return new String(t, StandardCharsets.UTF_16LE);
	}

	/** A filtered table: the records that meet the condition again, the others deleted. */
	static void filtered(DataOutputStream z, Table t, String[] cond) throws IOException {
		int col = Arrays.asList(t.cols).indexOf(cond[0]);
		for (Rec r : t.recs.values()) {
			if (r.deleted)
				continue;
			String v = col < 0 || col >= r.vals.length ? "" : r.vals[col];
			int cmp = t.types[col] == 4 ? Double.compare(num(v), num(cond[2])) : v.compareToIgnoreCase(cond[2]);
			boolean meets = cond[1].equals("=") ? cmp == 0 : cond[1].equals("<>") ? cmp != 0 : cond[1].equals(">") ? cmp > 0
					: cond[1].equals("<") ? cmp < 0 : cond[1].equals(">=") ? cmp >= 0 : cmp <= 0;
			if (meets) {
				record(z, t, r);
			} else {
				z.writeShort(5);
				ints(z, t.id, r.src, r.id);
			}
		}
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** An image column's value: png:WxH is a PNG of that size, its left half red, its right half blue; raw: a file sent back. */
	static byte[] image(String val) throws IOException {
		if (val.startsWith("raw:"))
			return Base64.getDecoder().decode(val.substring(4));
		if (!val.startsWith("png:"))
			return new byte[0];
		String[] size = val.substring(4).split("x");
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				img.setRGB(x, y, x < img.getWidth() / 2 ? 0xff0000 : 0x0000ff);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	static void backSync(DataInputStream in, DataOutputStream out, String device) throws IOException {
		out.writeInt(13); // metadata: 9 unused bytes, DesktopSyncVersion
		out.write(new byte[9]);
		out.writeInt(VERSION);
		in.readLong(); // part header: 16, message id, total length, part id, part length
		int total = in.readInt();
		if (in.readInt() == 1)
			parts.remove(device);
		in.readInt();
		out.writeShort(1);
		ByteArrayOutputStream data = parts.computeIfAbsent(device, k -> new ByteArrayOutputStream());
		for (int len; (len = in.readInt()) > 0; out.writeShort(1)) {
			byte[] packet = new byte[len];
			in.readFully(packet);
			data.write(packet);
		}
		echo(in, out);
		ByteArrayOutputStream acks = new ByteArrayOutputStream();
		String answer = "PartialOK";
		if (data.size() >= total) {
			parts.remove(device);
			answer = "OK";
			take(readAll(new GZIPInputStream(new ByteArrayInputStream(data.toByteArray()))), new DataOutputStream(acks), device);
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(new byte[2]); // not encrypted
		DataOutputStream z = new DataOutputStream(new GZIPOutputStream(reply));
		string(z, answer);
		z.writeInt(acks.size());
		z.write(acks.toByteArray());
		z.writeShort(0);
		z.close();
		out.writeInt(reply.size());
		out.write(reply.toByteArray());
		in.readShort();
		out.writeShort(4);
	}

	/** Applies the device's messages (records 3 add, 4 update, 5 delete; 28 text message) and writes their acks. */
	static void take(byte[] data, DataOutputStream acks, String device) throws IOException {
		DataInputStream d = new DataInputStream(new ByteArrayInputStream(data));
		while (d.available() > 0) {
			short type = d.readShort();
			if (type == 28) {
				long time = d.readLong();
				String text = string(d), from = string(d), when = string(d);
				d.readShort();
				System.out.println("desktop: message from " + from + " at " + when + ": " + text);
				shorts(acks, 8, 1);
				acks.writeLong(time);
				continue;
			}
			if (type < 3 || type > 5)
				break;
			int pid = d.readInt(), src = d.readInt(), id = d.readInt();
			byte[] body = new byte[d.readInt() - 4];
			d.readInt();
			d.readFully(body);
			Table t = tables.get(pid);
			if (t == null) {
				ack(acks, pid, src, id, 0, "Profile would be deleted on Desktop.");
				continue;
			}
			ByteBuffer b = ByteBuffer.wrap(body);
			int n = t.cols.length;
			String[] vals = new String[n];
			for (int i = 0; i < n; i++) {
				int off = b.getInt(4 * i), end = i + 1 < n ? b.getInt(4 * i + 4) : body.length;
				if (t.types[i] == 12)
					vals[i] = new String(body, off, end - off - 2, StandardCharsets.UTF_16LE);
				else if (t.types[i] == 4)
					vals[i] = String.valueOf(b.getInt(off));
				else if (t.types[i] == -2) // an image: the file's bytes, kept to be sent on
					vals[i] = "raw:" + Base64.getEncoder().encodeToString(Arrays.copyOfRange(body, off, end));
				else
					vals[i] = b.getShort(off) == 0 ? "" : String.format("%04d-%02d-%02d", b.getShort(off), b.getShort(off + 2), b.getShort(off + 4));
			}
			String key = src + "/" + id;
			Rec r = t.recs.get(key);
			if (r == null)
				t.recs.put(key, r = new Rec());
			r.src = src;
			r.id = id;
			r.vals = vals;
			r.deleted = type == 5;
			r.from = device;
			r.stamp = ++stamp;
			System.out.println("desktop: " + (type == 3 ? "added" : type == 4 ? "updated" : "deleted") + " by " + device + " in " + t.name
					+ ", record " + key + ": " + String.join(" | ", vals));
			ack(acks, pid, src, id, 1, "");
		}
	}

	static void ack(DataOutputStream acks, int pid, int src, int id, int status, String text) throws IOException {
		byte[] t = text.getBytes(StandardCharsets.UTF_16LE);
		acks.writeShort(7);
		ints(acks, pid, src, id);
		shorts(acks, status, t.length);
		acks.write(t);
		acks.writeShort(0);
	}

	/** HMAC-SHA256 with the app's placeholder key (SyncChannel.ConnectToServer). */
	static byte[] hmac(byte[] msg) throws Exception {
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		byte[] inner = new byte[64 + msg.length], outer = new byte[96];
		Arrays.fill(inner, 0, 64, (byte) 0x36);
		System.arraycopy(msg, 0, inner, 64, msg.length);
		Arrays.fill(outer, 0, 64, (byte) 0x5c);
		System.arraycopy(sha.digest(inner), 0, outer, 64, 32);
		return sha.digest(outer);
	}

	static void shorts(DataOutputStream o, int... values) throws IOException {
		for (int v : values)
			o.writeShort(v);
	}

	static void ints(DataOutputStream o, int... values) throws IOException {
		for (int v : values)
			o.writeInt(v);
	}

	static String ascii(byte[] b, int off) {
		int end = off;
		while (end < off + 64 && b[end] != 0)
			end++;
		return new String(b, off, end - off, StandardCharsets.US_ASCII);
	}

	/** UTF-16LE with a terminating NUL. */
	static byte[] text(String s) {
		return (s + "\0").getBytes(StandardCharsets.UTF_16LE);
	}

	static void stringLE(DataOutputStream p, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
		p.writeShort(Short.reverseBytes((short) b.length));
		p.write(b);
	}

	/** Big-endian short byte count, then UTF-16LE. */
	static void string(DataOutputStream o, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
		o.writeShort(b.length);
		o.write(b);
	}

	static String string(DataInputStream d) throws IOException {
		byte[] b = new byte[d.readShort()];
		d.readFully(b);
		return new String(b, StandardCharsets.UTF_16LE);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			all.write(buf, 0, n);
		return all.toByteArray();
	}
}
