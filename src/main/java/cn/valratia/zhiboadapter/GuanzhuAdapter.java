/*
 * Binds a list of UserInfoFans to ListView rows, each showing up to four identity badges, a
 * nickname, an avatar, a fan count, and either a "followed" control or a "follow" control. On the
 * fans page, tapping the followed control opens a bottom popup, and its confirm button calls
 * unfollowUser, which removes the row once the server reports success. Elsewhere, the followed
 * control unfollows at once and the follow control follows; each flips the item's flags and
 * rebinds through notifyDataSetChanged. The adapter mutates the caller's list directly, and
 * popupWindow is the state shared between showCancelPopup and its buttons.
 */
package cn.valratia.zhiboadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valratia.zhiboactivity.ZhiboFansActivity;
import cn.valratia.zhiboui.MyPullListView;
import cn.valratia.zhiboutil.UserFollow;

import com.chaomoshow.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.NotificationsUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.UserInfoFans;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.List;

public class GuanzhuAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list, held without copying; unfollowUser removes entries from it, so the
	 * caller's list shrinks too.
	 */
	private final List<UserInfoFans> fansList;
	/**
	 * Used only to swap in an empty view after the last row is removed, and only when it is a
	 * MyPullListView.
	 */
	private final ListView listView;
	/**
	 * Non-null while a cancel popup may be open; showCancelPopup uses it to refuse to open a
	 * second popup, and the popup's buttons reset it to null.
	 */
	private PopupWindow popupWindow;
	/**
	 * When true, every row shows the followed control, and unfollowing asks for confirmation
	 * first; when false, fans.isGuanzhu() picks the control.
	 */
	private final boolean fansPage;

	public GuanzhuAdapter(Context context, List<UserInfoFans> fansList, ListView listView, boolean fansPage) {
		super();
		this.context = context;
		this.fansList = fansList;
		this.listView = listView;
		this.fansPage = fansPage;

	}

	@Override
	public int getCount() {
		return fansList.size();
	}

	@Override
	public Object getItem(int position) {
		return fansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever unfollowUser removes a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		UtilLog.d("Adapter","getview id is : "+position);
		ViewHolder holder;
		// A null convertView means a new row: inflate it and cache its child views in a ViewHolder
		// tag; otherwise reuse the cached holder.
		if (convertView == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_search_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) view.findViewById(R.id.tv_search_name);
			holder.countText = (TextView) view.findViewById(R.id.tv_search_num);
			holder.avatar = (RoundImageView) view.findViewById(R.id.iv_search_tou);
			holder.fansLayout = (LinearLayout) view.findViewById(R.id.ll_search_fen_s);
			holder.followLayout = (LinearLayout) view.findViewById(R.id.ll_search_fen_n);
			holder.guizuIcon = (ImageView) view.findViewById(R.id.iv_guizu);
			holder.liangHaoIcon=(ImageView)view.findViewById(R.id.iv_lianghao);
			holder.sellIcon = (ImageView) view.findViewById(R.id.iv_xiaoshou);
			holder.topRankIcon=(ImageView)view.findViewById(R.id.iv_user_top_rank);
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserInfoFans fans = (UserInfoFans) getItem(position);

		// Each badge is shown only when GuizuUtil returns a drawable for the user's identity; the
		// explicit GONE branch matters because a recycled row still carries the previous user's
		// badges.
		Drawable badge = GuizuUtil.getInstance(context).getSalesDrawable(fans.getInfo().data.identity);
		if(badge!=null) {
            holder.sellIcon.setVisibility(View.VISIBLE);
            holder.sellIcon.setBackground(badge);
        }else{
            holder.sellIcon.setVisibility(View.GONE);
        }

        badge = GuizuUtil.getInstance(context).getTopRankDrawable(fans.getInfo().data.identity);
        if(badge!=null) {
            holder.topRankIcon.setVisibility(View.VISIBLE);
            holder.topRankIcon.setBackground(badge);
        }else{
            holder.topRankIcon.setVisibility(View.GONE);
        }


        Drawable icon = GuizuUtil.getInstance(context).getGuizuDrawable(fans.getInfo().data.identity);
        if(icon!=null) {
            holder.guizuIcon.setVisibility(View.VISIBLE);
            holder.guizuIcon.setBackground(icon);
        }else {
            holder.guizuIcon.setVisibility(View.GONE);
        }

        icon=GuizuUtil.getInstance(context).getLuckyNumberDrawable(fans.getInfo().data.identity);
        if(icon!=null) {
            holder.liangHaoIcon.setVisibility(View.VISIBLE);
            holder.liangHaoIcon.setBackground(icon);
        }else{
            holder.liangHaoIcon.setVisibility(View.GONE);
        }



		holder.nameText.setText(fans.getInfo().data.nick_nm);
		// A photo_num of "0" means no uploaded avatar, so the default image is used; otherwise the
		// URL is built from user_id and photo_num, and both must parse as numbers or valueOf
		// throws.
		if(!"0".equals(fans.getInfo().data.photo_num)) {
			String avatarUrl = BitmapUtil.getAvatarUrl(Long.valueOf(fans.getInfo().data.user_id), Integer.valueOf(fans.getInfo().data.photo_num));
			if(!fans.getInfo().data.isAvatarAuditFailed()) {
				//头像审核不是失败状态，才加载
				ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar);
			}else{
				holder.avatar.setImageResource(R.drawable.avatar_lose1);
			}
		} else{
			holder.avatar.setImageResource(R.drawable.zhibo_default);
		}


		// Example: fansPage false and isGuanzhu() false shows the follow control; either flag true
		// shows the followed control instead.
		if (fansPage || fans.isGuanzhu()) {
			holder.followLayout.setVisibility(View.GONE);
			holder.fansLayout.setVisibility(View.VISIBLE);
		} else {
			holder.fansLayout.setVisibility(View.GONE);
			holder.followLayout.setVisibility(View.VISIBLE);
		}

		// A negative count hides the number with INVISIBLE rather than GONE, so the row keeps its
		// space and the layout does not shift.
		if (fans.getFansCount() < 0) {
			holder.countText.setVisibility(View.INVISIBLE);
		} else {
			holder.countText.setVisibility(View.VISIBLE);
			holder.countText.setText(fans.getFansCount() + "");
		}


		// Listeners are re-set on every bind because the captured fans changes when a row is
		// recycled.
		if(fansPage){
			// The click only opens the confirmation popup, anchored to the tapped view; the
			// unfollow request waits for the confirm button.
			holder.fansLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCancelPopup(v, fans.getInfo());
				}
			});
		}else {
		  // Unfollows immediately; on success the item stays in the list but is marked unfollowed,
		  // so the next bind shows the follow control.
		  holder.fansLayout.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
                  UserFollow.changeFollow(context, Long.valueOf(fans.getInfo().data.user_id), false,
                          new ZhiboContext.ICallBack() {
                              @Override
                              public void OnCallback(Object obj) {
                                  // The callback receives an Object[] whose first element is an
                                  // Integer result code; 0 counts as success, and any other code
                                  // leaves the item unchanged.
                                  boolean ret = (Integer) ((Object[]) obj)[0] == 0;
                                  if (ret) {
                                      fans.getInfo().data.setIsGuan(0);
                                      fans.setGuanzhu(false);
                                      notifyDataSetChanged();
                                  }
                              }

                          });
              }
          });
		}
			
		holder.followLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The notification prompt does not block the follow request below, which is sent
				// either way; opening settings casts context to Activity, so that path needs an
				// Activity context.
				if (!NotificationsUtils.isNotificationEnabled(context)) {
					CustomDialogUtil.showDialog(context, context.getString(R.string.tishi), context.getString(R.string.jiGuangToast), context.getString(R.string.goto_set), context.getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {

						@Override
						public void OnClick(boolean bOk) {
							if (!bOk)
								NotificationsUtils.openNotificationSettings((Activity)context, 0);
						}
					}, true);
				}
                // On result code 0, the item is marked followed (isGuan 1, guanzhu true) and the
                // list is rebound, which switches the row to the followed control.
                UserFollow.changeFollow(context, Long.valueOf(fans.getInfo().data.user_id), true,
                        new ZhiboContext.ICallBack() {
                            @Override
                            public void OnCallback(Object obj) {
                                boolean ret = (Integer) ((Object[]) obj)[0] == 0;
                                if (ret) {
                                    fans.getInfo().data.setIsGuan(1);
                                    fans.setGuanzhu(true);
                                    notifyDataSetChanged();
                                }
                            }
                        });
            }

		});

		return convertView;
	}
	
	/**
	 * Unfollows and, on success, removes the row of info; the row is looked up when the callback
	 * arrives, since rows may have moved since the popup opened.
	 */
	public void unfollowUser(final UserInfo info) {
        // Sends the unfollow request for info's user; the list is only changed inside the
        // callback, after a result code of 0.
        UserFollow.changeFollow(context, Long.valueOf(info.data.user_id), false,
                new ZhiboContext.ICallBack() {
                    @Override
                    public void OnCallback(Object obj) {
                        boolean ret = (Integer) ((Object[]) obj)[0] == 0;
                        if (ret) {
                            info.data.setIsGuan(0);
                            // The match is by reference (==), so info must be the very object held
                            // by a list item; only the first match is removed, and if there is
                            // none the list is left unchanged but still rebound.
                            for (int i = 0; i < fansList.size(); i++) {
                                if (fansList.get(i).getInfo() == info) {
                                    fansList.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                            // When the last row goes, the empty view depends on the host:
                            // ZhiboFansActivity gets the fans empty layout, and any other context
                            // gets the other one.
                            if (fansList.size() == 0) {
                                if (listView instanceof MyPullListView) {
                                    if(context instanceof ZhiboFansActivity) {
                                        ((MyPullListView) listView).setEmptyAdapter(View.inflate(context, R.layout.empty_fans_view, null));
                                    }else {
                                        ((MyPullListView) listView).setEmptyAdapter(View.inflate(context, R.layout.empty_guanzhu_view_video, null));
                                    }
                                    ((MyPullListView) listView).showEmpty();
                                }

                            }
                        }
                    }
                });
    }
    
    public void showCancelPopup(View view, final UserInfo info) {
        // An outside-touch dismissal leaves popupWindow non-null, but isShowing() is then false,
        // so a new popup can still open.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_cancle_guan, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The popup spans the full display width and is anchored to the bottom of the window by
        // showAtLocation below.
        popupWindow = new PopupWindow(popupView, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        TextView tvOk = (TextView) popupView.findViewById(R.id.tv_cancle_commit);
        TextView tvCancel = (TextView) popupView.findViewById(R.id.tv_cancle);

        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The isShowing guard stops a second tap that arrives after dismissal from sending
                // a second unfollow.
                if (popupWindow != null && popupWindow.isShowing()) {
                    unfollowUser(info);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Setting a background drawable together with outside-touchable lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ZhiBoPopWindowAnim);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
        ImageView sellIcon,guizuIcon,liangHaoIcon;
        ImageView topRankIcon;
        TextView nameText, countText;
		LinearLayout fansLayout, followLayout;
		RoundImageView avatar;
	}

}
