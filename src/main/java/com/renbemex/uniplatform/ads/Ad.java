package com.renbemex.uniplatform.ads;

/**
 * One ad of an ad set: its id, the operation a tap runs, its image path and its text with
 * colours.
 */
public class Ad {

	private String id;
	private String op;
	private String image;
	private String text;
	private int fgColor;
	private int bgColor;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getOp() {
		return op;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setFgColor(int fgColor) {
		this.fgColor = fgColor;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public void setText(String text) {
		this.text = text;
	}
}
