package com.ixvavel.sixninexiu.adapter.morevoice;

/**
 * 更多榜单、上下麦、禁音、禁麦接口标识
 */
public interface MoreVoiceMarker {
}
