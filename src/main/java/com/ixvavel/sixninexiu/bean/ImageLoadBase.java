package com.ixvavel.sixninexiu.bean;

/** The upload result handed to a web page's upLoadImgResult: the code and the uploaded image's URL. */
public class ImageLoadBase {
    private int code;
    private String imgurl;

    public ImageLoadBase(int code, String imgurl) {
        this.code = code;
        this.imgurl = imgurl;
    }

    public int getCode() {
        return code;
    }

    public String getImgurl() {
        return imgurl;
    }
}
