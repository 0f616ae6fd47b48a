/*
 * Collects named string and file parts for MultiPartStack, which reads them through the
 * MultiPartRequest getters when sending. The reply body becomes a string handed to the success
 * listener, and errors go to the error listener given to the constructor.
 */
package com.caldenex.drug.engine;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose string and file parts MultiPartStack sends as multipart/form-data; the reply is
 * read as UTF-8 text.
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {

	private final Response.Listener<String> mListener;
	/**
	 * HashMaps, so parts go out in hash order rather than insertion order, and adding the same
	 * name twice keeps only the later value.
	 */
	private final Map<String, String> mStringUploads = new HashMap<String, String>();
	private final Map<String, File> mFileUploads = new HashMap<String, File>();

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		// Caching is off, so each upload always goes to the network instead of being answered from
		// Volley's cache.
		setShouldCache(false);
	}

	@Override
	public void addStringUpload(String param, String content) {
		// May be called until the request is sent, since MultiPartStack reads these maps only when
		// building the body.
		mStringUploads.put(param, content);
	}

	@Override
	public void addFileUpload(String param, File file) {
		mFileUploads.put(param, file);
	}

	@Override
	public Map<String, String> getStringUploads() {
		return mStringUploads;
	}

	@Override
	public Map<String, File> getFileUploads() {
		return mFileUploads;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// Always decodes as UTF-8 whatever charset the response header names; cache headers
			// are still parsed into the entry.
			return Response.success(new String(response.data, "UTF-8"),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		// Volley calls this on the main thread by default.
		mListener.onResponse(response);
	}
}
