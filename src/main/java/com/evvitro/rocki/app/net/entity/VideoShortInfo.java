/*
 * Describes one short video by id strings, network address, file name, time, type, thumbnail and
 * nickname, plus a selection flag, and makes it Parcelable so it can pass between Android
 * components. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR
 * ties them together for the platform.
 */
package com.evvitro.rocki.app.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoShortInfo implements Parcelable {
	public String vid;
    public String mid;
	public String networkaddress;
	public String filename;
	public String opttime;
	public String type;
	public String thumbnails;
	public String nickname;
	public boolean isSelected;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getNetworkaddress() {
		return networkaddress;
	}

	public void setNetworkaddress(String networkaddress) {
		this.networkaddress = networkaddress;
	}

	public String getOpttime() {
		return opttime;
	}

	public void setOpttime(String opttime) {
		this.opttime = opttime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
	public int describeContents() {
		return 0;
	}

    /**
     * Gives access to the same CREATOR instance declared below.
     */
    public static Creator<VideoShortInfo> getCreator() {
        return CREATOR;
    }

    /**
     * Writes the eight strings in a fixed order and then the flag as one byte; the Parcel
     * constructor reads back in exactly this order, so adding, removing or reordering a field here
     * needs the same change there or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vid);
        dest.writeString(this.mid);
        dest.writeString(this.networkaddress);
        dest.writeString(this.filename);
        dest.writeString(this.opttime);
        dest.writeString(this.type);
        dest.writeString(this.thumbnails);
        dest.writeString(this.nickname);
        // True is written as byte 1 and false as byte 0.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public VideoShortInfo() {
    }

    protected VideoShortInfo(Parcel in) {
        this.vid = in.readString();
        this.mid = in.readString();
        this.networkaddress = in.readString();
        this.filename = in.readString();
        this.opttime = in.readString();
        this.type = in.readString();
        this.thumbnails = in.readString();
        this.nickname = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written above.
        this.isSelected = in.readByte() != 0;
    }

    /**
     * createFromParcel hands the Parcel to the protected constructor, and newArray allocates a
     * typed array of the requested size.
     */
    public static final Parcelable.Creator<VideoShortInfo> CREATOR = new Parcelable.Creator<VideoShortInfo>() {
        @Override
        public VideoShortInfo createFromParcel(Parcel source) {
            return new VideoShortInfo(source);
        }

        @Override
        public VideoShortInfo[] newArray(int size) {
            return new VideoShortInfo[size];
        }
    };
}
