// Stand-in for the hcicloud speech SDK's parameter classes (not served anywhere): a list of
// key=value pairs that the SDK calls take as one "key=value,key=value" string.
package com.velvalia.hcicloudsdk.common;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HciParam {

	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	/** A null value leaves the key out of the string. */
	public void addParam(String key, String value) {
		if (key == null) {
			return;
		}
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
	}

	public String getParam(String key) {
		return params.get(key);
	}

	public String getStringConfig() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/** Adds the pairs of a string built by getStringConfig; parts without '=' are skipped. */
	public void parseStringConfig(String config) {
		if (config == null) {
			return;
		}
		for (String part : config.split(",")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				addParam(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
			}
		}
	}

	/** Reads one key out of a config string. */
	public static String valueOf(String config, String key) {
		HciParam p = new HciParam() {
		};
		p.parseStringConfig(config);
		return p.getParam(key);
	}
}
