package com.ixvavel.sixninexiu.bean;

/** Reply of an image upload: the stored image's address. */
public class ImageSuccessfullyUploadBean extends BaseResultInfo {
    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }
}
