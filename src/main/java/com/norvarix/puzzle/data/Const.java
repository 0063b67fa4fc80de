/*
 * Holds the database name, the two image-source codes and the table and column names that DBHelper
 * uses to build and query the record table and that PuzzleActivity stores with each result.
 */
package com.norvarix.puzzle.data;

public class Const {
	public final static String Admob_AdviewId=	"YOUR_ADMOB_PUBLISHER_ID";
	public static String TIGER_PUZZLE_DB_NAME = "Tiger_Puzzle_Db_1";
	
	public static final int FROM_RES = 1;
	public static final int FROM_LOCAL = 2;
	
	public final static String TABLE_NAME = "record";
	
	public final static String ID = "id";
	public final static String FROM = "form";
	public final static String IMAGE_ID = "imageid";
	public final static String IMAGE_URI = "imageuri";
	public final static String DATE = "date";
	public final static String TIMES = "times";
	public final static String STEPS = "steps";
}
