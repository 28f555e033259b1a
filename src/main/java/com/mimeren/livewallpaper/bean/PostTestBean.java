/*
 * Holds three strings, umac, url and id, and can be parcelled. writeToParcel and the Parcel
 * constructor use the same order, umac, url, id, which CREATOR relies on to rebuild the object.
 * The no-argument constructor leaves all three null until the setters fill them.
 */
package com.mimeren.livewallpaper.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PostTestBean  implements Parcelable {



    private String umac;
    private String url;
    private String id;

    /**
     * Reads umac, url and id in exactly the order writeToParcel writes them; swapping two lines on
     * one side only would exchange their values.
     */
    protected PostTestBean(Parcel in) {
        umac = in.readString();
        url = in.readString();
        id = in.readString();
    }

    public PostTestBean() {
    }

    public String getUmac() {
        return umac;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public static Creator<PostTestBean> getCREATOR() {
        return CREATOR;
    }

    public void setUmac(String umac) {
        this.umac = umac;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(umac);
        parcel.writeString(url);
        parcel.writeString(id);
    }

    public static final Creator<PostTestBean> CREATOR = new Creator<PostTestBean>() {
        @Override
        public PostTestBean createFromParcel(Parcel in) {
            return new PostTestBean(in);
        }

        @Override
        public PostTestBean[] newArray(int size) {
            return new PostTestBean[size];
        }
    };
}
