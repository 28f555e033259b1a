/*
 * Carries an int update flag, an engine version string and an update URL, parcelled in the order
 * isupdate, engineversion, updateurl. The only declared constructor takes a Parcel, so there is no
 * no-argument constructor. The CREATOR builds instances from parcels.
 */
package com.mimeren.livewallpaper.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EngeenUpdateBean implements Parcelable {



    private int isupdate;
    private String engineversion;
    private String updateurl;

    protected EngeenUpdateBean(Parcel in) {
        // The int is read first, then the two strings, mirroring writeToParcel; changing the order
        // on one side only would corrupt the values.
        isupdate = in.readInt();
        engineversion = in.readString();
        updateurl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written as a full int, not a byte, so any value the setter stores survives the round
        // trip unchanged.
        parcel.writeInt(isupdate);
        parcel.writeString(engineversion);
        parcel.writeString(updateurl);
    }

    public int getIsupdate() {
        return isupdate;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public static Creator<EngeenUpdateBean> getCREATOR() {
        return CREATOR;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public static final Creator<EngeenUpdateBean> CREATOR = new Creator<EngeenUpdateBean>() {
        @Override
        public EngeenUpdateBean createFromParcel(Parcel in) {
            return new EngeenUpdateBean(in);
        }

        @Override
        public EngeenUpdateBean[] newArray(int size) {
            return new EngeenUpdateBean[size];
        }
    };

    public String getEngineversion() {
        return engineversion;
    }

    public void setEngineversion(String engineversion) {
        this.engineversion = engineversion;
    }
}
