package cn.valratia.main.homepage.tabcontent;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one home-list entry in an item's views; the helpers read the entry as an anchor.
 */
public abstract class AbsInfoDataBind {

    protected AbsInfo info;
    private int itemWidth;
    private int itemHeight;

    public AbsInfoDataBind(AbsInfo info) {
        this.info = info;
    }

    public abstract void bindItem(BaseViewHolder holder);

    private ZhuboInfo.AnchorInfo anchor() {
        // Every helper casts, so an entry that is not an AnchorInfo throws ClassCastException on
        // first use.
        return (ZhuboInfo.AnchorInfo) info;
    }

    protected String getNickName() {
        return anchor().name;
    }

    /** The room's title, the default when it has none (or the view hidden, with hideWhenEmpty). */
    protected void setLiveTitle(BaseViewHolder holder, int viewId, int defaultStrRes, boolean hideWhenEmpty) {
        TextView view = (TextView) holder.getView(viewId);
        String title = anchor().title;
        boolean empty = TextUtils.isEmpty(title);
        // Hidden only when the title is empty and hideWhenEmpty is set. The default text is still
        // set, so the view holds it if shown again.
        view.setVisibility(empty && hideWhenEmpty ? View.GONE : View.VISIBLE);
        view.setText(empty ? view.getContext().getString(defaultStrRes) : title);
    }

    protected void setLocation(BaseViewHolder holder, int viewId, int defaultStrRes) {
        TextView view = (TextView) holder.getView(viewId);
        String city = anchor().city;
        view.setText(TextUtils.isEmpty(city) ? view.getContext().getString(defaultStrRes) : city);
    }

    /**
     * Zero until set; loadCover then loads at full size even when resize is true.
     */
    protected void setItemWidth(int width) {
        itemWidth = width;
    }

    protected void setItemHeight(int height) {
        itemHeight = height;
    }

    /**
     * The anchor's picture as the cover, over the placeholder (0: the view's own); resize decodes it
     * at the item's size.
     */
    protected void loadCover(int viewId, int placeholderRes, BaseViewHolder holder, boolean resize) {
        SimpleDraweeView view = (SimpleDraweeView) holder.getView(viewId);
        if (placeholderRes != 0) {
            // With 0 nothing is reset, so a reused view keeps any placeholder an earlier bind set.
            view.getHierarchy().setPlaceholderImage(placeholderRes);
        }
        String url = BitmapUtil.getAvatarUrl(anchor().id, anchor().phid);
        // Both sizes must be positive; with only one set, the unsized load is used.
        if (resize && itemWidth > 0 && itemHeight > 0) {
            FrescoUtil.loadImage(url, view, itemWidth, itemHeight);
        } else {
            FrescoUtil.loadImage(url, view);
        }
    }

    /** The flag of the anchor's country; hidden when there is none. */
    protected void setCountryIcon(int viewId, BaseViewHolder holder) {
        ImageView view = (ImageView) holder.getView(viewId);
        String country = anchor().country;
        view.setVisibility(TextUtils.isEmpty(country) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(country)) {
            // The address is the base plus the country and .png: country cn gives URL_COUNTRY_FLAG
            // + "cn.png".
            ImageLoader.getInstance().displayImage(ZhiboContext.URL_COUNTRY_FLAG + country + ".png", view);
        }
    }
}
