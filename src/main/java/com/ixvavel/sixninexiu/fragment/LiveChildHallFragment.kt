/*
 * Shows a row of tab pages inside a ViewPager, with a tab strip indicator linked to it. The parent
 * tag and its list of child tags are read from the fragment arguments. Child tags with id -1
 * become a city hall page keyed by the stored province, and the others become a type pager page
 * keyed by their id. Selecting a page sends a statistics event chosen by tag id or name. Selecting
 * the id -1 tab while no province is known leads into an EasyPermissions location request, and a
 * denial is saved in AppConfig. Broadcasts from the base class can jump to a page or refresh the
 * tab titles for a new province.
 */
package com.ixvavel.sixninexiu.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.activity.SubPageActivity
import com.ixvavel.sixninexiu.application.NineShowApplication
import com.ixvavel.sixninexiu.bean.HomeTagInfo
import com.ixvavel.sixninexiu.common.AppConfig
import com.ixvavel.sixninexiu.common.stat.StatisticsUtil
import com.ixvavel.sixninexiu.common.util.CommonUtils
import com.ixvavel.sixninexiu.common.util.HallTagManager
import com.ixvavel.sixninexiu.common.util.LogHelper
import com.ixvavel.sixninexiu.common.util.Logger
import com.ixvavel.sixninexiu.view.DiscoveryPagerTipsTabSrip
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class LiveChildHallFragment : BaseBroadcastFragment(), View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private var rootView: View? = null
    private var bundle: Bundle? = null
    private var indicator: DiscoveryPagerTipsTabSrip? = null
    private var viewPager: ViewPager? = null
    private var iv_hall_back: View? = null
    private var adapter: TypePagerAdapter? = null
    private var tabBean: HomeTagInfo.DataBean? = null
    /**
     * Loaded from AppConfig when the view is built and set to true on denial; while true,
     * toAccessLocPer never shows the permission prompt again.
     */
    private var hasDenyReqLocPer: Boolean = false
    /**
     * Built once with the view; setTitle asks it for the tab names that match a province.
     */
    private var mHallTagManager: HallTagManager? = null

    override fun onClick(view: View) {
        if (CommonUtils.isTapThrottled600()) {
            return
        }
        when (view.id) {
            else -> {
            }
        }
    }

    /**
     * Province name last applied to the titles; setTitle compares the current province against it
     * and returns early when they are equal, so the titles refresh only on a change.
     */
    private var nearby = "附近"

    private val locPermissionList = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)

    @SuppressLint("ResourceAsColor")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs on every onCreateView, even when the cached rootView is returned, so nearby is
        // reset from AppConfig each time.
        nearby = AppConfig.getInstance().neary
        // The view is cached; a later onCreateView returns it without rebuilding the adapter,
        // listeners or starting page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_child_live_hall_layout, null)
            bundle = arguments
            Logger.logError(TAG, "--------" + arguments + "-----" + bundle)
            // Only this parent tag's name is used, to choose the starting page below.
            tabBean = bundle?.getParcelable<HomeTagInfo.DataBean>("tabBean")
            Logger.logError(TAG, "--------" + arguments + "-----" + tabBean?.name)
            initTitleBar()

            viewPager = rootView!!.findViewById<ViewPager>(R.id.moretab_viewPager)
            // A limit equal to the tab count keeps every created page alive, so switching tabs
            // does not rebuild them; tabList() reads the arguments again on each call.
            viewPager?.offscreenPageLimit = tabList().size
            indicator = rootView!!.findViewById<DiscoveryPagerTipsTabSrip>(R.id.moretab_indicator)
            iv_hall_back = rootView!!.findViewById(R.id.iv_hall_back)
            iv_hall_back?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    activity?.finish()
                }
            })

            mHallTagManager = HallTagManager(activity)
            // One adapter is built from the tab list read once here, so tabs added to the
            // arguments later never show. The pager uses this fragment's child fragment manager.
            adapter = TypePagerAdapter(childFragmentManager, tabList())
            viewPager?.adapter = adapter
            indicator?.setTextColors(R.color.white, R.color.hall_indcator_select)
            indicator?.setTabBackgrounds(R.drawable.fragment_live_tab_shape, R.drawable.fragment_live_tab_un_shape)
            indicator?.setTextSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_14))
            indicator?.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL)
            indicator?.setTextSelectSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_14))
            indicator?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    Logger.logDebug("-----------onPageSelected-------" + position)
                    // The size check keeps a position past the end of the list from reaching the
                    // list index.
                    if (tabList().size > position) uMStatistics(tabList()[position])
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
            indicator?.setViewPager(viewPager)
            // The loop does not stop at a match, so with duplicate names the last one wins; with
            // no match or a null tabBean the pager stays on page 0. Example: tabs A, B, C and
            // parent name B set page 1.
            for (i in 0 until tabList().size) {
                if (TextUtils.equals(tabBean?.name, tabList()[i].name)) {
                    viewPager!!.currentItem = i
                }
            }

            hasDenyReqLocPer = AppConfig.getInstance().isDenyReqLoc
        }
        return rootView
    }

    private fun initTitleBar() {
        lib.statusbar.util.StatusBarUtil2.setLightMode(activity)
        val ivSearch = rootView!!.findViewById<ImageView>(R.id.iv_hall_search)
        val ivHistoty = rootView!!.findViewById<ImageView>(R.id.iv_hall_history)
        // Both buttons open SubPageActivity and pass the fragment class to show under the
        // CLASSFRAMENT extra, then record a statistics event.
        ivSearch.setOnClickListener {
            val intent = Intent(activity, SubPageActivity::class.java)
            intent.putExtra("CLASSFRAMENT", SearchFragment::class.java)
            startActivity(intent)
            StatisticsUtil.trackEvent("91100")
        }
        ivHistoty.setOnClickListener {
            val intent = Intent(activity, SubPageActivity::class.java)
            intent.putExtra("CLASSFRAMENT", WatchHistoryFragment::class.java)
            startActivity(intent)
            StatisticsUtil.trackEvent("91116")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun requestLoc() {
        NineShowApplication.getInstance().initLocation()
    }


    /**
     * 传递过来的tagBean二级列表
     */
    private fun tabList(): List<HomeTagInfo.DataBean> {
        // A missing bundle or key gives an empty list, which leaves the adapter with zero pages.
        val list = bundle?.getParcelableArrayList<HomeTagInfo.DataBean>("subList")
        Logger.logError(TAG, "--------" + bundle + "-----" + list?.size)
        return list ?: listOf()
    }

    /**
     * Returning true makes the base class register the receiver for the actions added in
     * setBroadcastFilter and deliver them to onReceive.
     */
    override fun registerReceiver(): Boolean {
        return true
    }


    /**
     * The grant is handled through the AfterPermissionGranted annotation, which calls
     * toAccessLocPer again once all permissions are granted.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}

    /**
     * Location starts right away if access is already held; otherwise it is requested, unless an
     * earlier denial was recorded.
     */
    @AfterPermissionGranted(LOC_PERMISSION_REQUEST)
    private fun toAccessLocPer() {
        if (!checkLocPermisson()) {
            if (!hasDenyReqLocPer) {
                val string = getString(R.string.tips_miss_permisson)
                EasyPermissions.requestPermissions(this, string, LOC_PERMISSION_REQUEST, *locPermissionList)
            }
        } else {
            requestLoc()
        }
    }

    /**
     * Returns false when the fragment has no activity, so toAccessLocPer then takes the request
     * path.
     */
    fun checkLocPermisson() = activity?.let { EasyPermissions.hasPermissions(it, *locPermissionList) } ?: false

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        hasDenyReqLocPer = true
        Logger.logDebug("deny = " + "onPermissionsDenied = " + hasDenyReqLocPer)
        // Saved so that later instances read the denial back in onCreateView.
        AppConfig.getInstance().setDenyReqLoc(hasDenyReqLocPer)
    }

    inner class TypePagerAdapter(
            fm: FragmentManager,
            private val hallTags: List<HomeTagInfo.DataBean>
    ) :
            androidx.fragment.app.FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return hallTags.size
        }


        override fun getPageTitle(position: Int): CharSequence? {
            return hallTags[position].name
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position in the
         * child manager; after that the existing fragment is reused.
         */
        override fun getItem(position: Int): Fragment {
            val tagName = hallTags[position].name
            val tagId = hallTags[position].id
            LogHelper.logFormat("++++++" + tagName + "    -----  " + hallTags)
            var fragment: Fragment? = null
            // An id of -1 marks the city tab; every other id is passed as text to
            // LiveTypePagerFragment.
            if (tagId != -1) {
                fragment = LiveTypePagerFragment.instants(tagId.toString(), TAG)
            } else {
                val bundle = Bundle()
                fragment = CityHallFragment()
                // The province code is taken when the page is first built, so later province
                // changes do not reach the arguments of an existing page.
                bundle.putInt("province", CommonUtils.getProvinceCode(NineShowApplication.province))
                fragment!!.arguments = bundle
            }
            return fragment
        }
    }

    fun getCurrentItem(): Int {
        // Returns -1 while the view has not been built yet.
        return if (viewPager == null || adapter == null) {
            -1
        } else viewPager!!.currentItem
    }

    fun setTitle() {
        // Example: if the province is still the one already applied, nothing happens; otherwise it
        // is stored and the titles are replaced.
        if (nearby == NineShowApplication.province) return
        nearby = NineShowApplication.province
        if (adapter != null) {
            val k = mHallTagManager
            if (k != null) {
                val ss = k.getTagNames(nearby)
                // These titles from the tag manager replace the ones the adapter gives through
                // getPageTitle.
                indicator!!.setTitles(ss)
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    fun changePage(page: Int) {
        // ViewPager clamps the index to the range from 0 to the page count minus one.
        viewPager?.currentItem = page
    }

    private fun uMStatistics(bean: HomeTagInfo.DataBean) {
        // Each id branch except -1 returns after sending its event, so the name checks below run
        // only for id -1 and for ids not listed here.
        when (bean.id.toString()) {
            "-1" -> {
                // The location request happens only when no province is known yet.
                if (TextUtils.isEmpty(NineShowApplication.province)) toAccessLocPer()
                StatisticsUtil.trackEvent("91127")
            }
            "1" -> {
                StatisticsUtil.trackEvent("91131")
                return
            }
            "2" -> {
                StatisticsUtil.trackEvent("91130")
                return
            }
            "17" -> {
                StatisticsUtil.trackEvent("91125")
                return
            }
            "16" -> {
                StatisticsUtil.trackEvent("91128")
                return
            }
            "18" -> {
                StatisticsUtil.trackEvent("500012")
                return
            }
            "4" -> {
                StatisticsUtil.trackEvent("91126")
                return
            }
            "3" -> {
                StatisticsUtil.trackEvent("91129")
                return
            }
            "7" -> {
                // Id 7 sends a click event as well as the tracked event.
                StatisticsUtil.submitClickEvent(1, "91138", 1)
                StatisticsUtil.trackEvent("91138")
                return
            }
            "19" -> {
                StatisticsUtil.trackEvent("91003")
                return
            }
            else -> {
            }
        }

        //完善友盟统计关注中，热门
        when {
            // The tab name must match exactly for these events to be sent.
            TextUtils.equals(bean.name, "关注") -> {
                StatisticsUtil.trackEvent("91123")
            }
            TextUtils.equals(bean.name, "热门") -> {
                StatisticsUtil.trackEvent("91124")
            }
            else -> {

            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and runs the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onReceive(action: String, type: Int, bundle: Bundle) {
        when (action) {
            "action_login_success" -> {

            }
            "pk_go_pk" -> {
                // Switches to page index 3 after 150 ms.
                viewPager?.postDelayed({
                    viewPager!!.currentItem = 3
                }, 150)

            }
            "action_update_hall_title" -> {
                // Changes the titles only if the application's province differs from the one last
                // applied.
                setTitle()
            }
            else -> {
            }
        }
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Only these three actions reach onReceive.
     */
    override fun setBroadcastFilter(filter: IntentFilter) {
        filter.addAction("action_login_success")
        filter.addAction("pk_go_pk")
        filter.addAction("action_update_hall_title")
    }

    companion object {
        /**
         * Links the permission request to the method annotated with AfterPermissionGranted.
         */
        private const val LOC_PERMISSION_REQUEST = 110

        /**
         * Used as the log tag and passed to each LiveTypePagerFragment page.
         */
        var TAG: String = LiveChildHallFragment::class.java.simpleName
    }

}
