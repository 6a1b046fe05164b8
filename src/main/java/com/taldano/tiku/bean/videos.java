/*
 * A mutable record for one video in a chapter: image paths, name, total and last-watched times,
 * chapter ids, video id and cvid. videoAdapter reads it to draw rows and to check download state.
 */
package com.taldano.tiku.bean;

public class videos {
	/**
	 * 所属章节
	 */
	private int tkChapterId;

	
	public int getTkChapterId() {
		return tkChapterId;
	}

	public void setTkChapterId(int tkChapterId) {
		this.tkChapterId = tkChapterId;
	}

	/**
	 * 图像路径
	 */
	private String bigVideoImage;

	/**
	 * 视频缩略图路径
	 */
	private String smallVideoImage;
	/**
	 * 视频名称
	 */
	private String videoName;
	/**
	 * 视频总时长
	 */
	private int videoAllTime;
	/**
	 * 最后观看时长
	 */
	private int videoLastTime;
	/**
	 * 章节ID
	 */
	private String chapterId;

	/**
	 * 视频ID
	 */
	private String videoId;
	/**
	 * videoAdapter passes this key to SystemUtils to decide whether a row shows downloaded,
	 * downloading or not downloaded.
	 */
	private String cvid;

	public String getBigVideoImage() {
		return bigVideoImage;
	}

	public void setBigVideoImage(String bigVideoImage) {
		this.bigVideoImage = bigVideoImage;
	}

	public String getSmallVideoImage() {
		return smallVideoImage;
	}

	public void setSmallVideoImage(String smallVideoImage) {
		this.smallVideoImage = smallVideoImage;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	/**
	 * Whole seconds as videoAdapter shows it, so 90 shows as 1分30秒.
	 */
	public int getVideoAllTime() {
		return videoAllTime;
	}

	public void setVideoAllTime(int videoAllTime) {
		this.videoAllTime = videoAllTime;
	}

	public int getVideoLastTime() {
		return videoLastTime;
	}

	public void setVideoLastTime(int videoLastTime) {
		this.videoLastTime = videoLastTime;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getCvid() {
		return cvid;
	}

	public void setCvid(String cvid) {
		this.cvid = cvid;
	}
}
