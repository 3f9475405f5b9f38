/*
 * An empty fragment that only inherits BaseBroadcastFragment, adding nothing.
 */
package com.ixvavel.sixninexiu.fragment;

public class DynamicFollowFragment extends BaseBroadcastFragment {

}
