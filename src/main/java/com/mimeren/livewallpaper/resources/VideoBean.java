/*
 * Describes one video entry: id, name, size, play count, sound flag, file url, vertical and
 * horizontal picture urls, preview url, local uri, ad fields, and the selected and in-use flags.
 * The file url alone decides equality. The Parcel methods copy every field in a fixed order so the
 * bean can travel in Intents or Bundles. getPreviewVideoUrl chooses which of the local, preview
 * and file sources to play from.
 */
package com.mimeren.livewallpaper.resources;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mimeren.livewallpaper.net.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Description：视频信息基类
 */
public class VideoBean extends Observable implements Comparable<VideoBean>, Parcelable {

    private long id;
    //播放量
    private String play_times;
    private String name;
    private String size;
    /**
     * 是否有声音
     */
    private boolean hasVoice;
    /**
     * 视频文件的url
     */
    private String fileUrl;
    /**
     * 竖屏图片
     */
    private String vimageUrl;
    /**
     * 横屏图片
     */
    private String himageUrl;
    /**
     * 视频文件预览的url
     * 当此url不为空时，预览使用previewUrl
     */
    private String previewUrl;
    /**
     * 本地视频uri
     * 当此url不为空时，预览使用localUri
     */
    private String localUri;
    //是否是广告条
    private String isad;
    //广告图片下载地址
    private String imgUrl;
    //广告点击地址
    private String adUrl;
    /**
     * The selected and in-use flags travel in the Parcel with the other fields but play no part in
     * equals.
     */
    private boolean selected;
    //正在使用的标识
    private boolean using;

    @Override
    protected void subscribeActual(Observer observer) {

    }

    /**
     * Identity is the file url alone. Two entries with the same url, or both with a null url, are
     * equal whatever their other fields hold, so indexOf or contains on a list finds an entry by
     * url.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof VideoBean)) {
            return false;
        } else{
            if(!TextUtils.equals(((VideoBean) obj).getFileUrl(), getFileUrl())) {
                return false;
            }
        }
        return true;
    }

    public VideoBean() {
    }

    public String getIsad() {
        return isad;
    }

    public void setIsad() {
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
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

    public String getPlay_times() {
        return play_times;
    }

    public void setPlay_times(String play_times) {
        this.play_times = play_times;
    }

    /**
     * Every pair compares as 0, so a stable sort such as Collections.sort leaves the list order
     * unchanged.
     */
    @Override
    public int compareTo(@NonNull VideoBean o) {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order and the read order in the Parcel constructor must match field for field: 15
     * values, with each boolean as one byte. A field added on one side only would shift every
     * later read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.isad);
        dest.writeString(this.size);
        dest.writeByte(this.hasVoice ? (byte) 1 : (byte) 0);
        dest.writeString(this.fileUrl);
        dest.writeString(this.vimageUrl);
        dest.writeString(this.himageUrl);
        dest.writeString(this.previewUrl);
        dest.writeString(this.localUri);
        dest.writeString(this.adUrl);
        dest.writeString(this.imgUrl);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.using ? (byte) 1 : (byte) 0);
        dest.writeString(this.play_times);
    }

    protected VideoBean(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.isad = in.readString();
        this.size = in.readString();
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.hasVoice = in.readByte() != 0;
        this.fileUrl = in.readString();
        this.vimageUrl = in.readString();
        this.himageUrl = in.readString();
        this.previewUrl = in.readString();
        this.localUri = in.readString();
        this.adUrl = in.readString();
        this.imgUrl = in.readString();
        this.selected = in.readByte() != 0;
        this.using = in.readByte() != 0;
        this.play_times = in.readString();
    }

    /**
     * Android uses this to rebuild beans, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel source) {
            return new VideoBean(source);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    //获取预览视频的url
    public String getPreviewVideoUrl() {
        // Takes the first non-empty source. A local uri is returned as it is. Otherwise
        // previewUrl, or fileUrl when previewUrl is empty, goes through
        // NetworkUtil.getVideoPreviewUrl. For example, with localUri null and previewUrl "", the
        // result comes from fileUrl.
        return !TextUtils.isEmpty(localUri) ? localUri
                : (TextUtils.isEmpty(previewUrl) ? NetworkUtil.getVideoPreviewUrl(fileUrl) : NetworkUtil.getVideoPreviewUrl(previewUrl));
    }

    /**
     * Setting this to null, as SubsectionResources.delete does, sends getPreviewVideoUrl to the
     * previewUrl or fileUrl branch.
     */
    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
}
