/*
 * Shows the parental-mode screen. The root view is inflated in createRootView, and once the view
 * exists the title, status bar and confirm-button listener are set up a single time. The button
 * and heading texts are reset on every start from the current user's family_module flag. Pressing
 * the button opens TeenagersPassActivity with false and 1.
 */
package com.ixvavel.sixninexiu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.activity.TeenagersPassActivity
import com.ixvavel.sixninexiu.application.NineShowApplication

import lib.statusbar.util.StatusBarUtil2

class ParentsSwitchFragment: BaseFragment() {
    var rootView: View? = null

    override fun createRootView(inflater: LayoutInflater?): View? {
        rootView = inflater?.inflate(R.layout.fragment_parentsafe, null)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the texts are read again from the current user whenever the
        // fragment comes back into view, such as after returning from the pass screen.
        initState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The texts and the listener need the view returned by createRootView, and that view is
        // only reachable through view from this point on.
        initViews()

    }

    private fun initViews() {
        view?.findViewById<TextView>(R.id.title)?.text = "家长模式"
        StatusBarUtil2.setTransparent(activity)
        StatusBarUtil2.setColor(activity, resources.getColor(R.color.white))
        view?.findViewById<TextView>(R.id.parentsafe_btn_confrim)!!.setOnClickListener {
            TeenagersPassActivity.start(activity, false, 1)
        }
    }

    private fun initState() {
        if (NineShowApplication.currentUser != null){
            // Only the value 1 counts as on, so 0 or any other value shows the off texts.
            if (NineShowApplication.currentUser.family_module == 1){
                view?.findViewById<TextView>(R.id.parentsafe_btn_confrim)?.text = "关闭家长模式"
                view?.findViewById<TextView>(R.id.parentsafe_tv_title)?.text = "家长模式已开启"
            }else{
                view?.findViewById<TextView>(R.id.parentsafe_btn_confrim)!!.text = "打开家长模式"
                view?.findViewById<TextView>(R.id.parentsafe_tv_title)?.text = "家长模式未开启"
            }
        }else{
            // With no logged-in user, the screen shows the same off texts as a user whose flag is
            // not 1.
            view?.findViewById<TextView>(R.id.parentsafe_btn_confrim)!!.text = "打开家长模式"
            view?.findViewById<TextView>(R.id.parentsafe_tv_title)?.text = "家长模式未开启"
        }
    }
}
