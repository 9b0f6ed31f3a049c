package com.zenvevel.sm.util;

import android.content.Context;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.FormFile;
import com.zenvevel.sm.InitiationApplicationMid;
import com.zenvevel.sm.entity.RespInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * File uploads (photos for notes, recipes, profiles, web forms, crash logs).
 */
public class HttpRequestUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String CRLF = "\r\n";

	/**
	 * POSTs params and files to url as multipart/form-data, with the session cookie kept for the
	 * url's domain. Runs on the calling (background) thread.
	 *
	 * @return the HTTP status as code and the response body as content (the error body for a
	 *         failure status)
	 * @throws Exception when the connection fails or a file cannot be read
	 */
	public static RespInfo uploadFiles(Context context, String url, Map<String, String> params,
			FormFile[] files) throws Exception {
		String boundary = "----ZenvevelBoundary" + UUID.randomUUID().toString().replace("-", "");

		// Every piece of the body except the file contents, in order, so the length is known
		// before sending.
		List<Object> body = new ArrayList<Object>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String part = "--" + boundary + CRLF
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF
						+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
						+ (entry.getValue() == null ? "" : entry.getValue()) + CRLF;
				body.add(part.getBytes(UTF8));
			}
		}
		if (files != null) {
			for (FormFile formFile : files) {
				if (formFile == null) {
					continue;
				}
				File file = formFile.getFile();
				if (file == null || !file.isFile()) {
					throw new FileNotFoundException("upload file missing: " + file);
				}
				String fileName = formFile.getFileName() != null ? formFile.getFileName() : file.getName();
				String head = "--" + boundary + CRLF
						+ "Content-Disposition: form-data; name=\"" + formFile.getParamName()
						+ "\"; filename=\"" + fileName + "\"" + CRLF
						+ "Content-Type: " + formFile.getContentType() + CRLF + CRLF;
				body.add(head.getBytes(UTF8));
				body.add(file);
				body.add(CRLF.getBytes(UTF8));
			}
		}
		body.add(("--" + boundary + "--" + CRLF).getBytes(UTF8));

		long length = 0;
		for (Object piece : body) {
			length += piece instanceof File ? ((File) piece).length() : ((byte[]) piece).length;
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(50000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			String cookie = sessionCookie(context, url);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			conn.setFixedLengthStreamingMode(length);

			OutputStream out = conn.getOutputStream();
			try {
				byte[] buffer = new byte[8192];
				for (Object piece : body) {
					if (piece instanceof File) {
						InputStream in = new FileInputStream((File) piece);
						try {
							int n;
							while ((n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
							}
						} finally {
							in.close();
						}
					} else {
						out.write((byte[]) piece);
					}
				}
				out.flush();
			} finally {
				out.close();
			}

			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String content = "";
			if (in != null) {
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						bytes.write(buffer, 0, n);
					}
					content = new String(bytes.toByteArray(), UTF8);
				} finally {
					in.close();
				}
			}
			return new RespInfo(code, content);
		} finally {
			conn.disconnect();
		}
	}

	/** The session kept for the url's domain in the application's data map, as BaseActivity sends it. */
	private static String sessionCookie(Context context, String url) {
		if (context == null) {
			return null;
		}
		Context app = context.getApplicationContext();
		if (!(app instanceof InitiationApplicationMid)) {
			return null;
		}
		Object value = ((InitiationApplicationMid) app).getmData().get(Common.GetUrlDomainName(url));
		return value instanceof String && ((String) value).length() > 0 ? (String) value : null;
	}
}
