/*
 * Part of the backend stand-in (see Backend.java): reads a request body, either the JSON object
 * that the app's VJsonRequset posts or a multipart/form-data upload, into one JSON object; an
 * uploaded file is kept in Backend.UPLOADS and named by its path under /files/uploads/.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

class Multipart {

	static JSONObject parse(HttpExchange ex, byte[] body) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			return text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
		}
		JSONObject fields = new JSONObject();
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length + 2;
			int next = indexOf(body, boundary, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			String name = between(head, "name=\"");
			byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			if (head.contains("filename=\"")) {
				Backend.UPLOADS.mkdirs();
				String file = UUID.randomUUID() + ".png";
				Files.write(new File(Backend.UPLOADS, file).toPath(), value);
				fields.put(name, "/files/uploads/" + file);
			} else {
				fields.put(name, new String(value, StandardCharsets.UTF_8));
			}
			at = next;
		}
		return fields;
	}

	private static String between(String text, String open) {
		int i = text.indexOf(open) + open.length();
		return text.substring(i, text.indexOf('"', i));
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
