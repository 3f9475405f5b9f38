/*
 * Holds one user's profile as plain mutable state. The state covers identity strings, several head
 * image URLs, level and count numbers, location and birthday text, a follow flag, and nested lists
 * of LabelBean and BadgeListBean objects. Every accessor reads or writes one field directly, with
 * no checks, conversion or defaults, so nulls and out-of-range numbers pass through unchanged.
 * Lists and nested beans are stored and returned by reference, so a caller that edits a returned
 * list edits this bean's state. BadgeListBean, the one nested type defined here, is a second flat
 * holder for a single badge entry.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares Serializable without a serialVersionUID, so the runtime computes one from the class
 * shape. Adding, removing or retyping any field changes that value, and earlier serialized copies
 * then no longer read back. Java serialization of an instance also needs every non-null object it
 * references, including each LabelBean held, to be Serializable.
 */
public class PersonalInfoBean implements Serializable{
	private String uid;
	private String nickname;
	private String headimage;
	private String headimage200;
	private String headimage120;
	private String headimage0;
	private String rid;
	/**
	 * level is an int, while userlevel is a separate long field further down. The two are read and
	 * written independently, and nothing keeps them in step.
	 */
	private int level;
	private int oneself;
	private String identity;
	private int showTag;
	/**
	 * The list fields start as null, not empty, until a setter or deserializer fills them, so
	 * readers must null-check before iterating.
	 */
	private List<String> backimg;
	private List<LabelBean> label;
	private List<LabelBean> interest;
	/**
	 * Unlike label and interest, trade holds a single LabelBean. dynamicImg reuses the LabelBean
	 * type rather than being a plain string list like backimg.
	 */
	private LabelBean trade;
	private List<LabelBean> dynamicImg;
	private String remark_name;

	public int getHeadimgAuth() {
		return headimgAuth;
	}

	public void setHeadimgAuth(int headimgAuth) {
		this.headimgAuth = headimgAuth;
	}

	/**
	 * Declaring the field after its accessors has no effect on them. headimgAuth is a plain int
	 * that reads as 0 until set.
	 */
	private int headimgAuth;
	private String headframe;
	private String familyBadge;

	private String toRid;//房间id

	private String room_type;

	public String getToRid() {
		return toRid;
	}

	public void setToRid(String toRid) {
		this.toRid = toRid;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getFamilyBadge() {
		return familyBadge;
	}

	public void setFamilyBadge(String familyBadge) {
		this.familyBadge = familyBadge;
	}

	/**
	 * Static nested, so it holds no reference to an enclosing PersonalInfoBean and can be created
	 * on its own. It is Serializable, which lets badgeList take part in the outer bean's
	 * serialization, and it also has no declared serialVersionUID.
	 */
	public static class BadgeListBean implements Serializable{
		/**
		 * id is a long and status is an int. Both default to 0 when never set, which cannot be
		 * told apart from an explicit 0.
		 */
		private long id;
		private String url;
		private String name;
		private String desc;
		private int status;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	private List<BadgeListBean> badgeList;
	private String signature;
	private String constellat;
	private String province;
	private String city;
	/**
	 * age is stored as given, next to the birthday text. Nothing derives one from the other.
	 */
	private int age;
	private String sex;
	private int fansNum;
	private String birthday;
	/**
	 * The boolean getter is named isIsfollow because the field itself is named isfollow. JavaBeans
	 * introspection derives the property name isfollow from that getter, so renaming either the
	 * field or the getter changes the property that such tools see.
	 */
	private boolean	isfollow;
	private long userlevel;
	private String accountid;

	public List<String> getBackimg() {
		return backimg;
	}

	public void setBackimg(List<String> backimg) {
		this.backimg = backimg;
	}

	public List<LabelBean> getLabel() {
		return label;
	}

	public void setLabel(List<LabelBean> label) {
		this.label = label;
	}

	public List<LabelBean> getInterest() {
		return interest;
	}

	public void setInterest(List<LabelBean> interest) {
		this.interest = interest;
	}

	public LabelBean getTrade() {
		return trade;
	}

	public void setTrade(LabelBean trade) {
		this.trade = trade;
	}

	public List<LabelBean> getDynamicImg() {
		return dynamicImg;
	}

	public void setDynamicImg(List<LabelBean> dynamicImg) {
		this.dynamicImg = dynamicImg;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public int getShowTag() {
		return showTag;
	}

	public void setShowTag(int showTag) {
		this.showTag = showTag;
	}

	public long getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(long userlevel) {
		this.userlevel = userlevel;
	}

	public boolean isIsfollow() {
		return isfollow;
	}

	public void setIsfollow(boolean isfollow) {
		this.isfollow = isfollow;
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

	public String getRemark_name() {
		return remark_name;
	}

	public void setRemark_name(String remark_name) {
		this.remark_name = remark_name;
	}

	public void setNickname(String nickname) {
		this.nickname=nickname;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	public int getOneself() {
		return oneself;
	}
	public void setOneself(int oneself) {
		this.oneself = oneself;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	/**
	 * @return the headimage200
	 */
	public String getHeadimage200() {
		return headimage200;
	}
	/**
	 * @param headimage200 the headimage200 to set
	 */
	public void setHeadimage200(String headimage200) {
		this.headimage200 = headimage200;
	}
	/**
	 * @return the headimage0
	 */
	public String getHeadimage0() {
		return headimage0;
	}
	/**
	 * @param headimage0 the headimage0 to set
	 */
	public void setHeadimage0(String headimage0) {
		this.headimage0 = headimage0;
	}
	/**
	 * @return the rid
	 */
	public String getRid() {
		return rid;
	}
	/**
	 * @param rid the rid to set
	 */
	public void setRid(String rid) {
		this.rid = rid;
	}
	/**
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}
	/**
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}
	/**
	 * @return the constellat
	 */
	public String getConstellat() {
		return constellat;
	}
	/**
	 * @param constellat the constellat to set
	 */
	public void setConstellat(String constellat) {
		this.constellat = constellat;
	}
	/**
	 * @return the province
	 */
	public String getProvince() {
		return province;
	}
	/**
	 * @param province the province to set
	 */
	public void setProvince(String province) {
		this.province = province;
	}
	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}
	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * @return the age
	 */
	public int getAge() {
		return age;
	}
	/**
	 * @param age the age to set
	 */
	public void setAge(int age) {
		this.age = age;
	}
	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}
	/**
	 * @param sex the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}
	/**
	 * @return the fansNum
	 */
	public int getFansNum() {
		return fansNum;
	}
	/**
	 * @param fansNum the fansNum to set
	 */
	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}
	/**
	 * @return the birthday
	 */
	public String getBirthday() {
		return birthday;
	}
	/**
	 * @param birthday the birthday to set
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeadimage120() {
		return headimage120;
	}

	public void setHeadimage120(String headimage120) {
		this.headimage120 = headimage120;
	}

	public String getHeadframe() {
		return headframe;
	}

	public void setHeadframe(String headframe) {
		this.headframe = headframe;
	}

	public List<BadgeListBean> getBadgeList() {
		return badgeList;
	}

	public void setBadgeList(List<BadgeListBean> badgeList) {
		this.badgeList = badgeList;
	}
}
