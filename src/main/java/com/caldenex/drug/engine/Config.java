/*
 * Holds app-wide mutable statics: a shared Context and an external-storage folder path built from
 * a folder name.
 */
package com.caldenex.drug.engine;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Config {

	public static Context CONTEXT = null;

	public static String DRUG_PATH_NAME = "XYWY_DRUG";
	/**
	 * Computed once at class load, so a later change to DRUG_PATH_NAME does not change this path.
	 */
	public static String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + DRUG_PATH_NAME;

}
