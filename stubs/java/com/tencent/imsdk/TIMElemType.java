// Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk): message element types.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, Face, GroupTips, GroupSystem, SNSTips, ProfileTips, Video
}
