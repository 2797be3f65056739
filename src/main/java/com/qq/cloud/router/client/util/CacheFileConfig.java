/*
 * Reads a cache file into a map from section path to ordered key/value entries, lets callers get
 * and set values by path plus key, and writes the whole map back as nested tags. A parse followed
 * by a write keeps every section and entry. A section's entries come out right after its opening
 * tag, before any child section, even if the source file listed them after the child.
 */
package com.qq.cloud.router.client.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One service's cache file: nested sections, each opened by a line {@code <name>} and closed by
 * {@code </name>}, holding {@code key=value} lines. A value is addressed as its section's path
 * followed by {@code <key>}, e.g. {@code /cache/idc<active_ip>}.
 */
public class CacheFileConfig {
	/**
	 * Section path to its entries, in the order first seen.
	 */
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public static CacheFileConfig parseFile(String path) throws FileNotFoundException, IOException {
		CacheFileConfig config = new CacheFileConfig();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
		try {
			// The current section path, built as segments joined by '/'; entries outside any tag
			// land in section "".
			String section = "";
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// This check runs before the opening-tag check because </x> also starts with <. A
				// closing tag drops the last path segment whatever its name: /cache/idc becomes
				// /cache, and at the root lastIndexOf gives -1, so the path stays "".
				if (line.startsWith("</") && line.endsWith(">")) {
					section = section.substring(0, Math.max(0, section.lastIndexOf('/')));
				} else if (line.startsWith("<") && line.endsWith(">")) {
					section = section + "/" + line.substring(1, line.length() - 1);
					// Registers the section even when it has no entries, so updateFile still
					// writes its tags.
					config.section(section);
				} else if (line.indexOf('=') > 0) {
					int eq = line.indexOf('=');
					config.section(section).put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
		return config;
	}

	public String get(String key) {
		// For /cache/idc<active_ip>, lt points at '<', the section is /cache/idc and the key is
		// active_ip, with the last character dropped as '>'. A key without '<' makes substring
		// throw.
		int lt = key.lastIndexOf('<');
		Map<String, String> entries = sections.get(key.substring(0, lt));
		return entries == null ? null : entries.get(key.substring(lt + 1, key.length() - 1));
	}

	public void setValue(String key, String value) {
		int lt = key.lastIndexOf('<');
		section(key.substring(0, lt)).put(key.substring(lt + 1, key.length() - 1), value);
	}

	public void addKey(String key, String value) {
		setValue(key, value);
	}

	/**
	 * The file is truncated and rewritten; missing parent directories are made first.
	 */
	public void updateFile(String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
		try {
			// Stack of tags written but not yet closed.
			List<String> open = new ArrayList<String>();
			for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
				List<String> names = section.getKey().isEmpty() ? new ArrayList<String>()
						: Arrays.asList(section.getKey().substring(1).split("/"));
				// Sections come in insertion order, and only the tags past the shared prefix
				// change: with open [cache, idc] and the section /cache/set, common is 1, so
				// </idc> is written, then <set>.
				int common = 0;
				while (common < open.size() && common < names.size() && open.get(common).equals(names.get(common))) {
					common++;
				}
				while (open.size() > common) {
					writer.println("</" + open.remove(open.size() - 1) + ">");
				}
				for (String name : names.subList(common, names.size())) {
					writer.println("<" + name + ">");
					open.add(name);
				}
				for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
					writer.println(entry.getKey() + "=" + entry.getValue());
				}
			}
			// Closes whatever is still open once the last section is written.
			while (!open.isEmpty()) {
				writer.println("</" + open.remove(open.size() - 1) + ">");
			}
		} finally {
			writer.close();
		}
	}

	private Map<String, String> section(String path) {
		Map<String, String> entries = sections.get(path);
		if (entries == null) {
			entries = new LinkedHashMap<String, String>();
			sections.put(path, entries);
		}
		return entries;
	}
}
