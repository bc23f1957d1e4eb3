/*
 * Binds regions with optional letter headers, a localized name and a phone code. isChineseLanguage
 * is read once in the constructor, so a language change made later only shows in a newly created
 * adapter.
 */
package cn.valratia.zhiboadapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaomoshow.live.R;
import com.brirovio.sina.libcommon.info.Region;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.util.List;

public class RegionAdapter extends BaseQuickAdapter<Region, BaseViewHolder> {
    private final boolean isChineseLanguage;

    public RegionAdapter(List data) {
        super(R.layout.item_region, data);

        isChineseLanguage = MultiLanguageUtil.getInstance().isChinese();
    }

    @Override
    protected void convert(BaseViewHolder helper, Region item) {
        // The letter header shows only for items whose isLetter() is true; a "#" letter is shown
        // as the common_use string instead.
        helper.setGone(R.id.tv_letter, item.isLetter());
        helper.setText(R.id.tv_letter, item.getLetter().equals("#") ? helper.itemView.getContext().getString(R.string.common_use) : item.getLetter());
        // Chinese uses getName_zh(); every other language falls back to getName().
        helper.setText(R.id.tv_name, isChineseLanguage ? item.getName_zh() : item.getName());
        helper.setText(R.id.tv_phone_code, item.getPhone_code());
    }
}
