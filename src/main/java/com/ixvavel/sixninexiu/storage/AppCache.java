/*
 * Holds five public static mutable collections, two lists and three string-keyed maps, that live
 * as long as the process and are shared by whatever code reads or writes them.
 */
package com.ixvavel.sixninexiu.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCache {

	public static Map<String,Integer> intValues = new HashMap<String, Integer>();
	public static List<String> stringList = new ArrayList<String>();
	public static Map<String,String> stringValues = new HashMap<String, String>();
	public static Map<String, Integer> intCounts = new HashMap<String, Integer>();
	public static List<String> stringKeys = new ArrayList<String>();

}
