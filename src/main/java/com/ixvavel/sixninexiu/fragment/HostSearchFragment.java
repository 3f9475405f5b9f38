/*
 * Lets the user pick one anchor from a list handed in through the activity's intent, with a
 * nickname filter. onCreateView reads the HOST_LIST extra into anchors, copies it into all, then
 * wires the views. filterAnchors rebuilds anchors in place from all. The adapter holds that same
 * list object, so notifyDataSetChanged is enough to refresh the rows. Tapping a row sends the
 * chosen anchor in a broadcast and finishes the activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.broadcast.BroadcastDispatcher;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.io.Serializable;
import java.util.ArrayList;

public class HostSearchFragment extends BaseBroadcastFragment {
	/**
	 * Anchors currently shown. HostAdapter holds this same list object, so it is changed in place
	 * and never reassigned after the adapter is built.
	 */
	private ArrayList<Anchor> anchors;

	/**
	 * Full, unfiltered copy taken in onCreateView. Every filter pass reads from it.
	 */
	private ArrayList<Anchor> all = new ArrayList<Anchor>();

	private HostAdapter adapter;

	private TextView nullText;

	private void initViews(View view) {
		nullText = (TextView) view.findViewById(R.id.tv_qx);
		ListView listView = (ListView) view.findViewById(R.id.shop_pop_listview);
		adapter = new HostAdapter(getActivity(), anchors);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps that CommonUtils.isTapThrottled600 rejects, or that arrive while the
				// activity is finishing, are dropped.
				if (CommonUtils.isTapThrottled600()) {
					return;
				}
				if (getActivity().isFinishing()) {
					return;
				}
				// The chosen anchor is sent with search_concern_clicke as both the bundle key and
				// the broadcast action, and then the activity is closed.
				Bundle b = new Bundle();
				b.putSerializable("search_concern_clicke", (Serializable) anchors.get(position));
				BroadcastManager.getInstance().sendBroadcast("search_concern_clicke", BroadcastDispatcher.DEFAULT_TYPE, b);
				getActivity().finish();
			}

		});


		final EditText et_account = (EditText) view.findViewById(R.id.et_account);
		Drawable drawable = getResources().getDrawable(R.drawable.et_account_ico);
		// setCompoundDrawables draws nothing without bounds, unlike the WithIntrinsicBounds
		// variant, so the icon gets an explicit 40x40 box.
		drawable.setBounds(0, 0, 40, 40);
		et_account.setCompoundDrawables(drawable, null, null, null);
		et_account.setCompoundDrawablePadding(10);

		// On enter key-down the keyboard is hidden and non-empty text is filtered. The listener
		// returns true to consume the key and false for every other key.
		et_account.setOnKeyListener(new View.OnKeyListener() { 
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {   //修改回车键功能
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					if (!TextUtils.isEmpty(et_account.getText())) {
						filterAnchors(et_account.getText().toString());
					}
					return true;
				}
				return false;
			}
		});

		// The text view closes the activity when tapped, as long as the fragment is attached and
		// the activity is not already finishing.
		nullText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				getActivity().finish();
			}
		});

		et_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit filters the list again. An empty word matches every nickname, because
				// indexOf with an empty string returns 0, so clearing the box brings back the full
				// list.
				filterAnchors(s.toString());
			}
		});




	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_noble_poplayout, null);
		// Needs the intent extras to hold a serializable ArrayList of Anchor under HOST_LIST, and
		// the cast is unchecked.
		anchors = (ArrayList<Anchor>) this.getActivity().getIntent().getExtras().getSerializable("HOST_LIST");
		all.clear();
		all.addAll(anchors);
		initViews(view);
		return view;
	}

	/**
	 * Case-sensitive substring match on nickname. With nicknames Anna and Hannah, the word nn
	 * keeps both, while Ann keeps only Anna.
	 */
	private void filterAnchors(String word) {
		anchors.clear();
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getNickName().indexOf(word) != -1) {
				anchors.add(all.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}


	/**
	 * Adapter over the list passed in, which it keeps without copying. Item ids are positions, and
	 * row views are reused through a ViewHolder stored in each view's tag.
	 */
	class HostAdapter extends BaseAdapter {
		Context context;

		ArrayList<Anchor> anchors = new ArrayList<Anchor>();

		public HostAdapter(Context context, ArrayList<Anchor> anchors) {
			this.context = context;
			this.anchors = anchors;
		}

		/**
		 * Replaces the list reference and redraws. After this the adapter no longer shares the
		 * list that filterAnchors edits.
		 */
		public void setAnchors(ArrayList<Anchor> anchors) {
			this.anchors = anchors;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return anchors.size();
		}

		@Override
		public Object getItem(int position) {
			return anchors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated and looked up only for a new row. A recycled row reuses the
			// holder from its tag and only has its contents rebound below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_nobel_host_popitem, null);
				holder.hostImage = (CircularImageView) convertView.findViewById(R.id.noble_host_data_hostimage);
				holder.levelImage = (ImageView) convertView.findViewById(R.id.noble_host_data_levelimage);
				holder.hostName = (TextView) convertView.findViewById(R.id.noble_host_data_hostname);
				holder.roomId = (TextView) convertView.findViewById(R.id.noble_host_data_roomid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NineShowApplication.displayImage(holder.hostImage, anchors.get(position).getHostImage());
			CommonUtils.setHostLevelIcon(anchors.get(position).getCredit(), holder.levelImage);
			holder.hostName.setText(anchors.get(position).getNickName());
			holder.roomId.setText("ID: " + anchors.get(position).getRoomId());

			return convertView;
		}

		class ViewHolder {
			CircularImageView hostImage;
			ImageView levelImage;
			TextView hostName;
			TextView roomId;
		}

		public ArrayList<Anchor> getAnchors() {
			return anchors;
		}
	}
}
