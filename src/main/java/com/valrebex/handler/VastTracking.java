/*
 * Holds six lists of tracking URL strings for a serializable ad object, one list per playback
 * event. Each list is filled by its add method and read back through its getter.
 */
package com.valrebex.handler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VastTracking implements Serializable {
	/**
	 * Keeping this value unchanged lets previously serialized instances still deserialize after
	 * compatible edits.
	 */
	private static final long serialVersionUID = -403250971215465054L;
	/**
	 * Each list is final and starts empty, so a getter never returns null. ArrayList keeps
	 * insertion order, duplicates and nulls.
	 */
	private  final List<String>firstQuartile = new ArrayList<String>();
	private final List<String> midpoint = new ArrayList<String>();
	private final List<String> thirdQuartile = new ArrayList<String>();
	private final List<String> pause_track = new ArrayList<String>();
	private final List<String> complete_track = new ArrayList<String>();
	private final List<String> close_track = new ArrayList<String>();

	/**
	 * Returns the backing list itself, not a copy, so a caller's changes to it show up in this
	 * object.
	 */
	public List<String> getfirstQuartile() {
		return firstQuartile;
	}

	public void addfirstQuartile(String track) {
		firstQuartile.add(track);
	}

	public List<String> getmidpoint() {
		return midpoint;
	}

	public void addmidpoint(String track) {
		midpoint.add(track);
	}

	public List<String> getthirdQuartile() {
		return thirdQuartile;
	}

	public void addthirdQuartile(String track) {
		thirdQuartile.add(track);
	}

	public List<String> getpause_track() {
		return pause_track;
	}

	public void addpause_track(String track) {
		pause_track.add(track);
	}

	public List<String> getcomplete_track() {
		return complete_track;
	}

	public void addcomplete_track(String track) {
		complete_track.add(track);
	}

	public List<String> getclose_track() {
		return close_track;
	}

	public void addclose_track(String track) {
		close_track.add(track);
	}
}
