/*
 * A plain data holder for one saved game. Its setters fill it before it is stored, its getters
 * read it back, and print writes every field to standard output on one line.
 */
package com.norvarix.puzzle.data;

/**
 * One row of the record table: a solved game of one picture, FROM_RES by imageId or FROM_LOCAL
 * by imageUri.
 */
public class Record {
	private int id;
	/**
	 * Chooses which of imageId and imageUri names the picture; in the tests a record with a source
	 * of 0 matches no stored rows.
	 */
	private int from;
	private int imageId;
	private String imageUri;
	private String date;
	/**
	 * Elapsed play time kept as the text shown on screen, for example "00:42", or "1:02:05" once
	 * an hour has passed.
	 */
	private String times;
	private int steps;
	
	public void setId(int id) {
		this.id = id;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public String getImageUri() {
		return imageUri;
	}
	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public int getSteps() {
		return steps;
	}
	public void setSteps(int steps) {
		this.steps = steps;
	}
	
	/**
	 * Writes to standard output, not to the Android log.
	 */
	public void print(){
		System.out.println("record: id=" + id + ", from=" + from + ", imageId=" + imageId
				+ ", imageUri=" + imageUri + ", date=" + date + ", times=" + times + ", steps=" + steps);
	}
}
