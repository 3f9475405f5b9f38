/*
 * Holds a family's honor titles and its member list, and fills each member's role name from those
 * titles. handlerResult must run after both lists are set and before anything reads getmTypeName.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class FamilyData implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> honor;
	private List<FamilyMemberInfo> member;

	public List<String> getHonor() {
		return honor;
	}

	public List<FamilyMemberInfo> getMember() {
		return member;
	}
	
	/**
	 * Maps each member's mtype 1 to 6 onto honor index mtype minus one, e.g. mtype "3" takes
	 * honor.get(2). Any other number leaves mTypeName unchanged, and a null list makes it return
	 * at once. A null or non-numeric mtype throws NumberFormatException, and a honor list too
	 * short for the mtype throws IndexOutOfBoundsException; either one ends the loop with earlier
	 * members already named.
	 */
	public void handlerResult(){
	    if(honor==null||member==null){
	        return;
	    }
	    for(int i=0;i<member.size();i++){
	        FamilyMemberInfo info = member.get(i);
	        switch (Integer.parseInt(info.getMtype())) {
            case 1:
                info.setmTypeName(honor.get(0));
                break;
            case 2:
                info.setmTypeName(honor.get(1));
                break;
            case 3:
                info.setmTypeName(honor.get(2));
                break;
            case 4:
                info.setmTypeName(honor.get(3));
                break;
            case 5:
                info.setmTypeName(honor.get(4));
                break;
            case 6:
                info.setmTypeName(honor.get(5));
                break;

            default:
                break;
            }
	    }
	}

	public void setHonor(List<String> honor) {
		this.honor = honor;
	}

	public void setMember(List<FamilyMemberInfo> member) {
		this.member = member;
	}
	
	
	
	
}
