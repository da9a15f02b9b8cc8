/*
 * Binds membership product rows: title, current price, an optional struck-through original price,
 * and a selected look that follows the inherited selectedPosition.
 */
package com.norvatra.altitude.gauge.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvatra.altitude.gauge.R;
import com.norvatra.altitude.gauge.loginAndVip.model.VipGoodsModel;

public class VipConfigAdapter extends BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder> {
    public VipConfigAdapter() {
        super(R.layout.item_vip_pay);
        // The first product starts selected.
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipGoodsModel item) {
        helper.setText(R.id.tv_vip_title, item.getAccName());
        helper.setText(R.id.tv_pay_value, item.getProductPrice()); // 当前价格
        String originalPrice = item.getProductOriginalPrice();
        if (!TextUtils.isEmpty(originalPrice))
        {

            helper.setText(R.id.tv_pay_value_old, "¥"+originalPrice); // 这是原价
            TextView old = helper.getView(R.id.tv_pay_value_old);
            // Sets strike-through and anti-alias as the view's only paint flags.
            old.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            // Cleared so a recycled row doesn't keep another product's old price.
            helper.setText(R.id.tv_pay_value_old, "");


        }


        // The row's position is looked up from the item itself, then compared with the selected
        // index to set all four views' selected state.
        boolean selected = selectedPosition == getItemPosition(item);
        helper.getView(R.id.check_box).setSelected(selected);
        helper.getView(R.id.tv_vip_title).setSelected(selected);
        helper.getView(R.id.tv_pay_type).setSelected(selected);
        helper.getView(R.id.tv_pay_value).setSelected(selected);


    }

}
