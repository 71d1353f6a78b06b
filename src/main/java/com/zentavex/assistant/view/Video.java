/*
 * Serializable holder for one video: title, image and playback URL, play, like and comment counts,
 * duration and score, plus the current user's favourite and like flags. Values are stored as set,
 * with no validation.
 */
package com.zentavex.assistant.view;

import java.io.Serializable;

/**
 * A video; isFav and isPrais are 1 yes, 0 no, other values unknown.
 */
public class Video implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String img;
	private String url;
	private int playNum;
	private int prais;
	private int commentNum;
	private long duration;
	private int score;
	/**
	 * Starts at -1, outside both 1 and 0, so a video whose favourite state was never set reads as
	 * unknown rather than as not favourited.
	 */
	private int isFav = -1;
	/**
	 * Unlike isFav, this defaults to 0, so a like state that was never set reads as no.
	 */
	private int isPrais;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPlayNum() {
		return playNum;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public int getPrais() {
		return prais;
	}

	public void setPrais(int prais) {
		this.prais = prais;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getIsFav() {
		return isFav;
	}

	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}

	public int getIsPrais() {
		return isPrais;
	}

	public void setIsPrais(int isPrais) {
		this.isPrais = isPrais;
	}
}
