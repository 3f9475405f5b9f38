/*
 * Gson target for the comment notice response: a code, a message and a list of CommentInfo rows.
 * The fragment in this package accepts a body only when code is 200 and then appends data to its
 * list. Each CommentInfo carries the commenter, the comment text and time, the subject it refers
 * to, and optional nested DynamicInfoBean or video objects. DynamicInfoBean in turn nests an
 * InfoBean with the author's credit level and profile. Every class is a plain getter and setter
 * holder with no validation.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicNoticeComment implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * code : 200
	 * message : success
	 * data : [{"addtime":"2017-02-15 20:36:56","content":"你是最棒的!","subjectId":8101}]
	 */

	private int code;
	private String message;
	/**
	 * Null when the JSON has no data key, because Gson leaves the field unset rather than creating
	 * an empty list.
	 */
	private List<CommentInfo> data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<CommentInfo> getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(List<CommentInfo> data) {
		this.data = data;
	}

	/**
	 * One notice row. addtime and upnum stay strings as sent, with no parsing into dates or
	 * numbers.
	 */
	public static class CommentInfo {
		/**
		 * addtime : 2017-02-15 20:36:56
		 * content : 你是最棒的!
		 * headimage
		 * nickname
		 * subjectId : 8101
		 * uid
		 * type : 1
		 * passive
		 * 0:系统推送消息
		 * 1:有新的评论
		 * 2:有新的回复
		 * 3-视频审核通过
		 */

		private String addtime;
		private String content;
		private String headimage;
		private String nickname;
		private int subjectId;
		private String subjectTitle;
		private String uid;
		private int isAnchor ;
		private int passive;
		private String subjectImg;
		private int type;
		private String upnum;
		/**
		 * These nested objects are null whenever the JSON omits them, so readers must check before
		 * use.
		 */
		private DynamicInfoBean dynamicInfo;
		private VideoRoomBean.VideoInfo videoInfo;
		/**
		 * With the default Gson built in the fragment, this field maps to a JSON key spelled
		 * exactly MVInfo.
		 */
		private VideoRoomBean.VideoInfo MVInfo;

		public String getAddtime() {
			return addtime;
		}

		public String getContent() {
			return content;
		}

		public String getHeadimage() {
			return headimage;
		}

		public String getNickname() {
			return nickname;
		}

		public int getSubjectId() {
			return subjectId;
		}

		public String getUid() {
			return uid;
		}

		public int getPassive() {
			return passive;
		}

		public void setPassive(int passive) {
			this.passive = passive;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setHeadimage(String headimage) {
			this.headimage = headimage;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setSubjectId(int subjectId) {
			this.subjectId = subjectId;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}


		public String getSubjectTitle() {
			return subjectTitle;
		}

		public void setSubjectTitle(String subjectTitle) {
			this.subjectTitle = subjectTitle;
		}

		public String getSubjectImg() {
			return subjectImg;
		}

		public void setSubjectImg(String subjectImg) {
			this.subjectImg = subjectImg;
		}

		public String getUpnum() {
			return upnum;
		}

		public void setUpnum(String upnum) {
			this.upnum = upnum;
		}

		public VideoRoomBean.VideoInfo getVideoInfo() {
			return videoInfo;
		}

		public void setVideoInfo(VideoRoomBean.VideoInfo videoInfo) {
			this.videoInfo = videoInfo;
		}

		public VideoRoomBean.VideoInfo getMVInfo() {
			return MVInfo;
		}

		public void setMVInfo(VideoRoomBean.VideoInfo MVInfo) {
			this.MVInfo = MVInfo;
		}

		public DynamicInfoBean getDynamicInfo() {
			return dynamicInfo;
		}

		public void setDynamicInfo(DynamicInfoBean dynamicInfo) {
			this.dynamicInfo = dynamicInfo;
		}

		public int getIsAnchor() {
			return isAnchor;
		}

		public void setIsAnchor(int isAnchor) {
			this.isAnchor = isAnchor;
		}

		/**
		 * Details of the dynamic a comment belongs to. replynum, dynamicid, rid and upnum are
		 * strings, so Gson reads those values as text, while isplay and ispraise are ints.
		 */
		public static class DynamicInfoBean {
			/**
			 * isplay : 0
			 * content : 单色系,能 让人沉淀?
			 * addtime : 2017-04-01 14:29
			 * replynum : 0
			 * dynamicid : 1
			 * roomType : EVERYDAY
			 * ispraise : 0
			 * rid : 0
			 * upnum : 2
			 * info : {"creditLevel":3}
			 */

			private int isplay;
			private String content;
			private String addtime;
			private String replynum;
			private String dynamicid;
			private String roomType;
			private int ispraise;
			private String rid;
			private String upnum;
			/**
			 * Nested author data; null if the info key is missing.
			 */
			private InfoBean info;

			public int getIsplay() {
				return isplay;
			}

			public void setIsplay(int isplay) {
				this.isplay = isplay;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getAddtime() {
				return addtime;
			}

			public void setAddtime(String addtime) {
				this.addtime = addtime;
			}

			public String getReplynum() {
				return replynum;
			}

			public void setReplynum(String replynum) {
				this.replynum = replynum;
			}

			public String getDynamicid() {
				return dynamicid;
			}

			public void setDynamicid(String dynamicid) {
				this.dynamicid = dynamicid;
			}

			public String getRoomType() {
				return roomType;
			}

			public void setRoomType(String roomType) {
				this.roomType = roomType;
			}

			public int getIspraise() {
				return ispraise;
			}

			public void setIspraise(int ispraise) {
				this.ispraise = ispraise;
			}

			public String getRid() {
				return rid;
			}

			public void setRid(String rid) {
				this.rid = rid;
			}

			public String getUpnum() {
				return upnum;
			}

			public void setUpnum(String upnum) {
				this.upnum = upnum;
			}

			public InfoBean getInfo() {
				return info;
			}

			public void setInfo(InfoBean info) {
				this.info = info;
			}

			/**
			 * Author summary inside a dynamic: credit level, head image, uid and nickname.
			 */
			public static class InfoBean {
				/**
				 * creditLevel : 3
				 * headimage
				 * uid
				 * nickname
				 */

				private int creditLevel;
				private String headimage;
				private String uid;
				private String nickname;

				public int getCreditLevel() {
					return creditLevel;
				}

				public void setCreditLevel(int creditLevel) {
					this.creditLevel = creditLevel;
				}

				public String getHeadimage() {
					return headimage;
				}

				public void setHeadimage(String headimage) {
					this.headimage = headimage;
				}

				public String getUid() {
					return uid;
				}

				public void setUid(String uid) {
					this.uid = uid;
				}

				public String getNickname() {
					return nickname;
				}

				public void setNickname(String nickname) {
					this.nickname = nickname;
				}
			}
		}
	}
}
