/*
 * Describes one downloadable file by name, url, size and local path, plus a selection flag that
 * starts false.
 */
package app.model;

import app.core.data.util.StringUtil;

public class FileEntry {
    private boolean selected = false;

    private String name;

    private int size;

    private String url;

    private String localPath;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public FileEntry(){
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * True only when neither url nor name is reported empty by StringUtil.isEmpty; size and
     * localPath are not checked, so an entry with size 0 still counts as valid.
     */
    public boolean isValid() {
        return !StringUtil.isEmpty(url) && !StringUtil.isEmpty(name);
    }

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
