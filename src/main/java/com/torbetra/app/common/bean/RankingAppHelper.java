/*
 * Adds a ranking position to the app row. loadWithRank parses the JSON and stores the given
 * position as a string, and bindViewHolder shows positions 1 to 3 as medal images and larger ones
 * as plain numbers. The rank has to be set, through loadWithRank or setRank, before binding,
 * because the bind parses it as an integer.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.common.AppConfig;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.app.view.downloadview.DownloadButton;

import org.json.JSONObject;

public class RankingAppHelper extends ListAppBean {

    /**
     * Kept as a decimal string such as "1". writeToParcel is inherited unchanged, so the rank is
     * not written to a parcel.
     */
    private String rank;

    public RankingAppHelper() {
        super();
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRank() {
        return rank;
    }

    /**
     * Parses first and then sets the rank. For example, loadWithRank(obj, 2) stores "2".
     */
    public void loadWithRank(JSONObject object, int rank) {
        this.parseJson(object);
        setRank(String.valueOf(rank));
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_ranking_app_list_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        holder.setText(R.id.tutu_ranking_list_item_name, getAppName());
        holder.setText(R.id.tutu_ranking_list_item_desc, getIntroduction());
        holder.setText(R.id.tutu_ranking_list_item_size, StringUtils.formatSize(getFileSize()));
        holder.setText(R.id.tutu_ranking_list_item_get_count, getDownloadCount());

        TextView textView = (TextView) holder.getView(R.id.tutu_ranking_list_item_position);

        // Ranks above 3 clear any medal background left by a recycled row and show the number, so
        // 7 shows "7". Ranks of 3 or less clear the text and choose a medal by the exact string. A
        // value such as "0" or "03" matches no case and keeps whatever background the view already
        // had.
        if (Integer.parseInt(getRank()) > 3) {
            textView.setBackground(null);
            textView.setText(getRank());
        } else {
            textView.setText("");
            switch (getRank()) {
                case "1":
                    textView.setBackgroundResource(R.mipmap.rank_ic_no1);
                    break;
                case "2":
                    textView.setBackgroundResource(R.mipmap.rank_ic_no2);
                    break;
                case "3":
                    textView.setBackgroundResource(R.mipmap.rank_ic_no3);
                    break;
            }
        }

        DownloadButton button = (DownloadButton) holder.getView(R.id.tutu_ranking_list_item_get);
        button.setTag(this);
        button.reset();

        ImageView imageView = (ImageView) holder.getView(R.id.tutu_app_list_item_icon);
        // The blank-URL check runs before the image setting here. The icon view id is the same one
        // the standard list row uses.
        if (!StringUtils.isBlank(getAppIconUrl()) && AppConfig.shouldLoadImage(holder.getConvertView().getContext())) {
            int radiusValue = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageLoader.getInstance().loadRadiusString(imageView, radiusValue, getAppIconUrl(), R.mipmap.list_default_icon);
        } else {
            imageView.setImageResource(R.mipmap.list_default_icon);
        }
    }
}
