/*
 * Forwards image load and release calls to a swappable LoadStrategy. setStrategy must run before
 * load or release, because both call the strategy field directly and it starts null.
 */
package com.ixvavel.sixninexiu.loader;

import android.content.Context;

public final class ImageLoader2 {

    LoadStrategy strategy;

    public <T extends ImageRequest> void release(Context context, T request) {
        strategy.clear(context, request);
    }

    public <T extends ImageRequest> void load(Context context, T request) {
        strategy.load(context, request);
    }

    public void setStrategy(LoadStrategy strategy) {
        Preconditions.checkNotNull(strategy, "setLoadStrategy strategy = null");
        this.strategy = strategy;
    }

    public LoadStrategy getStrategy() {
        return strategy;
    }
}
