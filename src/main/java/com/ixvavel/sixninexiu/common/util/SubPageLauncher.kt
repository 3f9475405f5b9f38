/*
 * Opens screens hosted by SubPageActivity, each named by the fragment class it shows, with
 * optional Bundle arguments, and skips the launch when the context is null. openWatchHistory and
 * openSearch also send a statistics event. addFragmentToContainer instead adds a fragment straight
 * into a container view of the given activity.
 */
package com.ixvavel.sixninexiu.common.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.ixvavel.sixninexiu.activity.SubPageActivity
import com.ixvavel.sixninexiu.bean.FamilyHallInfo
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil
import com.ixvavel.sixninexiu.fragment.DynamicSquareFragment2
import com.ixvavel.sixninexiu.fragment.FamilyDetailFragment
import com.ixvavel.sixninexiu.fragment.MBVoiceLiveStartFragment
import com.ixvavel.sixninexiu.fragment.RankParentFragment
import com.ixvavel.sixninexiu.fragment.SearchFragment
import com.ixvavel.sixninexiu.fragment.WatchHistoryFragment

object SubPageLauncher {

    /**
     * A new DynamicSquareFragment2 is added on each call, so two calls stack two instances in the
     * container; commit applies the transaction asynchronously.
     */
    fun addFragmentToContainer(context: FragmentActivity, id: Int) {
        context.supportFragmentManager.beginTransaction().apply {
            add(id, DynamicSquareFragment2.newInstance())
            commit()
        }
    }

    fun openWatchHistory(context: Context?) {
        context?.let { SubPageActivity.start(it, null, WatchHistoryFragment::class.java) }
        // The event is tracked outside the let, so it is sent even when context is null.
        StatisticsUtil.trackEvent( "91116")
    }

    fun openSearch(context: Context?) {
        context?.let { SubPageActivity.start(it, null, SearchFragment::class.java) }
        StatisticsUtil.trackEvent( "91100")
    }

    fun openRank(context: Context?) {
        context?.let { SubPageActivity.start(it, null, RankParentFragment::class.java) }
    }

    fun openFamilyHall(context: Context?, myFamily: Boolean, familyHallInfo: FamilyHallInfo?) {
        // Nothing opens without familyHallInfo; otherwise the Intent carries the fragment class
        // under 'CLASSFRAMENT' and a Bundle holding myFamily and the info under 'bundle'.
        familyHallInfo ?: return
        val intent = Intent(context, SubPageActivity::class.java).apply {
            putExtra("CLASSFRAMENT", FamilyDetailFragment::class.java)
            putExtra("bundle", Bundle().apply {
                putBoolean("myFamily", myFamily)
                putSerializable("familyHallInfo", familyHallInfo)
            })
        }
        context?.startActivity(intent)
    }

    fun openVoiceLiveStart(context: Context?, gifGiftNum: Int) {
        context?.let {
            // gifGiftNum becomes the fragment's argument under
            // MBVoiceLiveStartFragment.liveTypeKey.
            SubPageActivity.start(it, Bundle().apply { putInt(MBVoiceLiveStartFragment.liveTypeKey, gifGiftNum) }, MBVoiceLiveStartFragment::class.java)
        }
    }
}
