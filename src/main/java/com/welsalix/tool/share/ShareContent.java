/*
 * Serializable holder for what is shared: a description, a title, a bitmap, a url, an image path
 * and the ShareType, each set and read through plain accessors. The share panel keeps one of these
 * and passes it, with its ShareType, to the share call for the chosen platform.
 */
package com.welsalix.tool.share;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareContent implements Serializable {
     private String mDescription;
     private String mTitle;
     private Bitmap mImg;
     private String mUrl;
     /**
      * The image path is read and written only through getThumbmail and setThumbmail, not through
      * accessors named after the field.
      */
     private String mImgPath;
     /**
      * The share panel reads this and passes it as a separate argument, together with this object,
      * to each share call.
      */
     private ShareType mShareType;

    public ShareType getShareType() {
        return mShareType;
    }

    public void setShareType(ShareType mShareType) {
        this.mShareType = mShareType;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Bitmap getImg() {
        return mImg;
    }

    public void setImg(Bitmap mImg) {
        this.mImg = mImg;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getThumbmail() {
        return mImgPath;
    }

    public void setThumbmail(String mImgPath) {
        this.mImgPath = mImgPath;
    }

    @Override
    public String toString() {
        return "ShareContent{" +
                "mDescription='" + mDescription + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mImg=" + mImg +
                ", mUrl='" + mUrl + '\'' +
                ", mImgPath='" + mImgPath + '\'' +
                ", mShareType=" + mShareType +
                '}';
    }
}
