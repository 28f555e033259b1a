/*
 * Holds eight device and request fields as strings: IMEI, device id, API version, longitude,
 * latitude, apps, os and nt. They can be written to and rebuilt from a Parcel. writeToParcel and
 * the Parcel constructor list the fields in the same order, which CREATOR depends on. The
 * no-argument constructor leaves every field null until the setters fill it, and each setter
 * stores its value as given.
 */
package com.mimeren.livewallpaper.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TuiaInfo  implements Parcelable{



    private String imei;
    private String device_id;
    private String api_version;
    /**
     * Longitude and latitude are kept as strings, so any number formatting or parsing is left to
     * whoever sets or reads them.
     */
    private String longitude;
    private String latitude;
    private String apps;
    private String os;
    private String nt;

    /**
     * Reads in the order imei, device_id, api_version, longitude, latitude, apps, os, nt, exactly
     * matching writeToParcel. With eight same-typed strings, a swap on one side alone would go
     * unnoticed at runtime and silently mix up values.
     */
    protected TuiaInfo(Parcel in) {
        imei = in.readString();
        device_id = in.readString();
        api_version = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        apps = in.readString();
        os = in.readString();
        nt = in.readString();
    }

    public TuiaInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imei);
        parcel.writeString(device_id);
        parcel.writeString(api_version);
        parcel.writeString(longitude);
        parcel.writeString(latitude);
        parcel.writeString(apps);
        parcel.writeString(os);
        parcel.writeString(nt);
    }

    public String getImei() {
        return imei;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getApi_version() {
        return api_version;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getApps() {
        return apps;
    }

    public String getOs() {
        return os;
    }

    public String getNt() {
        return nt;
    }

    public static Creator<TuiaInfo> getCREATOR() {
        return CREATOR;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setApps(String apps) {
        this.apps = apps;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR field; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<TuiaInfo> CREATOR = new Creator<TuiaInfo>() {
        @Override
        public TuiaInfo createFromParcel(Parcel in) {
            return new TuiaInfo(in);
        }

        @Override
        public TuiaInfo[] newArray(int size) {
            return new TuiaInfo[size];
        }
    };
}
