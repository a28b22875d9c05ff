/*
 * Stand-in for the app's backend, for tests and local runs: the server's state. Every record is a
 * row of text fields named exactly as the app's model fields (Gson maps them), kept in tables that
 * are loaded from the seed file (stubs/server/seed.json) and changed by the calls.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class State {
	static final String DATE = "%04d-%02d-%02d";

	final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	/** verification codes by purpose + ":" + phone */
	final Map<String, String> codes = new HashMap<>();
	/** the last code "sent" to each phone */
	final Map<String, String> lastCode = new HashMap<>();
	String agreement;
	final File filesDir;
	private int nextId = 1000;

	State(File seed, File filesDir) throws IOException {
		this.filesDir = filesDir;
		JsonObject root = new Gson().fromJson(Files.readString(seed.toPath(), StandardCharsets.UTF_8), JsonObject.class);
		LocalDate today = LocalDate.now();
		for (Map.Entry<String, JsonElement> e : root.entrySet()) {
			if (e.getValue().isJsonArray()) {
				List<Map<String, String>> rows = new Gson().fromJson(e.getValue(),
						new TypeToken<List<LinkedHashMap<String, String>>>() {}.getType());
				rows.forEach(row -> dated(row, today));
				tables.put(e.getKey(), rows);
			}
		}
		agreement = root.get("agreement").getAsString();
		// seeded files (head images) are written beside the uploaded ones
		for (Map.Entry<String, JsonElement> f : root.getAsJsonObject("files").entrySet()) {
			File file = new File(filesDir, f.getKey());
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), Base64.getDecoder().decode(f.getValue().getAsString()));
		}
	}

	/**
	 * Seed dates are day offsets from today, so the seed holds any day: "day" becomes "adddate"
	 * (with "time", as yyyy-MM-dd HH:mm:ss.0) or else "orderdate" (yyyy-MM-dd).
	 */
	private static void dated(Map<String, String> row, LocalDate today) {
		String day = row.remove("day");
		if (day != null) {
			String date = date(today.plusDays(Integer.parseInt(day)));
			String time = row.remove("time");
			row.put(time != null ? "adddate" : "orderdate", time != null ? date + " " + time + ":00.0" : date);
		}
	}

	static String date(LocalDate d) {
		return String.format(DATE, d.getYear(), d.getMonthValue(), d.getDayOfMonth());
	}

	List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	List<Map<String, String>> where(String table, Predicate<Map<String, String>> p) {
		return table(table).stream().filter(p).collect(Collectors.toList());
	}

	List<Map<String, String>> where(String table, String key, String value) {
		return where(table, r -> value != null && value.equals(r.get(key)));
	}

	/** the first row whose key holds value, or null */
	Map<String, String> find(String table, String key, String value) {
		List<Map<String, String>> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** a row from key, value pairs */
	static Map<String, String> row(String... kv) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		return row;
	}

	/** a new row in the table */
	Map<String, String> add(String table, String... kv) {
		Map<String, String> row = row(kv);
		table(table).add(row);
		return row;
	}

	String nextId() {
		return String.valueOf(nextId++);
	}

	/** a doctor or a patient by id */
	Map<String, String> user(String id) {
		Map<String, String> u = find("doctors", "userid", id);
		return u != null ? u : find("patients", "userid", id);
	}

	/** the name of the row of table whose key is id ("" when none) */
	String name(String table, String key, String id, String field) {
		Map<String, String> row = find(table, key, id);
		return row == null ? "" : row.getOrDefault(field, "");
	}
}
