/*
 * Contract for a request that carries text fields and files under parameter names, exposed as two
 * maps that the sending code reads back to build the upload.
 */
package com.caldenex.drug.engine;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest
{
	public abstract void addStringUpload(String param, String content);
	public abstract void addFileUpload(String param, File file); 
	public abstract Map<String, String> getStringUploads();
	public abstract Map<String, File> getFileUploads();
}
