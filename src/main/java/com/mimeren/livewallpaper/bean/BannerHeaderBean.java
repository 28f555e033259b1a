/*
 * Holds one banner entry, made of an image URL, a link, an ad flag and a wallpaper id, all kept as
 * strings, and lets it travel in a Parcel. writeToParcel and the Parcel constructor use the same
 * field order, and CREATOR relies on that order to rebuild the object. The no-argument constructor
 * leaves every field null until the setters fill it.
 */
package com.mimeren.livewallpaper.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerHeaderBean  implements Parcelable {



    private String imgurl;
    private String link;
    private String isad;
    private String wallpaper_id;

    /**
     * Reads in the order writeToParcel writes: imgurl, link, isad, wallpaper_id. Reordering only
     * one side would shift every value into the wrong field.
     */
    protected BannerHeaderBean(Parcel in) {
        imgurl = in.readString();
        link = in.readString();
        isad = in.readString();
        wallpaper_id = in.readString();
    }

    public BannerHeaderBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imgurl);
        parcel.writeString(link);
        parcel.writeString(isad);
        parcel.writeString(wallpaper_id);
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getLink() {
        return link;
    }

    public String getIsad() {
        return isad;
    }

    public String getWallpaper_id() {
        return wallpaper_id;
    }

    public static Creator<BannerHeaderBean> getCREATOR() {
        return CREATOR;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIsad(String isad) {
        this.isad = isad;
    }

    public void setWallpaper_id(String wallpaper_id) {
        this.wallpaper_id = wallpaper_id;
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR field to rebuild
     * instances; getCREATOR only returns it.
     */
    public static final Creator<BannerHeaderBean> CREATOR = new Creator<BannerHeaderBean>() {
        @Override
        public BannerHeaderBean createFromParcel(Parcel in) {
            return new BannerHeaderBean(in);
        }

        @Override
        public BannerHeaderBean[] newArray(int size) {
            return new BannerHeaderBean[size];
        }
    };
}
