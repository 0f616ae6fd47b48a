/*
 * Volley calls performRequest once for each request it sends. For a MultiPartRequest, the whole
 * multipart body is built in memory first, then handed to HurlStack inside a thin wrapper request
 * that carries the original method, URL, headers and retry policy. Parsing and delivery stay with
 * the original request, because Volley parses the returned response through the request it
 * dispatched.
 */
package com.caldenex.drug.engine;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * HurlStack that sends a MultiPartRequest's string and file parts as a multipart/form-data body;
 * other requests go out unchanged.
 */
public class MultiPartStack extends HurlStack {

	/**
	 * This exact string separates the parts in the body and is sent in the Content-Type header;
	 * the two must match.
	 */
	private static final String BOUNDARY = "----DrugFormBoundary7MA4YWxkTrZu0gW";

	@Override
	public HttpResponse performRequest(final Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		// Reads every file fully before the connection opens; a missing file throws IOException
		// out of performRequest.
		final byte[] body = buildBody((MultiPartRequest) request);
		// the same request with the multipart body, sent by HurlStack
		Request<Object> multiPart = new Request<Object>(request.getMethod(), request.getUrl(), null) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return request.getHeaders();
			}

			@Override
			public String getBodyContentType() {
				return "multipart/form-data; boundary=" + BOUNDARY;
			}

			@Override
			public byte[] getBody() {
				return body;
			}

			// HurlStack asks for getPostBody instead of getBody for deprecated get-or-post
			// requests, so both return the same bytes.
			@Override
			public byte[] getPostBody() {
				return body;
			}

			@Override
			public String getPostBodyContentType() {
				return getBodyContentType();
			}

			// Not reached, since only the original request is parsed and delivered.
			@Override
			protected Response<Object> parseNetworkResponse(NetworkResponse response) {
				return null;
			}

			@Override
			protected void deliverResponse(Object response) {
			}
		};
		// Copied because HurlStack derives its connection and read timeouts from the request's
		// retry policy.
		multiPart.setRetryPolicy(request.getRetryPolicy());
		return super.performRequest(multiPart, additionalHeaders);
	}

	private static byte[] buildBody(MultiPartRequest request) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Map<String, String> strings = request.getStringUploads();
		if (strings != null) {
			// Each string part is a boundary line, a name header, a UTF-8 text content type, a
			// blank line, then the value and CRLF; a null value is sent as an empty string.
			for (Map.Entry<String, String> e : strings.entrySet()) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
				write(out, (e.getValue() == null ? "" : e.getValue()) + "\r\n");
			}
		}
		Map<String, File> files = request.getFileUploads();
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				File file = e.getValue();
				// The file name header uses File.getName, which is the last path segment only, and
				// every file is sent as application/octet-stream.
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					// Copies in 8 KB chunks; closed in finally so a read error does not leave the
					// file open.
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				write(out, "\r\n");
			}
		}
		// The closing delimiter adds "--" after the boundary and ends the body; without it servers
		// may reject the form.
		write(out, "--" + BOUNDARY + "--\r\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		// Encodes headers and values as UTF-8 so non-ASCII names and values keep their bytes.
		out.write(s.getBytes("UTF-8"));
	}
}
