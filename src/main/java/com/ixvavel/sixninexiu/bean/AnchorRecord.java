/*
 * Serializable anchor profile record keyed by a string uid, holding body measurements, favourites,
 * background and contact fields, almost all as free-form strings. Only sex is an int and birthday
 * a long. Nothing is parsed, checked or defaulted, so every string reads null and both numbers
 * read 0 until set. Each field has one getter and one setter that pass the value straight through.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/***
 * 主播个人资料
 *
 */
public class AnchorRecord implements Serializable{
	/**
	 * Pinned to 1 so serialized records still read back after compatible changes such as adding a
	 * field; changing a field's type breaks that.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Held as a String, unlike the long uid in AnchorVideo and AnchorViedoComment, so comparing
	 * ids across these beans needs a conversion.
	 */
	private String uid;
	private String blog;
	/**
	 * 性别
	 */
	private int sex;
	/**
	 * Height and weight are kept as text, so any unit or number format comes from whoever sets
	 * them.
	 */
	private String height;
	private String weight;
	/**
	 * 鞋的大小
	 */
	private String shoeSize; 
	/**
	 * 三围 
	 */
	private String BWH;
	/**
	 * 身份 
	 */
	private String trade;
	/**
	 * 兴趣爱好 
	 */
	private String speciality;
	/**
	 * 喜欢的明星 */
	private String favStar;
	/**
	 * 最喜欢的书籍 */
	private String favBook;
	/**
	 * 喜欢的运动 */
	private String favSport;
	/**
	 * 喜欢的电影 */
	private String favMovies;
	/**
	 * 喜爱的电视剧 */
	private String favTV;
	/**
	 * 喜欢的颜色 */
	private String favColor;
	/**
	 * 喜欢的音乐 */
	private String favMusic;
	/**
	 * 喜欢的食物 */
	private String favFood;
	/**
	 * 所属公司 */
	private String company;
	/**
	 * 头发的颜色 */
	private String hairColor;
	/*
	 *微博 
	 */
	private String microBlog; 
	/**
	 * 星座 
	 */
	private String horoscope;
	/**
	 * 生日 
	 */
	 private long birthday; 
	/**
	 * 血液类型 
	 */
	private String bloodType;
	/**
	 * 个人语录 
	 */
	private String motto;
	/**
	 * 家乡
	 */
	private String hometown;
	/**
	 * The field name is all capitals, so a bean introspector reports the property as "BWH" and not
	 * "bWH".
	 */
	public String getBWH() {
		return BWH;
	}
	/**
	 * The long carries no unit or epoch in this class; callers must agree on its meaning before
	 * comparing or formatting it.
	 */
	public long getBirthday() {
		return birthday;
	}
	public String getBlog() {
		return blog;
	}
	public String getBloodType() {
		return bloodType;
	}
	public String getCompany() {
		return company;
	}
	public String getFavBook() {
		return favBook;
	}
	public String getFavColor() {
		return favColor;
	}
	public String getFavFood() {
		return favFood;
	}
	public String getFavMovies() {
		return favMovies;
	}
	public String getFavMusic() {
		return favMusic;
	}
	public String getFavSport() {
		return favSport;
	}
	public String getFavStar() {
		return favStar;
	}
	public String getFavTV() {
		return favTV;
	}
	public String getHairColor() {
		return hairColor;
	}
	public String getHeight() {
		return height;
	}
	public String getHometown() {
		return hometown;
	}
	public String getHoroscope() {
		return horoscope;
	}
	/**
	 * The field note above microBlog is a plain block comment rather than a doc comment, so unlike
	 * the other field notes it does not appear in generated Javadoc.
	 */
	public String getMicroBlog() {
		return microBlog;
	}
	public String getMotto() {
		return motto;
	}
	/**
	 * Returned as the raw int; no values are defined in this class, so turning it into a label is
	 * up to the caller.
	 */
	public int getSex() {
		return sex;
	}
	public String getShoeSize() {
		return shoeSize;
	}
	public String getSpeciality() {
		return speciality;
	}
	public String getTrade() {
		return trade;
	}
	public String getUid() {
		return uid;
	}
	public String getWeight() {
		return weight;
	}
	public void setBWH(String bWH) {
		// No "this." is needed here because the parameter bWH differs in case from the field BWH.
		BWH = bWH;
	}
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public void setBlog(String blog) {
		this.blog = blog;
	}
	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setFavBook(String favBook) {
		this.favBook = favBook;
	}
	public void setFavColor(String favColor) {
		this.favColor = favColor;
	}
	public void setFavFood(String favFood) {
		this.favFood = favFood;
	}
	public void setFavMovies(String favMovies) {
		this.favMovies = favMovies;
	}
	public void setFavMusic(String favMusic) {
		this.favMusic = favMusic;
	}
	public void setFavSport(String favSport) {
		this.favSport = favSport;
	}
	public void setFavStar(String favStar) {
		this.favStar = favStar;
	}
	public void setFavTV(String favTV) {
		this.favTV = favTV;
	}
	public void setHairColor(String hairColor) {
		this.hairColor = hairColor;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
	}
	public void setMicroBlog(String microBlog) {
		this.microBlog = microBlog;
	}
	public void setMotto(String motto) {
		this.motto = motto;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setShoeSize(String shoeSize) {
		this.shoeSize = shoeSize;
	}
	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}
	public void setTrade(String trade) {
		this.trade = trade;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	
}
