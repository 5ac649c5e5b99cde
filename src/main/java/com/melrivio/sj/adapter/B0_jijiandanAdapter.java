/*
 * Renders order rows with a contact name, phone, addresses, tip and arrival time. Flags in each
 * row show or hide the cancel, confirm and chat icons and choose the row background. Taps on those
 * icons go to handler as messages: what 1 and 2 carry orderId for cancel and confirm, and what 3
 * carries talkTel under "talker". Rows are recycled through Zujian tags, so every visibility,
 * background and listener is set again on each bind.
 */
package com.melrivio.sj.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivio.sj.R;

import java.util.List;
import java.util.Map;

public class B0_jijiandanAdapter extends BaseAdapter
{
    private Context                   context;
    /**
     * The caller's list, used by reference, so the owner's changes appear after
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;
    private LayoutInflater            layoutInflater;
    private ImageView mIvQueren;
    
    /**
     * Target of the icon messages. It must be non-null before any icon is tapped, since the
     * listeners send to it directly.
     */
    Handler                           handler;
    
    public B0_jijiandanAdapter(Context context,
        List<Map<String, Object>> data, Handler handler)
    {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        this.handler = handler;
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * Cached views of one row, kept as the convertView tag so the lookups run only once per
     * inflated row.
     */
    public final class Zujian
    {
        public TextView     name, phone, jddz, sjdz,
            type, tv_orderArrtime;
        public ImageView    iv_queren, little_point,
            iv_cancel, iv_chat;
        public LinearLayout background;
    }
    
    @Override
    public View getView(int position,
        View convertView, ViewGroup parent)
    {
        final Zujian zujian;
        if (convertView == null)
        {
            zujian = new Zujian();
            
            convertView = layoutInflater.inflate(
                R.layout.jijiandan_listview,
                null);
            zujian.name = (TextView)convertView
                .findViewById(R.id.tv_jjd_lxr);
            zujian.phone = (TextView)convertView
                .findViewById(R.id.tv_jjd_lldh);
            zujian.sjdz = (TextView)convertView
                .findViewById(R.id.tv_jjd_sjdz);
            zujian.jddz = (TextView)convertView
                .findViewById(R.id.tv_jjd_jddz);
            zujian.type = (TextView)convertView
                .findViewById(R.id.tv_jjd_type);
            zujian.tv_orderArrtime = (TextView)convertView
                .findViewById(R.id.tv_orderArrtime);
            zujian.iv_queren = (ImageView)convertView
                .findViewById(R.id.iv_queren);
            zujian.little_point = (ImageView)convertView
                .findViewById(R.id.little_point);
            zujian.iv_cancel = (ImageView)convertView
                .findViewById(R.id.iv_cancel);
            zujian.background = (LinearLayout)convertView
                .findViewById(R.id.ll_background);
            zujian.iv_chat = (ImageView)convertView
                .findViewById(R.id.iv_chat);
            
            convertView.setTag(zujian);
        }
        else
        {
            zujian = (Zujian)convertView.getTag();
        }
        
        // Text fields are cast to String, so these map values must be Strings or null; any other
        // type throws ClassCastException here.
        String orderArrtime = (String)data.get(
            position).get("orderArrtime");
        final String talkTel = (String)data.get(
            position).get("talkTel");
        String color = (String)data.get(position)
            .get("color");
        String orderTel = (String)data.get(position)
            .get("orderTel");
        String isshow = (String)data.get(position)
            .get("isshow");
        zujian.phone.setText(orderTel);
        zujian.tv_orderArrtime.setText(orderArrtime);
        zujian.name.setText((String)data
            .get(position).get("orderName"));
        zujian.sjdz.setText((String)data.get(
            position).get("orderPickerAddress"));
        zujian.jddz.setText((String)data.get(
            position).get("orderToAddress"));
        zujian.type.setText((String)data.get(
            position).get("orderTip"));
        // Flags use String.valueOf instead of a cast, so an Integer 1 and the String "1" both
        // match. A missing flag becomes "null" and counts as off.
        final String canCancel = String
            .valueOf(data.get(position).get(
                "canCancel"));
        final String canConfirm = String
            .valueOf(data.get(position).get(
                "canConfirm"));
        final String canTalk = String.valueOf(data
            .get(position).get("canTalk"));
        // Final so the cancel and confirm listeners below capture this row's id.
        final String orderId = String.valueOf(data
            .get(position).get("orderId"));
        String isUrgent = String.valueOf(data.get(
            position).get("isUrgent"));
        String isCancel = String.valueOf(data.get(
            position).get("isCancel"));
        String isFinish = String.valueOf(data.get(
            position).get("isFinish"));
                                        
        // Each icon is set to VISIBLE or GONE on every bind, because a recycled row may still show
        // the previous order's icons.
        if ("1".equals(canCancel))
        {
            zujian.iv_cancel
                .setVisibility(View.VISIBLE);
        }
        else
        {
            zujian.iv_cancel.setVisibility(View.GONE);
        }
        
        if ("1".equals(canConfirm))
        {
            zujian.iv_queren
                .setVisibility(View.VISIBLE);
        }
        else
        {
            zujian.iv_queren.setVisibility(View.GONE);
        }
        // The small dot shows only when chat is allowed and isshow is "1". When chat is not
        // allowed, both the dot and the chat icon are hidden.
        if ("1".equals(canTalk))
        {
            zujian.iv_chat.setVisibility(View.VISIBLE);
            if ("1".equals(isshow))
            {
                zujian.little_point
                    .setVisibility(View.VISIBLE);
            }
            else
            {
                zujian.little_point
                    .setVisibility(View.GONE);
            }
        }
        else
        {
            zujian.little_point.setVisibility(View.GONE);
            zujian.iv_chat.setVisibility(View.GONE);
        }
        
        // Rows whose color is "orange" use ji_1 or ji_4 depending on urgency and ignore isCancel
        // and isFinish. Other rows use ji_7 or ji_0, and then isCancel and isFinish override in
        // that order. For example, color "blue" with isUrgent, isCancel and isFinish all "1" ends
        // on orderok.
        if ("orange".equals(color))
        {
            
            if ("1".equals(isUrgent))
            {
                zujian.background
                    .setBackgroundResource(R.drawable.ji_1);
            }
            else
            {
                zujian.background
                    .setBackgroundResource(R.drawable.ji_4);
            }
        }
        else
        {
            if ("1".equals(isUrgent))
            {
                zujian.background
                    .setBackgroundResource(R.drawable.ji_7);
            }
            else
            {
                zujian.background
                    .setBackgroundResource(R.drawable.ji_0);
            }
            if ("1".equals(isCancel))
            {
                zujian.background
                    .setBackgroundResource(R.drawable.ordercancel);
            }
            if ("1".equals(isFinish))
            {
                zujian.background
                    .setBackgroundResource(R.drawable.orderok);
            }
        }
        
        // what=1 passes this row's orderId to the handler's owner for cancelling.
        zujian.iv_cancel
            .setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString(
                        "orderId",
                        orderId);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            });
        
        // what=2 passes the same orderId key for confirming.
        zujian.iv_queren
            .setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Message message = new Message();
                    message.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString(
                        "orderId",
                        orderId);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            });
        
        // what=3 sends talkTel under "talker" instead of an order id, so the owner knows whom to
        // chat with.
        zujian.iv_chat
            .setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Message message = new Message();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString(
                        "talker",
                        talkTel);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            });
        
        return convertView;
    }
}
