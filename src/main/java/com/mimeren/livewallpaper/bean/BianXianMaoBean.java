/*
 * Holds a tri-state success flag and a nested BXMUrl made of an image URL and a redirect URL. The
 * success flag goes through a Parcel as a single byte, so null, true and false each survive the
 * round trip.
 */
package com.mimeren.livewallpaper.bean;

import android.os.Parcel;
import android.os.Parcelable;


public class BianXianMaoBean implements Parcelable{



    private BXMUrl returnValue;
    /**
     * A Boolean rather than a boolean, so "no value" stays null and is distinct from false.
     */
    private Boolean successed;

    protected BianXianMaoBean(Parcel in) {
        byte tmpSuccessed = in.readByte();
        // Decodes the byte that writeToParcel wrote: 0 gives null, 1 gives true, and any other
        // byte gives false. For example FALSE is written as 2; 2 is not 0, and 2 == 1 is false, so
        // FALSE comes back.
        successed = tmpSuccessed == 0 ? null : tmpSuccessed == 1;
    }

    public BianXianMaoBean() {

    }



    public BXMUrl getReturnValue() {
        return returnValue;
    }

    public Boolean getSuccessed() {
        return successed;
    }

    public static Creator<BianXianMaoBean> getCREATOR() {
        return CREATOR;
    }

    public void setReturnValue(BXMUrl returnValue) {
        this.returnValue = returnValue;
    }

    public void setSuccessed(Boolean successed) {
        this.successed = successed;
    }

    public static final Creator<BianXianMaoBean> CREATOR = new Creator<BianXianMaoBean>() {
        @Override
        public BianXianMaoBean createFromParcel(Parcel in) {
            return new BianXianMaoBean(in);
        }

        @Override
        public BianXianMaoBean[] newArray(int size) {
            return new BianXianMaoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Encodes null as 0, true as 1 and false as 2. This must stay in step with the decoding in
        // the Parcel constructor.
        parcel.writeByte((byte) (successed == null ? 0 : successed ? 1 : 2));
    }

    /**
     * Plain holder for the image URL and redirect URL. It does not implement Parcelable.
     */
    public static class BXMUrl {
        public String getImgUrl() {
            return imgUrl;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }


        private String imgUrl;
        private String redirectUrl;
    }
}
