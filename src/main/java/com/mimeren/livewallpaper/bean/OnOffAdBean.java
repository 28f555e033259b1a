/*
 * Holds a nullable on/off status and an app version string. They are parcelled as one status byte
 * followed by the version, so null, true and false each survive a round trip.
 */
package com.mimeren.livewallpaper.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OnOffAdBean implements Parcelable{



    /**
     * A Boolean so that a missing status stays null and is not read as false.
     */
    private Boolean status;
    private String appversion;

    protected OnOffAdBean(Parcel in) {
        byte tmpStatus = in.readByte();
        // 0 gives null and 1 gives true; any other byte, including the 2 written for false, gives
        // false.
        status = tmpStatus == 0 ? null : tmpStatus == 1;
        appversion = in.readString();
    }

    public OnOffAdBean() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Byte codes 0 for null, 1 for true and 2 for false, matched by the Parcel constructor.
        // The version string follows the status byte.
        parcel.writeByte((byte) (status == null ? 0 : status ? 1 : 2));
        parcel.writeString(appversion);
    }

    public Boolean getStatus() {
        return status;
    }

    public String getAppversion() {
        return appversion;
    }

    public static Creator<OnOffAdBean> getCREATOR() {
        return CREATOR;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public static final Creator<OnOffAdBean> CREATOR = new Creator<OnOffAdBean>() {
        @Override
        public OnOffAdBean createFromParcel(Parcel in) {
            return new OnOffAdBean(in);
        }

        @Override
        public OnOffAdBean[] newArray(int size) {
            return new OnOffAdBean[size];
        }
    };
}
