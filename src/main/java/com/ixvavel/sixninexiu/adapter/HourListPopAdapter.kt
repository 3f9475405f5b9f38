/*
 * Shows a ranking list in a RecyclerView, filling each row with a rank badge or number, avatar,
 * nickname, score and a status marker. The adapter keeps the context, the list and the current
 * room's rid from construction. The image loader and one shared set of display options are built
 * in init and reused on every bind. A tap on a row with status 1 from another room reports that
 * rid and calls handleLeaveRoom with it. balanceConversion and div are a separate formatting pair,
 * where balanceConversion hands scaled rounding to div.
 */
package com.ixvavel.sixninexiu.adapter

import com.ixvavel.sixninexiu.common.util.advertise.ApiRequestHelper

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.bean.HourListBean
import com.ixvavel.sixninexiu.common.util.CommonUtils
import com.ixvavel.sixninexiu.common.util.GlideUtils
import com.ixvavel.sixninexiu.common.util.FollowUtils
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.ixvavel.sixninexiu.lib.view.CircularImageView
import java.math.BigDecimal

class HourListPopAdapter(
    private var context: Context,
    private var datas: ArrayList<HourListBean.DataBean.RankListBean>,
    private var rid: String

) : RecyclerView.Adapter<HourListPopAdapter.HourListPopViewHolder>() {

    /**
     * Both fields are filled in init before any bind runs. RGB_565 stores two bytes per pixel, and
     * one default drawable covers the loading, empty-URI and failure cases.
     */
    protected var mImageLoader: ImageLoader?
    protected var mOptions: DisplayImageOptions


    init {
        mImageLoader = ImageLoader.getInstance()
        mOptions = DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.family_audit_default)
            .showImageForEmptyUri(R.drawable.family_audit_default)
            .showImageOnFail(R.drawable.family_audit_default).showStubImage(R.drawable.family_audit_default)
            .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build()
    }

    override fun getItemCount(): Int {
        return if (datas != null) {
            datas!!.size
        } else 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): HourListPopViewHolder {
        // With a null root, the item layout's own layout_ attributes are not applied against the
        // RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_recycle_hourlist,null,false)
        return HourListPopViewHolder(view)
    }

    override fun onBindViewHolder(holder: HourListPopViewHolder, position: Int) {
        var b : HourListBean.DataBean.RankListBean? = null
        // A non-numeric rank makes toInt() throw NumberFormatException, and a null bean or rank
        // gives null.
        val intRank = if (datas != null) {
            b = datas!!.get(position)
            b?.rank?.toInt()
        } else {
            null
        }
        // Ranks 1, 2 and 3 clear the text and show a medal background. Every other rank clears the
        // background and shows the rank text, so a recycled row loses any earlier badge. For
        // example, "2" shows icon_hourlist_second, while "7" shows the text "7".
        if (intRank == null || intRank != 1) {
            if (intRank == null || intRank != 2) {
                if (intRank == null || intRank != 3) {
                    holder.rankingText.setBackgroundResource(0)
                    holder.rankingText.setText(""+b?.rank)
                } else {
                    holder.rankingText.setText("")
                    holder.rankingText.setBackgroundResource(R.drawable.icon_hourlist_third)
                }
            } else {
                holder.rankingText.setText("")
                holder.rankingText.setBackgroundResource(R.drawable.icon_hourlist_second)
            }
        } else {
            holder.rankingText.setText("")
            holder.rankingText.setBackgroundResource(R.drawable.icon_hourlist_first)
        }


        mImageLoader?.displayImage(b?.anchor_headimage, holder.headImage, mOptions, null)
        holder.nameText.setText(b?.anchor_nickname)
        holder.numberText.setText(b?.score)
        if(b?.status == 1){
            if (holder.statusImage.tag == null) {
                try {
                    // A load failure is swallowed so the rest of the row still binds.
                    GlideUtils.loadResourceId(context, R.drawable.attentandrecomment_item_being,holder.statusImage)
                } catch (e: Exception) {}

                // The bean is stored under the item_hourlist_iv_stautes key.
                holder.statusImage.setTag(R.id.item_hourlist_iv_stautes, b)
            }
            holder.statusImage.setVisibility(View.VISIBLE)
        }else{
            // INVISIBLE keeps the marker's space, so row layout does not shift.
            holder.statusImage.setVisibility(View.INVISIBLE)
        }
        
        // The listener captures this bind's bean and is replaced each time the holder is rebound.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // TextUtils.equals treats two null rids as equal, so a null target rid is skipped
                // when the current rid is also null.
                if(b != null && b.status == 1 && !TextUtils.equals(b.rid,rid)){
                    ApiRequestHelper.getInstance().reportPvUv(b.rid ?: null)
                    CommonUtils.handleLeaveRoom(context, 19, 19, b.rid, 1, "")
                }
            }
        })
    }

    // Formats an amount using 万 / 亿 units, rounded to two decimals
    fun balanceConversion(much: Double): String {
        // Examples: 9999.5 gives "9999.5", 25000 gives 2.5 from div and so "2.5万", 20000 gives
        // "2.0万", and 123456789 gives "1.23亿".
        var no = "0"
        if (!(much.equals(Integer.valueOf(0))) && much < 10000) {
            no = much.toString()
        } else if (much == 10000.0) {
            no = "1万"
        } else if (much > 10000 && much < 100000000) {
            val m = div(much, 10000.0, 2)
            no = m.toString() + "万"
        } else if (much == 100000000.0) {
            no = "1亿"
        } else if (much > 100000000) {
            val m = div(much, 100000000.0, 2)
            no = m.toString() + "亿"
        }
        return no
    }

    fun div(v1: Double, v2: Double, scale: Int): Double {
        // Building from the Double's string keeps its printed decimal value, not its binary
        // expansion.
        val div1 = BigDecimal(v1.toString())
        val div2 = BigDecimal(v2.toString())
        try {
            val m = div1.divide(div2, scale, BigDecimal.ROUND_HALF_UP)
            return m.toDouble()
        } catch (e: Exception) {
            // Any failure, such as ArithmeticException when v2 is zero, returns 0.0.
            return 0.0
        }
    }

    /**
     * Views are found once per inflated row, and the ids must exist in item_recycle_hourlist.
     */
    class HourListPopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val rankingText: TextView  = itemView.findViewById(R.id.item_hourlist_tv_ranking)
        val headImage: CircularImageView = itemView.findViewById(R.id.item_hourlist_iv_head)
        val nameText: TextView = itemView.findViewById(R.id.item_hourlist_tv_name)
        val statusImage: ImageView = itemView.findViewById(R.id.item_hourlist_iv_stautes)
        val numberText: TextView = itemView.findViewById(R.id.item_hourlist_tv_number)
    }

}
