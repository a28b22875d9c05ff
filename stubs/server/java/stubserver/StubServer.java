/*
 * Stand-in for the app's backend, for tests and local runs (it is not the real server). It listens
 * on 127.0.0.1 at the port of the setting dbdoctor.server (default 127.0.0.1:18765), answers the
 * app's calls at /app/servlet/ACSClientHttp (form or multipart POST, dispatched on methodName) with
 * {"success":"t"|"f","error_msg":...,"result":...}, and serves stored files on GET
 * /{any first segment}/{stored path} and the patients' mood pages on GET /mood/{patientid}.
 * State starts from the seed file (setting dbdoctor.seed, default stubs/server/seed.json).
 * Run alone: mvn -q test-compile exec:java
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer extends NanoHTTPD {
	private static final String CALL_PATH = "/app/servlet/ACSClientHttp";
	private static final Map<String, String> TYPES = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg",
			"png", "image/png", "amr", "audio/amr", "mp3", "audio/mpeg");
	private static StubServer instance;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final File seed;
	private final File filesDir;
	private final String url;
	private State state;
	private Calls calls;

	public StubServer(String hostPort, File seed) throws IOException {
		super("127.0.0.1", Integer.parseInt(hostPort.substring(hostPort.indexOf(':') + 1)));
		this.seed = seed;
		this.url = "http://" + hostPort;
		filesDir = Files.createTempDirectory("dbdoctor-stub-files").toFile();
		reset();
	}

	/** the server of the settings, started once per JVM */
	public static synchronized StubServer startDefault() throws IOException {
		if (instance == null) {
			instance = new StubServer(System.getProperty("dbdoctor.server", "127.0.0.1:18765"),
					new File(System.getProperty("dbdoctor.seed", "stubs/server/seed.json")));
			instance.start(SOCKET_READ_TIMEOUT, true);
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		System.out.println("[stub server] listening on " + startDefault().url());
		Thread.currentThread().join();
	}

	// ---- what tests read and do ----

	/** back to the seed: all calls' changes and uploaded files dropped */
	public synchronized void reset() throws IOException {
		try (var files = Files.walk(filesDir.toPath())) {
			files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
					.filter(f -> !f.equals(filesDir)).forEach(File::delete);
		}
		state = new State(seed, filesDir);
		calls = new Calls(state, url);
	}

	public String url() {
		return url;
	}

	/** the last verification code "sent" to this phone, or null */
	public synchronized String lastCode(String phone) {
		return state.lastCode.get(phone);
	}

	/** the doctor's row (userpswd, status, headimg, ...), or null */
	public synchronized Map<String, String> doctorByPhone(String phone) {
		return state.find("doctors", "username", phone);
	}

	/** the rows of a table: doctors, patients, follows, advises, slots, prices, messages, reminds, ... */
	public synchronized List<Map<String, String>> table(String name) {
		return state.table(name);
	}

	/** a stored file by the relative path the calls answer (headimg, spicurl, ypurl, ...) */
	public File file(String path) {
		return new File(filesDir, path);
	}

	// ---- HTTP ----

	@Override
	public Response serve(IHTTPSession session) {
		try {
			if (Method.GET.equals(session.getMethod())) {
				return get(session.getUri());
			}
			if (!Method.POST.equals(session.getMethod()) || !CALL_PATH.equals(session.getUri())) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
			}
			// multipart text parts are read in the request's charset: UTF-8 unless it says otherwise
			String type = session.getHeaders().get("content-type");
			if (type != null && !type.contains("charset")) {
				session.getHeaders().put("content-type", type + "; charset=UTF-8");
			}
			Map<String, String> files = new HashMap<>();
			session.parseBody(files);
			Map<String, String> p = new HashMap<>(session.getParms());
			for (Map.Entry<String, String> f : files.entrySet()) {
				// NanoHTTPD hands an empty part over with no temp file
				byte[] data = f.getValue().isEmpty() ? new byte[0] : Files.readAllBytes(new File(f.getValue()).toPath());
				String name = p.remove(f.getKey());
				if (name == null || name.isEmpty()) { // text that came with its own content type
					p.put(f.getKey(), new String(data, StandardCharsets.UTF_8));
				} else { // NanoHTTPD numbers each file field after the first (licenseimg1); the calls' have no digits
					p.put(f.getKey().replaceFirst("\\d+$", ""), store(data, name));
				}
			}
			return newFixedLengthResponse(Response.Status.OK, "application/json;charset=UTF-8", answer(p));
		} catch (IOException | ResponseException e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
		}
	}

	private synchronized String store(byte[] data, String name) throws IOException {
		String path = "upload/" + state.nextId() + "_" + new File(name).getName();
		File file = file(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return path;
	}

	/** runs the call named by methodName */
	private synchronized String answer(Map<String, String> p) {
		Map<String, Object> body = new LinkedHashMap<>();
		try {
			java.lang.reflect.Method m = Calls.class.getDeclaredMethod(String.valueOf(p.get("methodName")), Map.class);
			if (Modifier.isPrivate(m.getModifiers())) {
				throw new NoSuchMethodException();
			}
			Object r = m.invoke(calls, p);
			Calls.Ok ok = r instanceof Calls.Ok ? (Calls.Ok) r : new Calls.Ok("", r);
			body.put("success", "t");
			body.put("error_msg", ok.msg);
			body.put("result", ok.result);
		} catch (NoSuchMethodException e) {
			body.put("success", "f");
			body.put("error_msg", "未知接口: " + p.get("methodName"));
		} catch (IllegalAccessException | InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (!(cause instanceof Calls.Fail)) {
				e.printStackTrace();
			}
			body.put("success", "f");
			body.put("error_msg", cause instanceof Calls.Fail ? cause.getMessage() : "服务器错误: " + cause);
		}
		System.out.println("[stub server] " + p.get("methodName") + " -> " + body.get("success") + " " + body.get("error_msg"));
		return gson.toJson(body);
	}

	/** a stored file, or a patient's mood page */
	private synchronized Response get(String uri) throws IOException {
		String[] seg = uri.split("/", 3);
		Map<String, String> patient = seg.length == 3 && "mood".equals(seg[1]) ? state.find("patients", "userid", seg[2]) : null;
		if (patient != null && patient.get("mood") != null) {
			return newFixedLengthResponse(Response.Status.OK, "text/html;charset=UTF-8", patient.get("mood"));
		}
		File file = seg.length == 3 && !seg[2].contains("..") ? file(seg[2]) : null;
		if (file == null || !file.isFile()) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
		}
		String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
		return newFixedLengthResponse(Response.Status.OK, TYPES.getOrDefault(ext, "application/octet-stream"),
				new FileInputStream(file), file.length());
	}
}
