/*
 * Carries the live progress of one download: bytes received so far, the total, the displayed
 * percent, the speed and the priority. It can make a shallow copy for cloning and supports Parcel
 * for passing between processes.
 */
package com.tencent.basemodule.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.download.core.TaskPriority;

public final class DownloadResponse implements Parcelable, Cloneable{

	public long length = 0;
	public long totalLength = 0;
	/**
	 * Starts at minPercent, while reset sets it to 0.
	 */
	public double uiPercent = minPercent;
	public double dSpeed = 0;
	public String speed = "0KB/S";
	public TaskPriority priority;
	public long downloadStartTime = 0;


	/**
	 * This is 1, and DownloadInfo.getPercent clamps its result to this floor.
	 */
	public static final int minPercent = defaultPercent();
	
	private static int defaultPercent(){
		return 1;
	}

	public DownloadResponse()
	{
	}

	/**
	 * Makes a field-by-field copy through Object.clone, which works because the class is
	 * Cloneable.
	 */
	public DownloadResponse copy()
	{
		DownloadResponse clone = null;
		try{
			clone = (DownloadResponse) super.clone();
		}catch (CloneNotSupportedException e) {

		}
		return clone;
	}
	
	/**
	 * Clears progress only; totalLength, speed and priority are kept.
	 */
	public void reset(){
		length = 0;
		uiPercent = 0;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		return copy();
	}
	@Override
	public String toString()
	{
		return "DownloadResponse{" +
				"length=" + length +
				", totalLength=" + totalLength +
				", uiPercent=" + uiPercent +
				", dSpeed=" + dSpeed +
				", speed=" + speed +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<DownloadResponse> CREATOR = new Parcelable.Creator<DownloadResponse>()
	{
		@Override
		public DownloadResponse createFromParcel(Parcel parcel)
		{
			return new DownloadResponse(parcel);
		}

		@Override
		public DownloadResponse[] newArray(int size)
		{
			return new DownloadResponse[size];
		}
	};
	
	/**
	 * Reads in the same order that writeToParcel writes. priority is not parcelled, so it comes
	 * back null.
	 */
	protected DownloadResponse(Parcel parcel)
	{
		length = parcel.readLong();
		totalLength = parcel.readLong();
		speed = parcel.readString();
		downloadStartTime = parcel.readLong();
		dSpeed = parcel.readDouble();
		uiPercent = parcel.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(length);
		dest.writeLong(totalLength);
		dest.writeString(speed);
		dest.writeLong(downloadStartTime);
		dest.writeDouble(dSpeed);
		dest.writeDouble(uiPercent);
	}
}
