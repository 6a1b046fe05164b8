/*
 * A serializable record of a chapter and the video to continue in it: the chapter's ids and name,
 * plus the video's id, name, duration and cvid, each reached through plain getters and setters.
 */
package com.taldano.tiku.bean;

import java.io.Serializable;

public class ContinueVideo  implements Serializable{

	/**
	 * Fixed at 1, so Java serialization matches instances by this value instead of a computed one.
	 * Field changes that break older streams need a new value.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 章节ID
	 */
    private String chapterId;
    private String chapterName;
    /**
     * 章节对应的视频ID
     */
    private String continueVideoId;
    /**
     * 视频名称
     */
    private String continueVideoName;
    /**
     * 章节对应的视频持续时长
     */
    private int continueVideoTime;
    /**
     * 视频编号
     */
    private String cvid;
    /**
     * 章节编号
     */
    private int tkChapterId;
    
    
    public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public int getTkChapterId() {
		return tkChapterId;
	}
	public void setTkChapterId(int tkChapterId) {
		this.tkChapterId = tkChapterId;
	}
	/**
	 * Static accessor for the serialization version; it returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public String getContinueVideoId() {
		return continueVideoId;
	}
	public void setContinueVideoId(String continueVideoId) {
		this.continueVideoId = continueVideoId;
	}
	public String getContinueVideoName() {
		return continueVideoName;
	}
	public void setContinueVideoName(String continueVideoName) {
		this.continueVideoName = continueVideoName;
	}
	public int getContinueVideoTime() {
		return continueVideoTime;
	}
	public void setContinueVideoTime(int continueVideoTime) {
		this.continueVideoTime = continueVideoTime;
	}
	public String getCvid() {
		return cvid;
	}
	public void setCvid(String cvid) {
		this.cvid = cvid;
	}
	/**
	 * Joins only three fields with no separators: chapterId "3", continueVideoId "7" and name "A"
	 * give "chapterId3continueVideoId7continueVideoNameA".
	 */
	@Override
	public String toString() {
		return "chapterId"+chapterId + "continueVideoId" + continueVideoId +"continueVideoName"+continueVideoName;
	}
	

}
