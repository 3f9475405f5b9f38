package com.ixvavel.sixninexiu.view.mzbanner.holder;

/** Makes a holder for each banner page. */
public interface BannerHolderCreator<VH extends BannerViewHolder> {
    VH createViewHolder();
}
