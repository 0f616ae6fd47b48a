/*
 * Holds strings for reading server replies: a success value, a failure marker, two role names and
 * four field keys.
 */
package com.caldenex.drug.engine;

public class ProtocolConst {

	/**
	 * This is a String, so a comparison with equals needs the reply field as the text "1", not as
	 * a number.
	 */
	public static final String XYWY_CORRECT_RESULT = "1";
	public static final String XYWY_WRONG_RESULT = "wrong";
	
	public static final String TYPE_DOCTOR = "doctor";
	public static final String TYPE_USER = "user";
	
	public static final String RES = "res";
	public static final String DATA = "data";
	public static final String RESULT = "result";
	public static final String MSG = "msg";
	
}
