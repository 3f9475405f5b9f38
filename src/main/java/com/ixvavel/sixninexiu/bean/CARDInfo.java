/*
 * Plain record of an entry with two numeric ids, a name, a textual time, content and a numeric add
 * time; toString prints every field in declaration order for logging.
 */
package com.ixvavel.sixninexiu.bean;

public class CARDInfo {
	
	private long id; 
	private long rid; 
	private String name; 
	/**
	 * time is kept as a String while addtime is a long; nothing here converts between them or
	 * keeps them in step.
	 */
	private String time;
	private String content;
	private long addtime;
	
	public long getAddtime() {
		return addtime;
	}
	public String getContent() {
		return content;
	}
	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public long getRid() {
		return rid;
	}
	public String getTime() {
		return time;
	}
	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRid(long rid) {
		this.rid = rid;
	}
	public void setTime(String time) {
		this.time = time;
	}
	@Override
	public String toString() {
		return "CARDInfo [id=" + id + ", rid=" + rid + ", name=" + name
				+ ", time=" + time + ", content=" + content + ", addtime="
				+ addtime + "]";
	}
	
  

}
