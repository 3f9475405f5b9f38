package com.lzx.sdk.reader_widget.page;

/** A chapter of the catalogue list; the one being read is selected. */
public class ChapterItem extends TxtChapter {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
