/*
 * Applies a confirmed like or unlike to one list row on the UI thread. It swaps the heart icon,
 * stores the new like flag in the row's VideoInfo and steps the shown count. The new count is
 * written back to VideoInfo so that a later rebind shows the same number.
 */
package com.ixvavel.sixninexiu.adapter;

import android.os.Build;

import com.ixvavel.sixninexiu.R;

	class LikeUiUpdater implements Runnable {
		final LikeResponseHandler handler;

		LikeUiUpdater(LikeResponseHandler handler) {
			this.handler = handler;
		}

		public void run() {
			// 执行成功
			// 判读点赞喜欢
			if (handler.likeType == 2) {
				if (Build.VERSION.SDK_INT < 16) {
					handler.likeIcon.setBackgroundDrawable(handler.adapter.context.getResources().getDrawable(R.drawable.dynamic_like_normal));
				} else {
					handler.likeIcon.setBackground(handler.adapter.context.getResources().getDrawable(R.drawable.dynamic_like_normal));
				}
				handler.info.setIslike(0);
			} else {
				if (Build.VERSION.SDK_INT < 16) {
					handler.likeIcon.setBackgroundDrawable(handler.adapter.context.getResources().getDrawable(R.drawable.dynamic_like));
				} else {
					handler.likeIcon.setBackground(handler.adapter.context.getResources().getDrawable(R.drawable.dynamic_like));
				}
				handler.info.setIslike(1);
			}

			//判断文本赞的数量
			if (handler.likeCount.getText().toString().equals("喜欢")) {  //点击前 没点赞的数量 初始化 “喜欢”  要设置成1
				handler.likeCount.setText("1");
				handler.info.setLikenum(1);
			} else {      //点击前 有点赞的数量
				if (handler.likeType == 2) {  //属赞减1
					// Reads the number shown on screen rather than the count in info, then writes
					// the result back to info. A shown "5" becomes "4" here, or "6" in the like
					// branch.
					handler.likeCount.setText(Integer.parseInt((handler.likeCount.getText().toString())) - 1 + "");
					handler.info.setLikenum(Integer.parseInt((handler.likeCount.getText().toString())));

				} else {  // 赞加１
					handler.likeCount.setText(Integer.parseInt((handler.likeCount.getText().toString())) + 1 + "");
					handler.info.setLikenum(Integer.parseInt((handler.likeCount.getText().toString())));
				}
			}

		}
	}
