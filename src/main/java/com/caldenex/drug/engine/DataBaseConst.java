/*
 * Names the local database file and the owner tag used for anonymous medicine boxes.
 */
package com.caldenex.drug.engine;

public class DataBaseConst {

	public static final String DATABASE_FILENAME = "gooddoctor_db";
	public static final String MEDICINE_BOX_ANONYMOUS_OWNER = "com.caldenex.drug.anonymous";

}
