/*
 * Plain holder for one item's timing, naming, image, URL and progress fields. It has a getter and
 * setter for each field and no other logic.
 */
package com.ixvavel.sixninexiu.bean;

public class SpecialBean {

    private String   addtime;
    private String   fileName;
    private String   name;
    private String   photoUrl;
    /**
     * progress and showtime are ints that start at 0, while addtime is a String, so time values in
     * this class come in two different forms.
     */
    private int      progress;
    private int      showtime;
    private String   url;
    
    public String getAddtime() {
        return addtime;
    }
    public String getFileName() {
        return fileName;
    }
    public String getName() {
        return name;
    }
    public String getPhotoUrl() {
        return photoUrl;
    }
    public int getProgress() {
        return progress;
    }
    public int getShowtime() {
        return showtime;
    }
    public String getUrl() {
        return url;
    }
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }
    public void setShowtime(int showtime) {
        this.showtime = showtime;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    
}
