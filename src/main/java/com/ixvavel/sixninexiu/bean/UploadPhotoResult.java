package com.ixvavel.sixninexiu.bean;

/**
 * 图片上传的返回: data 为上传后的图片地址 (photothumburl 等)。
 */
public class UploadPhotoResult extends BaseResultInfo {
    private DynamicPhotoInfo data;

    public DynamicPhotoInfo getData() {
        return data;
    }
}
