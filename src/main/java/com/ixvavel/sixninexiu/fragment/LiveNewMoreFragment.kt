/*
 * Supplies a broadcast fragment whose whole view is the new-more layout, inflated without being
 * attached to the container.
 */
package com.ixvavel.sixninexiu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixvavel.sixninexiu.R

class LiveNewMoreFragment : BaseBroadcastFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ns_live_newmore_layout, container, false)
    }
}
