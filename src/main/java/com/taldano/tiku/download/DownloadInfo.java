/*
 * In-memory copy of a download row. The identity fields (video, subject, chapter, names, sort,
 * creation time) are fixed by the constructor. status, progress and progressText have setters, so
 * DownloadService can move a row through its states and write it back. progress and progressText
 * are not constructor arguments; they start at 0 and null until set.
 */
package com.taldano.tiku.download;

import java.util.Date;

/**
 * One row of the downloadinfo table. status: 100 waiting, 200 downloading, 300 paused, 400 done.
 */
public class DownloadInfo {

	private String videoId;
	private String videoName;
	private int status;
	private Date createTime;
	private String subjectId;
	private String chapterId;
	private int sort;
	private String chapterName;
	/**
	 * DownloadService writes progress as a whole percent from 0 to 100, with progressText holding
	 * the same number followed by a percent sign.
	 */
	private int progress;
	private String progressText;

	public DownloadInfo(String videoId, String videoName, int status, Date createTime,
			String subjectId, String chapterId, int sort, String chapterName) {
		this.videoId = videoId;
		this.videoName = videoName;
		this.status = status;
		this.createTime = createTime;
		this.subjectId = subjectId;
		this.chapterId = chapterId;
		this.sort = sort;
		this.chapterName = chapterName;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public int getSort() {
		return sort;
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getProgressText() {
		return progressText;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}
}
