package com.vn.fenrabex.sub;

/**
 * Represents a caption, which is a single piece of text to be
 * displayed on the screen at a certain time.
 * 
 * The time that the caption should appear and disappear and the
 * text to be displayed are stored here.
 */
public class Caption {
	/**
	 * The caption's start time, when it becomes visible.
	 */
	public Time start;

	/**
	 * Returns a string representation of this object
	 */
	@Override
	public String toString()
	{
		// The style may be null; region and content are printed as they are.
		return "Caption{" + start + ".." + end + ", " + (style != null ? style.iD : null) + ", " + region + ": "
				+ content + '}';
	}

	/**
	 * The caption's end time, when it disappears.
	 */
	public Time end;

	/*
	 * The raw content of the caption.
	 */
	public String rawContent = "";

	/**
	 * The content (text) of the final caption.
	 */
	public String content = "";

	/**
	 * The style used for this object if one is specified.
	 */
	public Style style;

	/**
	 * The region, if one is specified.
	 */
	public Region region;

}
