/*
 * Binds a list of CupidView.BetOption values to RecyclerView cells. Each cell shows an icon, an
 * optional second image and a description. The constructor measures the screen in computeSizes,
 * and each cell is made a quarter of that width, so four options fit across. The view holder
 * handles taps: it passes the adapter position and the clicked view to the shared
 * ItemClickListener. Each root view also carries its BetOption as its tag.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.common.callback.ItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.view.game.CupidView;

import java.util.List;

public class CupidBetAdapter extends RecyclerView.Adapter<CupidBetAdapter.BetOnViewHolder> {
	
	private final Context context;
	private final List<CupidView.BetOption> items;
	private boolean enabled;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * Starts at 1080 as a fallback until computeSizes reads the real display width in the
	 * constructor.
	 */
	int screenWidth = 1080;
    ItemClickListener listener;


    public CupidBetAdapter(Context context, List<CupidView.BetOption> items, ItemClickListener listener) {
		this.context = context;
		this.items = items;
		imageLoader = NineShowApplication.getImageLoader();

		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Has to run before any view is created, because onCreateViewHolder reads screenWidth.
		computeSizes(this.context);
        this.listener = listener;
	}

	/**
	 * Recomputes the sizes lazily if the width is still zero.
	 */
	private int getItemWidth() {
		if (itemWidth == 0) {
			computeSizes(context);
		}
		return itemWidth;
	}



	@Override
	public void onBindViewHolder(BetOnViewHolder holder,
								 final int position) {
		if (items != null) {
			final CupidView.BetOption item = items.get(position);
			holder.rootView.setTag(item);
			holder.goldIcon.setImageResource(item.imageRes);
			// A selectedRes of -1 means there is no second image, so the gift view is set to GONE
			// and takes no space. Otherwise the view is shown, which also undoes a GONE left on a
			// recycled holder.
			if (item.selectedRes != -1) {
				holder.giftIcon.setVisibility(View.VISIBLE);
				holder.giftIcon.setImageResource(item.selectedRes);
			} else {
				holder.giftIcon.setVisibility(View.GONE);
			}
			holder.descText.setText(item.description);
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public BetOnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.gm_cupid_bet_on_item, parent, false);
		ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
		// For example, a screen 1080px wide gives cells 270px wide; the height from the layout
		// file is kept.
		layoutParams.width = screenWidth / 4;
		itemView.setLayoutParams(layoutParams);
		return new BetOnViewHolder(itemView, listener);
	}


	private void computeSizes(Context context) {
		// Reads the display width in pixels. The item is 3/5 of that width, and its height keeps a
		// 459:272 ratio; for example, 1080 gives a width of 648 and a height of 648*272/459 = 384.
		screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		itemWidth = screenWidth * 3 / 5;
		itemHeight = itemWidth * 272 / 459;
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			computeSizes(context);
		}
		return itemHeight;
	}

	static class BetOnViewHolder extends RecyclerView.ViewHolder {
		View rootView;
		ImageView goldIcon;
		ImageView giftIcon;
		TextView descText;

		BetOnViewHolder(View itemView, final ItemClickListener listener) {
			super(itemView);
			rootView = itemView;
			goldIcon = (ImageView) itemView.findViewById(R.id.iv_gold);
			giftIcon = (ImageView) itemView.findViewById(R.id.iv_gift);
			descText = (TextView) itemView.findViewById(R.id.tv_desc);
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// getAdapterPosition returns the holder's current position, which can be
						// NO_POSITION (-1) while the list is being updated.
						listener.onItemClick(getAdapterPosition(), v);
					}
				}
			});
		}
	}
}
