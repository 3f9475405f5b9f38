package com.lzx.sdk.reader_business.entity;

/** An entry of the category page's side bar and whether it is the chosen one. */
public class CategorySidebar {
    private String title;
    private boolean ischecked;

    public CategorySidebar(String title, boolean ischecked) {
        this.title = title;
        this.ischecked = ischecked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
