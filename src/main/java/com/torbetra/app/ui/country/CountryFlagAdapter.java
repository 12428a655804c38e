/*
 * Binds rows of a country list. Each row shows the country name, the phone code with a leading
 * plus, and the section index, and loads the flag image over a default icon. A click on the row
 * passes that row's bean to the adapter's binder.
 */
package com.torbetra.app.ui.country;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.android.ui.adapter.ItemHolder;
import com.welvelor.android.ui.adapter.ScrollAwareAdapter;
import com.feng.droid.tutv.R;
import com.torbetra.app.common.bean.CountryFlagBean;

public class CountryFlagAdapter extends ScrollAwareAdapter<CountryFlagBean>{

	public CountryFlagAdapter(Context context, int layout) {
		super(context, layout);
	}

	/**
	 * Nothing happens when a row scrolls into view, because bindItem already starts the flag load.
	 */
	@Override
	public void onVisibleItem(ItemHolder holder) {
		
	}

	@Override
	public void bindItem(ItemHolder holder, final CountryFlagBean bean, int position) {
		((TextView)holder.findView(R.id.tutu_country_name)).setText(bean.getCountryName());
		((TextView)holder.findView(R.id.tutu_country_area_code)).setText("+" + bean.getPhoneCode());
		((TextView)holder.findView(R.id.tutu_country_position)).setText("" + bean.getSectionIndex());
		ImageView iv = (ImageView)holder.findView(R.id.tutu_country_national_flag);
		// The default icon is set first so a recycled row does not keep the previous country's
		// flag, either while the new one loads or when this bean has no flag URL.
		iv.setImageResource(R.drawable.tutu_country_national_flag_default_icon);
		if(!StringUtils.isEmpty(bean.getFlagIcon())){
			ImageLoader.getInstance().loadStringPlaceholder(iv, bean.getFlagIcon(),R.drawable.tutu_country_national_flag_default_icon);
		}
		holder.getRoot().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ItemBinder<CountryFlagBean> binder = getBinder();
				// If no binder has been set, the click does nothing. Otherwise the binder receives
				// the bean captured for this row.
				if (null != binder) {
					binder.bind("", bean);
				}
			}
		});
	}

}
