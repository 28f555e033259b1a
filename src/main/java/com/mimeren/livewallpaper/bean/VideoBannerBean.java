/*
 * Describes one video wallpaper: id, name, size, voice and ad flags, a file URL, vertical and
 * horizontal image URLs, a preview URL and an optional local copy, plus two UI state flags,
 * selected and using. Identity follows fileUrl alone. equals and hashCode both use only that
 * field, so two beans for the same file count as one in sets and list lookups even when their
 * other fields differ. getPreviewVideoUrl chooses the address to play, preferring the local copy
 * and otherwise building a network preview address through NetworkUtil. All fields, including the
 * UI state flags, travel through a Parcel in a fixed order.
 */
package com.mimeren.livewallpaper.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mimeren.livewallpaper.net.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class VideoBannerBean extends Observable<VideoBannerBean>  implements Comparable<VideoBannerBean> , Parcelable{

    private long   id;
    private String  name;
    private String  size;
    private boolean hasVoice;
    private boolean isad;
    private String  fileUrl;

    private String  vimageUrl;
    private String  himageUrl;

    private String  previewUrl;

    /**
     * When this is neither null nor empty, getPreviewVideoUrl returns it as is, ahead of any
     * network address.
     */
    private String localUri;

    /**
     * The selected and using flags are written to the parcel but play no part in equality.
     */
    private boolean selected;

    private boolean  using;


    public VideoBannerBean() {}

    @Override
    protected void subscribeActual(Observer observer) {

    }

    @Override
    public int compareTo(@NonNull VideoBannerBean o) {
        return 0;
    }

    /**
     * Compares only fileUrl, using TextUtils.equals. id, name, size and the state flags are
     * ignored, so a selected and an unselected bean for the same file are equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals=false;
        if(obj == this){
            equals=true;
        }else if(obj instanceof VideoBannerBean){
            // Two beans without a fileUrl are equal too; hashCode follows the same fileUrl.
            if(TextUtils.equals(((VideoBannerBean )obj).getFileUrl(), getFileUrl()))
                equals=true;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // A null fileUrl gives 0, so every bean without a file URL shares one hash bucket.
        return fileUrl == null ? 0 : fileUrl.hashCode();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isHasVoice() {
        return hasVoice;
    }

    public boolean isIsad() {
        return isad;
    }

    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
    }

    public void setIsad(boolean isad) {
        this.isad = isad;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getVimageUrl() {
        return vimageUrl;
    }

    public void setVimageUrl(String vimageUrl) {
        this.vimageUrl = vimageUrl;
    }

    public String getHimageUrl() {
        return himageUrl;
    }

    public void setHimageUrl(String himageUrl) {
        this.himageUrl = himageUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getLocalUri() {
        return localUri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isUsing() {
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    /**
     * Reads in the same order writeToParcel writes. isad comes last in both, not next to hasVoice
     * where the field is declared, so the two orders must be changed together.
     */
    protected VideoBannerBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        size = in.readString();
        // Booleans travel as bytes; any non-zero byte reads back as true.
        hasVoice = in.readByte() != 0;
        fileUrl = in.readString();
        vimageUrl = in.readString();
        himageUrl = in.readString();
        previewUrl = in.readString();
        localUri = in.readString();
        selected = in.readByte() != 0;
        using = in.readByte() != 0;
        isad = in.readByte() != 0;
    }

    public static final Creator<VideoBannerBean> CREATOR = new Creator<VideoBannerBean>() {
        @Override
        public VideoBannerBean createFromParcel(Parcel in) {
            return new VideoBannerBean(in);
        }

        @Override
        public VideoBannerBean[] newArray(int size) {
            return new VideoBannerBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly: id, name, size,
        // hasVoice, the five strings, then selected, using and isad.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeByte((byte) (hasVoice ? 1 : 0));
        dest.writeString(fileUrl);
        dest.writeString(vimageUrl);
        dest.writeString(himageUrl);
        dest.writeString(previewUrl);
        dest.writeString(localUri);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (using ? 1 : 0));
        dest.writeByte((byte) (isad ? 1 : 0));
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. For example, with no localUri and previewUrl
     * "p.mp4", the result is NetworkUtil.getVideoPreviewUrl("p.mp4"). With no localUri and no
     * previewUrl, fileUrl is passed instead. With localUri "/v.mp4", that string is returned
     * without calling NetworkUtil.
     */
    public String getPreviewVideoUrl() {

        return !TextUtils.isEmpty(localUri)?localUri
                :TextUtils.isEmpty(previewUrl)?NetworkUtil.getVideoPreviewUrl(fileUrl):NetworkUtil.getVideoPreviewUrl(previewUrl);
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
}
