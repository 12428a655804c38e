/*
 * Notification list row built from a push message parsed out of JSON. bindViewHolder first resets
 * the shared views to a default state, then branches on the message source. System messages hide
 * the related name and the action text, while other messages show them and pick an action label by
 * message type. The unread dot depends on both the per-source unread count from PushManager and
 * the item's read status.
 */
package com.torbetra.app.common.bean;

import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.appsupport.StringUtils;
import com.welvelor.android.tool.image.ImageLoader;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.BaseViewHolder;
import com.feng.droid.tutv.R;
import com.torbetra.market.notify.PushManager;

import org.json.JSONObject;

public class NotifyItem extends PushMessage implements ListItem {

    /**
     * Uses the inherited populateFromJson to fill the push-message fields.
     */
    public static NotifyItem fromJson(JSONObject jsonObject) {
        NotifyItem notifyItem = new NotifyItem();
        notifyItem.populateFromJson(jsonObject);
        return notifyItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutu_app_notify_item_layout;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder) {
        //判断是否为后台消息 relate_name
        holder.setVisible(R.id.tutu_notify_message_item_relate_name, true);
        //判断消息用户名
        holder.setText(R.id.tutu_notify_message_item_user_name, getSendName());
        //判断消息类型点赞是111111 其余是999999
        TextView vActionContent = (TextView) holder.getView(R.id.tutu_notify_message_item_action_content);
        vActionContent.setTextColor(0xff999999);
        holder.setVisible(R.id.tutu_notify_message_item_action, true);

        if (StringUtils.equals(getMessageSource(), "system")) {
            holder.setVisible(R.id.tutu_notify_message_item_relate_name, false);
            holder.setVisible(R.id.tutu_notify_message_item_action, false);
            //未读消息标记
            holder.setVisible(R.id.tutu_notify_message_item_read_icon, PushManager.getInstance().getSysNum() != 0 && !StringUtils.equals(getReadStatus(), "1"));
        } else {
            //按消息来源判断未读标记
            if (StringUtils.equals(getMessageSource(), "app")) {
                holder.setVisible(R.id.tutu_notify_message_item_read_icon, PushManager.getInstance().getAppNum() != 0 && !StringUtils.equals(getReadStatus(), "1"));
            } else {
                // Any source other than "system" or "app" uses the forum count.
                holder.setVisible(R.id.tutu_notify_message_item_read_icon, PushManager.getInstance().getForumNum() != 0 && !StringUtils.equals(getReadStatus(), "1"));
            }
            //判断消息体点赞回复
            holder.setText(R.id.tutu_notify_message_item_relate_name, getRelateName());
            // Praise types darken the content text, and reply types keep the default grey. A type
            // matching none of the four sets no action text on this bind.
            if (StringUtils.equals(getMessageType(), "praise")) {
                vActionContent.setTextColor(0xff111111);
                holder.setText(R.id.tutu_notify_message_item_action, holder.getConvertView().getResources().getString(R.string.tutu_notify_praise));
            } else if (StringUtils.equals(getMessageType(), "forumReply")) {
                holder.setText(R.id.tutu_notify_message_item_action, holder.getConvertView().getResources().getString(R.string.tutu_notify_forum_reply));
            } else if (StringUtils.equals(getMessageType(), "forumPraise")) {
                vActionContent.setTextColor(0xff111111);
                holder.setText(R.id.tutu_notify_message_item_action, holder.getConvertView().getResources().getString(R.string.tutu_notify_forum_praise));
            } else if (StringUtils.equals(getMessageType(), "reply")) {
                holder.setText(R.id.tutu_notify_message_item_action, holder.getConvertView().getResources().getString(R.string.tutu_notify_reply));
            }
        }

        //消息体
        if (!StringUtils.isEmpty(getContent())) {
            holder.setText(R.id.tutu_notify_message_item_action_content, getContent());
        } else {
            // Cleared explicitly so that a recycled row does not keep an earlier message body.
            holder.setText(R.id.tutu_notify_message_item_action_content, "");
        }

        //设置发布主题帖
        holder.setVisible(R.id.tutu_notify_message_item_source_layout, false);
        // The source layout was hidden just above, so it appears only for messages that have a
        // post title.
        if (!StringUtils.isEmpty(getPostTitle())) {
            holder.setVisible(R.id.tutu_notify_message_item_source_layout, true);
            holder.setText(R.id.tutu_notify_message_source_content, getPostTitle());
        }

        //判断时间
        holder.setText(R.id.tutu_notify_message_item_time, getCreateDate());

        //消息框用户头像
        if (!StringUtils.isEmpty(getUserIcon())) {
            ImageView vUserIcon = (ImageView) holder.getView(R.id.tutu_notify_message_item_user_icon);
            ImageLoader.getInstance().loadCircleString(vUserIcon, getUserIcon(), R.drawable.tutu_user_center_icon_default);
        } else {
            ((ImageView) holder.getView(R.id.tutu_notify_message_item_user_icon)).setImageResource(R.drawable.tutu_user_center_icon_default);
        }
    }
}
