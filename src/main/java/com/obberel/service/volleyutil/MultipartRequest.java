package com.obberel.service.volleyutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 以multipart/form-data上传文本字段和文件的Volley Request，应答与VJsonRequset一样交给ResponseListener
 */
public class MultipartRequest extends VJsonRequset {

	private static final String BOUNDARY = "----ObbeRelFormBoundary" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	private MultipartRequestParams params;

	public MultipartRequest(String url, MultipartRequestParams params, ResponseListener listener) {
		super(url, null, listener);
		this.params = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			// 值为null的文本字段不发送
			for (Map.Entry<String, String> entry : params.stringParams.entrySet()) {
				if (entry.getValue() != null) {
					write(body, "--" + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
							+ entry.getValue() + LINE_END);
				}
			}
			for (Map.Entry<String, File> entry : params.fileParams.entrySet()) {
				File file = entry.getValue();
				write(body, "--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END);
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						body.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				write(body, LINE_END);
			}
			write(body, "--" + BOUNDARY + "--" + LINE_END);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return body.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
