/*
 * Holds one novel's catalogue data plus per-list flags such as checked, inBookshelf and readTime,
 * with plain accessors; TopicBlock keeps a list of these. Objects come either from the no-argument
 * constructor, which keeps the field defaults, or from the all-fields constructor, whose argument
 * order does not follow the field order.
 */
package com.lzx.sdk.reader_business.entity;

public class Novel {


    /**
     * id is a long and novelId an int; both are stored and set separately, and nothing here links
     * one to the other.
     */
    private long id;
    private int novelId;
    private String title;
    private String introduction;
    private String desc;
    private int novelType;
    private String coverUrl;
    private String author;
    private int chapterCount;
    private int status;
    private int isFinish;
    private String copyright;
    private int isFree;
    private float utime;
    private int template;
    private String source;
    private String sourceUrl;
    /**
     * price is boxed with no default, so it is null until set, and unboxing it to int then throws
     * NullPointerException.
     */
    private Integer price;
    /**
     * These defaults survive only the no-argument constructor; the all-fields constructor
     * overwrites textCount, inBookshelf and readTime with its arguments, which may be null, and
     * never touches checked, so checked stays false.
     */
    private Boolean checked = false;
    private Long textCount = 0L;
    private Boolean inBookshelf = false;
    private Long readTime = 0L;

    /**
     * After template, the arguments run textCount, inBookshelf, readTime, source, sourceUrl,
     * price, while the fields declare source, sourceUrl and price before checked and textCount;
     * positional callers must follow this list, not the field list.
     */
    public Novel(long id, int novelId, String title, String introduction,
            String desc, int novelType, String coverUrl, String author,
            int chapterCount, int status, int isFinish, String copyright,
            int isFree, float utime, int template,Long textCount,Boolean inBookshelf,
            Long readTime,String source,String sourceUrl,Integer price) {
        this.id = id;
        this.novelId = novelId;
        this.title = title;
        this.introduction = introduction;
        this.desc = desc;
        this.novelType = novelType;
        this.coverUrl = coverUrl;
        this.author = author;
        this.chapterCount = chapterCount;
        this.status = status;
        this.isFinish = isFinish;
        this.copyright = copyright;
        this.isFree = isFree;
        this.utime = utime;
        this.template = template;
        this.textCount = textCount;
        this.inBookshelf = inBookshelf;
        this.readTime = readTime;
        this.source = source;
        this.sourceUrl = sourceUrl;
        this.price = price;
    }

    public Novel() {
    }

    public String getAuthor() {
        return this.author;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public Boolean getChecked() {
        return checked;
    }

    public String getCopyright() {
        return this.copyright;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getDesc() {
        return this.desc;
    }

    public long getId() {
        return this.id;
    }

    public Boolean getInBookshelf() {
        return inBookshelf;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public int getIsFinish() {
        return this.isFinish;
    }

    public int getIsFree() {
        return this.isFree;
    }

    public int getNovelId() {
        return this.novelId;
    }

    public int getNovelType() {
        return this.novelType;
    }

    public Integer getPrice() {
        return price;
    }

    public Long getReadTime() {
        return readTime;
    }

    public String getSource() {
        return source;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTemplate() {
        return this.template;
    }

    public Long getTextCount() {
        return textCount;
    }

    public String getTitle() {
        return this.title;
    }

    public float getUtime() {
        return this.utime;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Accepts null, after which getInBookshelf returns null rather than false.
     */
    public void setInBookshelf(Boolean inBookshelf) {
        this.inBookshelf = inBookshelf;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public void setNovelId(int novelId) {
        this.novelId = novelId;
    }

    public void setNovelType(int novelType) {
        this.novelType = novelType;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    /**
     * Accepts null, replacing the 0 default, so getTextCount then returns null.
     */
    public void setTextCount(Long textCount) {
        this.textCount = textCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUtime(float utime) {
        this.utime = utime;
    }
}
