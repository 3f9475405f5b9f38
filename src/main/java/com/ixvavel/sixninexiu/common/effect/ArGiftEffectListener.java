package com.ixvavel.sixninexiu.common.effect;

import com.ixvavel.sixninexiu.bean.ChatMessage;

/**
 * Told by GiftEffectManager when the next AR gift is to be shown and when the last one has ended.
 */
public interface ArGiftEffectListener {
    void showArGift(ChatMessage message);

    void removeArGiftEffect();
}
