/*
 * Holds one task or badge record as plain fields with matching getters and setters, plus a
 * toString that prints every field for logging. It is Serializable, so an instance can be written
 * to a stream and read back as long as serialVersionUID stays unchanged. Nothing checks or links
 * the fields, and each setter stores exactly what it is given.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class TaskBadge implements Serializable{
    /**
     * A fixed value, so serialized instances keep loading across builds while the field layout
     * stays compatible; changing it makes streams written with the old value fail to load.
     */
    private static final long serialVersionUID = 1L;
    private int amount; //奖励数量（勋章：三种全，飐秀币：1，积分：1，经验：1）
    private String desc; //描述
    private long finish_time; //勋章失效时间，秒
    private long id;
    private long long_time; //勋章有效时长，月
    private String name; //描述，任务提示语
    private long show_time; //勋章开始时间，秒
    private int sortby;
    private int status; //任务状态（ -1: 过期  0: 未完成（防止重做）  1: 已完成 2: 待颁发 3: 已颁发）
    /**
     * Kept as ready-made text; this class never derives it from show_time or finish_time, so
     * whoever sets those must also keep this value in step.
     */
    private String sur_time; //剩余时间
    private int type;
    private String url; //勋章资源ID

    public int getAmount() {
        return this.amount;
    }

    public String getDesc() {
        return this.desc;
    }

    public long getFinish_time() {
        return this.finish_time;
    }

    public long getId() {
        return this.id;
    }

    public long getLong_time() {
        return this.long_time;
    }

    public String getName() {
        return this.name;
    }

    public long getShow_time() {
        return this.show_time;
    }

    public int getSortby() {
        return this.sortby;
    }

    public int getStatus() {
        return this.status;
    }

    public String getSur_time() {
        return this.sur_time;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFinish_time(long finish_time) {
        this.finish_time = finish_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLong_time(long long_time) {
        this.long_time = long_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShow_time(long show_time) {
        this.show_time = show_time;
    }

    public void setSortby(int sortby) {
        this.sortby = sortby;
    }

    /**
     * Stores any int unchanged; values outside the listed states are not rejected here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setSur_time(String sur_time) {
        this.sur_time = sur_time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds one string from all twelve instance fields, in an order different from the
     * declarations; null strings print as null and unset numbers as 0.
     */
    public String toString() {
        return "taskBadge= {, id='" + this.id + "', name='" + this.name + "', amount='" + this.amount + "', url='" + this.url + "', desc='" + this.desc + "', type='" + this.type + "', sortby='" + this.sortby + "', status='" + this.status + "', show_time='" + this.show_time + "', sur_time='" + this.sur_time + "', finish_time='" + this.finish_time + "', long_time='" + this.long_time + '}';
    }
}
