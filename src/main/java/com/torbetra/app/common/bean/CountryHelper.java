/*
 * Adds list-row rendering to CountryFlagBean: each row shows the country name, a flag image and a
 * letter header that appears only on the row matching firstPosition. The click view is tagged with
 * this item and registered for clicks, so a handler can recover the chosen country.
 */
package com.torbetra.app.common.bean;

import android.view.View;
import android.widget.ImageView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;

public class CountryHelper extends CountryFlagBean implements ListItem {

    @Override
    public int getLayoutId() {
        return R.layout.tutu_country_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        // Section letter is the first character of countryNum, or "#" when it is not A-Z
        String firstLetter = getCountryNum().substring(0, 1).toUpperCase();
        // countryNum must be non-empty here, because substring(0, 1) throws on an empty string and
        // a null value fails before that. For example, "de" shows "D", and "1x" shows "#".
        if (firstLetter.matches("[A-Z]")) {
            holder.setText(R.id.tutu_country_item_letters, firstLetter.toUpperCase());
        } else {
            holder.setText(R.id.tutu_country_item_letters, "#");
        }
        View itemClickView = holder.getView(R.id.tutu_country_item_click_view);
        itemClickView.setTag(this);
        holder.addOnClickListener(R.id.tutu_country_item_click_view);
        // For example, rows 5 to 9 share "B" and firstPosition is 5: only row 5 shows the "B"
        // header, and the rest hide it.
        holder.setVisible(R.id.tutu_country_item_letters, getSectionIndex() == getFirstPosition());
        holder.setText(R.id.tutu_country_item_name, getCountryName());
        // An empty URL skips the loader and sets the default flag, so a recycled row does not keep
        // another country's flag.
        if (!StringUtils.isEmpty(getFlagIcon())) {
            ImageView flagView = (ImageView) holder.getView(R.id.tutu_country_item_flag);
            ImageLoader.getInstance().loadStringPlaceholder(flagView, getFlagIcon(),
                    R.drawable.tutu_country_default_flag_ic);
        } else {
            ((ImageView) holder.getView(R.id.tutu_country_item_flag))
                    .setImageResource(R.drawable.tutu_country_default_flag_ic);
        }
    }
}
