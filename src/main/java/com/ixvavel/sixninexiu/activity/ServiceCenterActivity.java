/*
 * Shows a customer-service list screen: a POST request fills one shared list with agent entries
 * from the server, two fixed entries (a phone line and a help entry) are appended, and a ListView
 * adapter renders that same list. Each entry's agentType decides both its row look and its tap
 * action: 0 opens a QQ chat, gated by a wealth level; 1 opens the dialer; 2 opens the feedback
 * screen. onCreate must bind views before setting listeners and loading data, because both later
 * steps use the ListView and adapter created there.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.ServiceAgentInfo;
import com.ixvavel.sixninexiu.bean.ServiceqqResult;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtils;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.rg.ui.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterActivity
  extends  BaseActivity
{

  /**
   * Owned by the activity and handed by reference to the adapter, so clear and addAll here change
   * what the list shows once notifyDataSetChanged is called.
   */
  private List<ServiceAgentInfo> serviceQQArray = new ArrayList();
  private TextView help;

  private ServiceAdapter mServiceAdapter;
  private ListView serviceLv;
  private TextView title;

  private static final String URL_RECRUIT_QQ = "https://api.service.example/common/getRecruitQQ"; // 招募QQ接口


  /**
   * Appends the phone entry (type 1, whose number is kept in the qq field) and the help entry
   * (type 2) after the server entries. It is called only after a successful load, so a failed or
   * non-200 response leaves the list empty with no fixed rows.
   */
  public void buildServiceDataAndNofity()
  {
    if (serviceQQArray != null)
    {
      ServiceAgentInfo phoneAgent = new ServiceAgentInfo();
      phoneAgent.setQq("0000-12345678");
      phoneAgent.setTitle("客服电话");
      phoneAgent.agentType = 1;
      serviceQQArray.add(phoneAgent);

      ServiceAgentInfo feedbackAgent = new ServiceAgentInfo();
      feedbackAgent.setQq("帮助");
      feedbackAgent.setTitle("帮助");
      feedbackAgent.agentType = 2;
      serviceQQArray.add(feedbackAgent);
      mServiceAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Uses ACTION_DIAL, which opens the dialer with the number filled in but does not place the
   * call.
   */
  public void callPhone(String phoneNumber)
  {
    Intent intent = new Intent("android.intent.action.DIAL");
    intent.setData(Uri.parse("tel:" + phoneNumber));
    startActivity(intent);
  }

  protected void findViewById()
  {
    title = ((TextView)findViewById(R.id.title));
    title.setText("客服中心");
    // The help button's listener is wired but the view is then set GONE, so feedback is reached
    // through the type 2 list row instead.
    help = ((TextView)findViewById(com.zr8169.live.R.id.right_tv));
    help.setText("帮助");
    help.setTextColor(getResources().getColor(com.ixvavel.sixninexiu.R.color.service_help_color));
    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 16sp.
    help.setTextSize(2, 16.0F);
    help.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ToastUtils.showToastWithFallback(NineShowApplication.appContext,
            "加载中...");
        CommonUtils.initFeedback();
        FeedbackAPI.openFeedbackActivity();
      }
    });
    help.setVisibility(View.GONE);
    findViewById(com.ixvavel.sixninexiu.R.id.line_shadow).setVisibility(View.VISIBLE);
    serviceLv = (ListView)findViewById(com.ixvavel.sixninexiu.R.id.lv_service);
    // The adapter must exist before initData runs, since buildServiceDataAndNofity calls
    // notifyDataSetChanged on it.
    mServiceAdapter = new ServiceAdapter(this, serviceQQArray);
    serviceLv.setAdapter(mServiceAdapter);
    serviceLv.setVisibility(View.VISIBLE);
  }

  protected String getActStatisticsTag()
  {
    return ServiceCenterActivity.class.getSimpleName();
  }

  public void getRecruitQQ()
  {
    // Replaces the list's contents with the server data only when the parsed result is non-null,
    // its code is 200 and its data is non-null; failure callbacks leave the list untouched.
    NSAsyncHttpClient.getInstance().post(URL_RECRUIT_QQ, new BaseJsonHttpResponseHandler<ServiceqqResult>()
    {
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, ServiceqqResult result)
      {
      }

      public void onSuccess(int statusCode, Header[] headers, String responseString, ServiceqqResult result)
      {
        if ((result != null) && (result.getCode() == 200) && (result.getData() != null))
        {
          serviceQQArray.clear();
          serviceQQArray.addAll(result.getData());
          buildServiceDataAndNofity();
        }
      }

      // Parses the raw JSON with Gson; malformed JSON yields null rather than an exception, and
      // onSuccess's null check then skips the update.
      protected ServiceqqResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable
      {
        Gson gson = new GsonBuilder().create();
        ServiceqqResult result;
        try
        {
          result = gson.fromJson(rawJsonData, ServiceqqResult.class);
        }
        catch (JsonSyntaxException e)
        {
          e.printStackTrace();
          result = null;
        }
        return result;
      }
    });
  }

  protected void initData()
  {
    getRecruitQQ();
  }

  /**
   * Order matters: setListener needs serviceLv, and initData needs mServiceAdapter, both assigned
   * in findViewById.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    findViewById();
    setListener();
    initData();
  }

  protected void setContentView()
  {
    setContentView(com.ixvavel.sixninexiu.R.layout.service_layout);
  }

  protected void setListener()
  {
    serviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Taps that arrive too close together are ignored.
        if (com.ixvavel.sixninexiu.common.util.CommonUtils.isTapThrottled600())
          return;
        // Reads the activity's list directly, because the adapter's getItem always returns null.
        ServiceAgentInfo agentInfo = (ServiceAgentInfo)serviceQQArray.get(position);
        int agentType = agentInfo.agentType;
        if (agentType == 0)
        {
          // A limit of 0 or less means no level gate. For example, with a limit of 5, a user at
          // wealth level 3 sees the notice containing "5", a user at level 5 opens the chat, and a
          // logged-out user always sees the notice.
          int limitLevel = agentInfo.getLimit_level();
          if (limitLevel > 0)
          {
            UserBase user = NineShowApplication.currentUser;
            if ((user != null && user.getWealthlevel() < limitLevel) || (NineShowApplication.currentUser == null))
            {
              com.ixvavel.sixninexiu.common.util.CommonUtils.showCustomToast(getString(com.ixvavel.sixninexiu.R.string.service_qq_notice, new Object[] { "" + agentInfo.getLimit_level() }));
              return;
            }
            com.ixvavel.sixninexiu.common.util.CommonUtils.openQqChat(ServiceCenterActivity.this, agentInfo.getQq());
            return;
          }
          com.ixvavel.sixninexiu.common.util.CommonUtils.openQqChat(ServiceCenterActivity.this, agentInfo.getQq());
          return;
        }
        if (agentType == 1)
        {
          callPhone(agentInfo.getQq());
          return;
        }
        if (agentType == 2)
        {
          ToastUtils.showToastWithFallback(NineShowApplication.appContext,
              "加载中...");
          com.ixvavel.sixninexiu.common.util.CommonUtils.initFeedback();
          FeedbackAPI.openFeedbackActivity();
          return;
        }
      }
    });
  }

  /**
   * Renders each entry by agentType. Positions map straight onto the shared list, so getCount and
   * getView always match its current size.
   */
  class ServiceAdapter extends BaseAdapter
  {
    private Context context;
    private List<ServiceAgentInfo> serviceQQArray;

    public ServiceAdapter(Context context, List<ServiceAgentInfo> serviceQQArray)
    {
      this.context = context;
      this.serviceQQArray = serviceQQArray;
    }

    public int getCount()
    {
      return serviceQQArray.size();
    }

    public Object getItem(int position)
    {
      return null;
    }

    public long getItemId(int position)
    {
      return position;
    }

    /**
     * Uses the holder pattern: a new row is inflated only when no recycled view is passed in, and
     * later calls reuse the child views cached in the tag.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
      Holder holder;
      if (convertView == null)
      {
        holder = new Holder();
        convertView = LayoutInflater.from(context).inflate(com.ixvavel.sixninexiu.R.layout.service_item, null);
        holder.iv_icon = ((ImageView)convertView.findViewById(com.ixvavel.sixninexiu.R.id.iv_icon));
        holder.tv_qq = ((TextView)convertView.findViewById(com.ixvavel.sixninexiu.R.id.tv_qq));
        holder.tv_comment = ((TextView)convertView.findViewById(com.ixvavel.sixninexiu.R.id.tv_comment));
        convertView.setTag(holder);
      }
      else
      {
        holder = (Holder)convertView.getTag();
      }
      ServiceAgentInfo qqInfo = (ServiceAgentInfo)serviceQQArray.get(position);
      int agentType = qqInfo.agentType;
      if (agentType == 0)
      {
        holder.iv_icon.setImageResource(com.ixvavel.sixninexiu.R.drawable.qq_online);
        // Only QQ rows fill the comment text; the phone row shows the number stored in the qq
        // field, and the help row shows fixed text.
        holder.tv_qq.setText(qqInfo.getTitle());
        holder.tv_comment.setText(qqInfo.getComment());
      }
      else if (agentType == 1)
      {
        holder.iv_icon.setImageResource(com.ixvavel.sixninexiu.R.drawable.service_phone);
        holder.tv_qq.setText(qqInfo.getQq());
      }
      else if (agentType == 2)
      {
        holder.iv_icon.setImageResource(com.ixvavel.sixninexiu.R.drawable.service_help);
        holder.tv_qq.setText("帮助");
      }

      return convertView;
    }

    class Holder
    {
      ImageView iv_icon;
      TextView tv_comment;
      TextView tv_qq;
    }
  }
}
