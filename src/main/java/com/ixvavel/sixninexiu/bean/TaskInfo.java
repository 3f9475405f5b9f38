/*
 * Carries one draw task's values as five String fields with plain getters and setters; it is
 * neither Serializable nor given a toString.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * <p>Title:TaskInfo </p>
 * <p>Description: 抽奖任务</p>
*/

public class TaskInfo {
    private String draw;
    private String finish;
    /**
     * Held as a String like every field here, so any numeric use needs parsing by the caller,
     * which must also handle null.
     */
    private String give_num;
    private String task_title;
    private String taskid;

    public String getDraw() {
        return this.draw;
    }

    public String getFinish() {
        return this.finish;
    }

    public String getGive_num() {
        return this.give_num;
    }

    public String getTask_title() {
        return this.task_title;
    }

    public String getTaskid() {
        return this.taskid;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setGive_num(String give_num) {
        this.give_num = give_num;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }
}
