/*
 * Friends live in memory only, keyed by uid, and each method is synchronized on the instance.
 */
package com.ixvavel.sixninexiu.im.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local contact list, by friend uid.
 */
public class FriendDao {

    /**
     * Insertion order is kept, so loadAll lists friends in the order they were first stored;
     * replacing a uid keeps its place.
     */
    private final Map<String, Friend> friends = new LinkedHashMap<>();

    public synchronized void insertOrReplace(Friend friend) {
        friends.put(friend.getUid(), friend);
    }

    public synchronized Friend load(String uid) {
        return friends.get(uid);
    }

    public synchronized void deleteByKey(String uid) {
        friends.remove(uid);
    }

    public synchronized List<Friend> loadAll() {
        return new ArrayList<>(friends.values());
    }
}
