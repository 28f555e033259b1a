/*
 * Holds a category's image URL, id and title and passes them between components as a Parcelable.
 * writeToParcel writes the fields in the order imageUrl, cateId, cateTitle. The Parcel constructor
 * reads them back in that same order, and CREATOR uses it to rebuild beans and arrays.
 */
package com.mimeren.livewallpaper.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable category cell: the preview image, the category id and its title.
 */
public class CategoryBean implements Parcelable {

    private String imageUrl;
    private int cateId;
    private String cateTitle;

    public CategoryBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to only one
     * of the two, or at a different spot, moves every later value into the wrong field.
     */
    protected CategoryBean(Parcel in) {
        imageUrl = in.readString();
        cateId = in.readInt();
        cateTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeInt(cateId);
        dest.writeString(cateTitle);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    /**
     * Parcel calls this to rebuild beans, for example the one CategoryAdapter puts into a
     * fragment's arguments.
     */
    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCateTitle() {
        return cateTitle;
    }

    public void setCateTitle(String cateTitle) {
        this.cateTitle = cateTitle;
    }

    @Override
    public String toString() {
        return "CategoryBean{" +
                "imageUrl='" + imageUrl + '\'' +
                ", cateId=" + cateId +
                ", cateTitle='" + cateTitle + '\'' +
                '}';
    }
}
