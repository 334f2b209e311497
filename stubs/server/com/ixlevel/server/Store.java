// Part of the backend stand-in (see BackendServer): the server's memory. Tables of rows (maps),
// seeded from stubs/server/seed.json; what the app posts is added here and read back by the lists,
// and the bytes of uploaded files are kept at the paths handed out for them.
package com.ixlevel.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static final String SEED = "stubs/server/seed.json";

	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	private final AtomicLong ids = new AtomicLong(1000);
	/** Uploaded files: the path handed out for each -> its bytes. */
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	public static Store fromSeed() throws Exception {
		Store store = new Store();
		store.reload();
		return store;
	}

	public synchronized void reload() throws Exception {
		tables.clear();
		files.clear();
		File seed = new File(SEED);
		if (!seed.exists()) {
			seed = new File(System.getProperty("backend.seed", SEED));
		}
		String json = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
		Map<String, List<Map<String, Object>>> data = GSON.fromJson(json,
				new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
				}.getType());
		for (Map.Entry<String, List<Map<String, Object>>> e : data.entrySet()) {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> row : e.getValue()) {
				rows.add(normalize(row));
			}
			tables.put(e.getKey(), rows);
		}
	}

	/** Gson reads JSON numbers as doubles; whole numbers become longs so they print as "1", not "1.0". */
	private static Map<String, Object> normalize(Map<String, Object> row) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
				v = ((Double) v).longValue();
			}
			out.put(e.getKey(), v);
		}
		return out;
	}

	public synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public synchronized List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> where) {
		return table(table).stream().filter(where).collect(Collectors.toList());
	}

	public synchronized Map<String, Object> first(String table, Predicate<Map<String, Object>> where) {
		return table(table).stream().filter(where).findFirst().orElse(null);
	}

	/** Adds a row; gives it a new "id" when it has none, and returns it. */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		Map<String, Object> copy = new LinkedHashMap<>(row);
		if (copy.get("id") == null || "".equals(copy.get("id"))) {
			copy.put("id", String.valueOf(nextId()));
		}
		table(table).add(copy);
		return copy;
	}

	public synchronized int delete(String table, Predicate<Map<String, Object>> where) {
		int before = table(table).size();
		table(table).removeIf(where);
		return before - table(table).size();
	}

	/** Keeps an uploaded file's bytes (none kept for none), served at this path (with a leading '/'); returns the path. */
	public String keep(String path, byte[] bytes) {
		if (bytes != null) {
			files.put(path.startsWith("/") ? path : "/" + path, bytes);
		}
		return path;
	}

	/** The bytes of the file uploaded at this path, or null. */
	public byte[] file(String path) {
		return files.get(path);
	}

	public long nextId() {
		return ids.incrementAndGet();
	}

	/** Row value as text ("" for none). */
	public static String str(Map<String, Object> row, String key) {
		Object v = row == null ? null : row.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	public static Predicate<Map<String, Object>> eq(String key, String value) {
		return row -> value != null && value.equals(str(row, key));
	}

	public static String json(Object o) {
		return GSON.toJson(o);
	}
}
