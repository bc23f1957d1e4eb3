/*
 * Lists recharge SKUs with single selection. selectedPosition starts at 0, and selectedSku is
 * captured when the selected row is bound, so getSelectedSku returns null until that row has been
 * bound. A tap stores the new position and rebinds every row to move the highlight.
 */
package cn.valratia.zhiboadapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaomoshow.live.R;
import com.brirovio.sina.libcommon.utils.billing.SkuDetails;

import java.text.DecimalFormat;
import java.util.List;

public class I18NRechargeAdapter extends BaseQuickAdapter<SkuDetails, BaseViewHolder>{

    private final DecimalFormat formatter = new DecimalFormat(",###");
    private int selectedPosition = 0;
    private SkuDetails selectedSku;

    public I18NRechargeAdapter(List<SkuDetails> data) {
        super(R.layout.item_recharge_i18n, data);
    }
    @Override
    protected void convert(final BaseViewHolder helper, SkuDetails item) {
        String uCoin = item.getTitle();
        // The title must contain "U coin"; the amount is the text before it, and if the marker is
        // missing, indexOf gives -1 and substring throws.
        uCoin = uCoin.substring(0, uCoin.indexOf("U coin"));


        try {
            // Groups digits, so "1000" becomes "1,000"; text that does not parse, such as "1000 "
            // with a trailing space, is shown as is.
            uCoin = formatter.format(Long.valueOf(uCoin));
        } catch (Exception e) {
            e.printStackTrace();
        }

        helper.setText(R.id.tv_u, uCoin);

        helper.setText(R.id.tv_value, item.getPrice());


        if (helper.getLayoutPosition() == selectedPosition) {
            helper.setTextColor(R.id.tv_value, Color.parseColor("#6135F2"));
            helper.setVisible(R.id.iv_check, true);
            selectedSku = item;
        } else {
            helper.setTextColor(R.id.tv_value, Color.parseColor("#747888"));
            helper.setVisible(R.id.iv_check, false);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding all rows moves the highlight and, through convert, updates selectedSku
                // to the tapped item.
                selectedPosition = helper.getLayoutPosition();
                I18NRechargeAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public SkuDetails getSelectedSku() {
        return selectedSku;
    }

}
