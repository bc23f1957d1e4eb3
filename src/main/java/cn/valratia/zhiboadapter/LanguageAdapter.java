/*
 * Binds language choices, each with a title and a check mark when selected. Every row's divider is
 * indented 15dp except the last row's, whose margin is set to 0.
 */
package cn.valratia.zhiboadapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import cn.valratia.info.LanguageInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaomoshow.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.List;

public class LanguageAdapter extends BaseQuickAdapter<LanguageInfo, BaseViewHolder> {

    public LanguageAdapter(List data) {
        super(R.layout.item_language, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageInfo item) {
        helper.setText(R.id.tv_language, item.getTitle());
        helper.setVisible(R.id.iv_selected, item.isSelect());

        View view = helper.getView(R.id.view_line);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // the last item's divider spans the full width
        if (helper.getLayoutPosition() == getData().size() - 1) {
            layoutParams.leftMargin = 0;
        } else {
            // Both branches set the margin because a recycled view keeps whatever margin its
            // previous row had.
            layoutParams.leftMargin = ZhiboUIUtils.dip2px(helper.itemView.getContext(), 15.0f);
        }
        view.setLayoutParams(layoutParams);

    }
}
