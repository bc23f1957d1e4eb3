/*
 * Binds one anchor record into a game-list cell: it fills the audience count, nickname, title and
 * game name, then sizes the cell and loads the game cover. The cell is half the screen wide, less
 * a 6dp margin, and its height follows a 16:10.5 ratio that is flipped for portrait streams. The
 * same width and height are passed to the image loader as the decode size. When the cover fails to
 * load, the failure callback calls loadAvatar on the same holder, which shows the anchor avatar in
 * that ImageView instead.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chaomoshow.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

/**
 * 游戏Item的渲染类
 */
public class GameIconBind extends AbsInfoDataBind {
    public GameIconBind(AbsInfo info) {
        super(info);
    }

    @Override
    public void bindItem(final BaseViewHolder holder) {
        // The cast requires info to be an AnchorInfo; a null record returns before any view in the
        // holder is touched.
        final ZhuboInfo.AnchorInfo anchor = (ZhuboInfo.AnchorInfo) this.info;
        if (anchor == null) {
            return;
        }

        // Appending "" turns the count into a String, so setText takes the text overload and does
        // not treat the number as a string resource id.
        holder.setText(R.id.tv_user_count, anchor.aud + "");
        RelativeLayout rlMain = (RelativeLayout) holder.getView(R.id.rl_main);
        Context context = rlMain.getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Worked example: a 1080px screen gives 540px per column; at density 3 the 6dp margin is
        // 18px, so the width is 522px.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        screenWidth /= 2;
        int ivMainWidth = screenWidth - ZhiboUIUtils.dip2px(context, 6);
        // Landscape height for 522px is 522 * 10.5 / 16 = 342.56, truncated to 342; a portrait
        // stream below gets 522 * 16 / 10.5 = 795.
        int ivMainHeight = (int) (ivMainWidth * 10.5 / 16);
        if (!anchor.isHorizen()) {
            ivMainHeight = (int) (ivMainWidth * 16 / 10.5f);
        }
        ViewGroup.LayoutParams layoutParams = rlMain.getLayoutParams();
        layoutParams.height = ivMainHeight;
        rlMain.setLayoutParams(layoutParams);
        rlMain.requestLayout();

        holder.setText(R.id.tv_niname, getNickName());

        setLiveTitle(holder, R.id.tv_live_title, R.string.kaibo, false);
        holder.setText(R.id.tv_game_name, anchor.gameName);
        // The third argument is the rotation, 0 here, and the size tells the loader to decode near
        // the cell size rather than at full resolution.
        ImageSize ivSize = new ImageSize(ivMainWidth, ivMainHeight, 0);
        final ImageView cover = (ImageView) holder.getView(R.id.iv_zhibo_me_tou);
        // The cover URL is the game-picture base with coverid appended; default display options
        // and no progress listener are used.
        ImageLoader.getInstance().displayImage(ZhiboContext.URL_GAMEPIC + anchor.coverid, new ImageViewAware(cover), null, ivSize, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {

            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // 游戏封面加载失败时改用主播头像
                loadAvatar(anchor.id, anchor.phid, holder);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {

            }
        }, null);
    }

    /**
     * An avatar id of 1 shows the bundled placeholder without a network request, and every other
     * id loads the URL built from the anchor id and avatar id.
     */
    public void loadAvatar(long anchorId, int phid, BaseViewHolder holder) {
        String url = BitmapUtil.getAvatarUrl(anchorId, phid);
        ImageView cover = (ImageView) holder.getView(R.id.iv_zhibo_me_tou);
        if (phid == 1) {
            cover.setImageResource(R.drawable.avatar_lose2);
        } else {
            ImageLoader.getInstance().displayImage(url, cover);
        }
    }
}
