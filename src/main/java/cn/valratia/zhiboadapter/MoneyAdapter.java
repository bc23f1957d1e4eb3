/*
 * Sizes recharge cards to a third of the screen width and fills them by item type. Type 0 shows a
 * coin amount and a price; type 1 shows a "≥500" consult card; type 2 shows a fixed label and a
 * button. Type 1 is the only type that passes true for the bonus icon, types 0 and 2 pass false,
 * and any other type returns before changing anything but the card size.
 */
package cn.valratia.zhiboadapter;

import android.support.v7.widget.CardView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valratia.zhibofragment.ZhiboChongFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaomoshow.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.List;

public class MoneyAdapter extends BaseQuickAdapter<ZhiboChongFragment.UCoinEntity, BaseViewHolder> {

    public MoneyAdapter(int layoutResId, List<ZhiboChongFragment.UCoinEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhiboChongFragment.UCoinEntity item) {
        FrameLayout frameLayout = (CardView) helper.itemView.findViewById(R.id.cardview);

        // three cards per row with 6dp spacing
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // The four gaps are two outer and two inner; e.g. a 1080px screen at density 3 gives 6dp =
        // 18px, so (1080 - 72) / 3 = 336px per card.
        layoutParams.width = (ZhiboUIUtils.getScreenWidth(helper.itemView.getContext()) - ZhiboUIUtils.dip2px(helper.itemView.getContext(), 6) * 4) / 3;
        layoutParams.height = ZhiboUIUtils.dip2px(helper.itemView.getContext(), 154);
        frameLayout.setLayoutParams(layoutParams);


        // Type 0 restores wrap-content size and clears the background on tv_money, undoing the
        // button styling a recycled type 1 or 2 card may have left.
        if (item.getType() == 0) {
            helper.setText(R.id.tv_ucoin, "" + item.getCoin() );
            helper.setText(R.id.tv_des, "");

            TextView tvBottom = helper.getView(R.id.tv_money);
            layoutParams = tvBottom.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvBottom.setLayoutParams(layoutParams);

            helper.setText(R.id.tv_money, "￥ " + item.getMoney());
            tvBottom.setBackgroundResource(0);
        } else if (item.getType() == 1) {
            TextView tvUcoin = helper.getView(R.id.tv_ucoin);
            tvUcoin.setText("≥500");
            helper.setText(R.id.tv_des, "");
            TextView tvBottom = helper.getView(R.id.tv_money);

            layoutParams = tvBottom.getLayoutParams();
            layoutParams.width = ZhiboUIUtils.dip2px(helper.itemView.getContext(), 60);
            layoutParams.height = ZhiboUIUtils.dip2px(helper.itemView.getContext(), 23);
            tvBottom.setLayoutParams(layoutParams);

            tvBottom.setText(R.string.recharge_consult);
            tvBottom.setTextColor(helper.itemView.getResources().getColor(R.color.title));
            tvBottom.setBackgroundResource(R.drawable.zhibo_button_round_bg_null);
            helper.setGone(R.id.icon_chongzhi_fuli, true);
            return;
        } else if (item.getType() == 2) {
            // The type 2 card shares the button sizing and styling of type 1 but also fills
            // tv_des, and it falls through to the false call for the icon.
            helper.setText(R.id.tv_ucoin, R.string.recharge_sell);
            helper.setText(R.id.tv_des, R.string.recharge_sell_des);

            TextView tvBottom = helper.getView(R.id.tv_money);

            layoutParams = tvBottom.getLayoutParams();
            layoutParams.width = ZhiboUIUtils.dip2px(helper.itemView.getContext(), 60);
            layoutParams.height = ZhiboUIUtils.dip2px(helper.itemView.getContext(), 23);
            tvBottom.setLayoutParams(layoutParams);

            tvBottom.setText("私聊");
            tvBottom.setTextColor(helper.itemView.getResources().getColor(R.color.title));
            tvBottom.setBackgroundResource(R.drawable.zhibo_button_round_bg_null);
        } else {
            // An unknown type leaves the texts and the icon as the recycled view had them.
            return;
        }
        helper.setGone(R.id.icon_chongzhi_fuli, false);
    }
}
