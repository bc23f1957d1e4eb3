/*
 * Binds one anchor record into a square grid cell. The cell is sized to three columns when
 * YYBControlUtil reports its control as on, and to two columns otherwise. The method then fills
 * location and nickname, sets the mic-link, locked-room and noble-room badges, and records the
 * cell size. Finally it loads the cover for anchors, or a bundled placeholder for other entries,
 * and sets the country icon.
 */
package cn.valratia.main.homepage.tabcontent;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.valratia.activity.custom.MyApplication;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chaomoshow.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.YYBControlUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

public class SmallIconBind extends AbsInfoDataBind {
    public SmallIconBind(AbsInfo info) {
        super(info);
    }

    @Override
    public void bindItem(BaseViewHolder holder) {
        RelativeLayout rlMain = (RelativeLayout) holder.getView(R.id.rela_new);
        Context context = rlMain.getContext();

        ViewGroup.LayoutParams layoutParams = rlMain.getLayoutParams();

        // 按每行3列或2列计算正方形item的宽高
        if (YYBControlUtil.isControlOn(context)) {
            // Example: on a 1080px screen, (1080 - 12) / 3 = 356px for three columns, or 534px for
            // two. The 12 is subtracted in raw pixels, and the cast requires the cell's context to
            // be an Activity.
            layoutParams.width = (ZhiboUIUtils.getScreenWidth((Activity) context) - 12) / 3;
            layoutParams.height = (ZhiboUIUtils.getScreenWidth((Activity) context) - 12) / 3;
        } else {
            layoutParams.width = (ZhiboUIUtils.getScreenWidth((Activity) context) - 12) / 2;
            layoutParams.height = (ZhiboUIUtils.getScreenWidth((Activity) context) - 12) / 2;
        }
        rlMain.setLayoutParams(layoutParams);

        final ZhuboInfo.AnchorInfo anchor = (ZhuboInfo.AnchorInfo) this.info;
        setLocation(holder, R.id.tv_new_location, R.string.huoxing);
        holder.setText(R.id.tv_user_nick, anchor.name);

        // For stream type 1, mic-link status decides the badge visibility and mic type picks the
        // icon: type 1 is single, types 2 and 3 are multi, and type 4 is the nine-seat icon.
        // Stream type 2 sets the audio icon but leaves visibility as it was. Any other value
        // changes nothing.
        switch (anchor.stype) {
            case 1:
                holder.setGone(R.id.iv_isconnectmic, anchor.isConnectMic());
                if (anchor.getMicType() == 1) {
                    holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic);
                } else if (anchor.getMicType() == 2 || anchor.getMicType() == 3) {
                    holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic_muti);
                } else if (anchor.getMicType() == 4) {
                    holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic_muti_9);
                }
                break;
            case 2:
                holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic_audio);
                break;
        }

        //region 加锁房
        holder.setGone(R.id.iv_is_locked, anchor.isRoomLocked());
        //endregion

        //region 贵族房
        holder.setGone(R.id.iv_vip_room, anchor.isGuiZuRoom());
        //endregion

        setItemWidth(layoutParams.width);
        // The computed width and height are stored before loadCover runs, so they are recorded by
        // the time the cover request is made.
        setItemHeight(layoutParams.height);

        if (anchor.isAnchor) {
            loadCover(R.id.iv_new, 0, holder, true);
        } else {
            SimpleDraweeView sdvHead = (SimpleDraweeView) holder.getView(R.id.iv_new);
            sdvHead.setImageURI(Uri.parse("res://" + AppUtils.getPackageName(MyApplication.application) + "/" + R.drawable.avatar_lose2));
        }

        setCountryIcon(R.id.iv_user_country, holder);
    }
}
