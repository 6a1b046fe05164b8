/*
 * Carries one download task (a list position, a display name and a cvid) and can be written to and
 * rebuilt from a Parcel, so lists of it can travel in an Intent to another Activity.
 */
package com.taldano.tiku.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DownLoadBean implements Parcelable {

	/**
	 * 下载任务列表条目位置
	 */
	public int position;

	/**
	 * 下载任务的名字
	 */
	public String downLoadName;

	/**
	 * 下载任务的cvid
	 */
	public String downLoadCvid;

	/**
	 * videoAdapter fills position as a 1-based index into the shared video list.
	 */
	public DownLoadBean(int position, String downLoadName, String downLoadCvid) {
		super();
		this.position = position;
		this.downLoadName = downLoadName;
		this.downLoadCvid = downLoadCvid;
	}

	public int getPosition() {
		return position;
	}

	public String getDownLoadName() {
		return downLoadName;
	}

	public String getDownLoadCvid() {
		return downLoadCvid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order (int, name, cvid) must match the read order in createFromParcel;
		// swapping the two strings would silently exchange name and cvid.
		parcel.writeInt(position);
		parcel.writeString(downLoadName);
		parcel.writeString(downLoadCvid);
	}

	/**
	 * Android looks this field up by the name CREATOR when it unparcels the class, so it must stay
	 * public static and keep that name.
	 */
	public static final Parcelable.Creator<DownLoadBean> CREATOR = new Creator<DownLoadBean>() {

		@Override
		public DownLoadBean[] newArray(int size) {

			return new DownLoadBean[size];
		}

		@Override
		public DownLoadBean createFromParcel(Parcel source) {
			return new DownLoadBean(source.readInt(),
					source.readString(), source.readString());
		}
	};

}
