/*
 * Shows one row per order map with its tip, duration and two addresses. A tap on the row's
 * a0_qiangdan button becomes a what=1 message carrying that order's orderId, sent to the handler
 * supplied by the owner. Rows are recycled through ViewHolder tags, and the list is kept by
 * reference, so the owner changes it and calls notifyDataSetChanged to refresh.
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
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrivio.sj.R;

import java.util.List;
import java.util.Map;

public class A0_ReceiptAdapter extends BaseAdapter
{
    private Context                   context;
    
    /**
     * The caller's own list, not a copy. getCount and getView read it directly, so changes made by
     * the owner show after notifyDataSetChanged.
     */
    private List<Map<String, Object>> list;
    
    private LayoutInflater            inflater;
    
    /**
     * Receives the what=1 order messages. It must be set before any button is tapped, since the
     * listener sends to it directly.
     */
    Handler                           handler;
    
    public A0_ReceiptAdapter(Context context,
        List<Map<String, Object>> list, Handler handler)
    {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
    }
    
    @Override
    public int getCount()
    {
        return list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Ids are simply positions, so an item's id changes when rows are inserted or removed
        // before it.
        return position;
    }
    
    @Override
    public View getView(int position,
        View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        
        // A new row inflates a0_receipt_item once and caches its five views in a ViewHolder tag. A
        // recycled row takes the holder back from its tag.
        if (convertView == null)
        {
            
            convertView = inflater.inflate(
                R.layout.a0_receipt_item,
                null);
            
            TextView a0_explain = (TextView)convertView
                .findViewById(R.id.a0_explain);
            TextView a0_time = (TextView)convertView
                .findViewById(R.id.a0_time);
            TextView a0_address_send = (TextView)convertView
                .findViewById(R.id.a0_address_send);
            TextView a0_address_receive = (TextView)convertView
                .findViewById(R.id.a0_address_receive);
            Button a0_qiangdan = (Button)convertView
                .findViewById(R.id.a0_qiangdan);
            
            holder = new ViewHolder();
            
            holder.a0_explain = a0_explain;
            holder.a0_time = a0_time;
            holder.a0_address_send = a0_address_send;
            holder.a0_address_receive = a0_address_receive;
            holder.a0_qiangdan = a0_qiangdan;
            
            convertView.setTag(holder);
        }
        else
        {
            
            holder = (ViewHolder)convertView.getTag();
        }
        if (convertView != null)
        {
            // Values go through String.valueOf, so any type is accepted and a missing key shows
            // the text "null". For example, an Integer orderDuration of 30 shows "30".
            String orderTip = String
                .valueOf(list.get(position)
                    .get("orderTip"));
            String orderDuration = String
                .valueOf(list.get(position)
                    .get("orderDuration"));
            String orderPickerAddress = String
                .valueOf(list.get(position)
                    .get("orderPickerAddress"));
            String orderToAddress = String
                .valueOf(list.get(position)
                    .get("orderToAddress"));
            
            // Final so the click listener below keeps this row's order id.
            final String orderId = String
                .valueOf(list.get(position)
                    .get("orderId"));
                                      
            holder.a0_explain.setText(orderTip);
            holder.a0_time.setText(orderDuration);
            holder.a0_address_send
                .setText(orderPickerAddress);
            holder.a0_address_receive
                .setText(orderToAddress);
            
            // The listener is replaced on every bind, so a recycled button always reports the
            // order it currently shows.
            holder.a0_qiangdan
                .setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        
                        
                        // The adapter does no order work itself; it only hands orderId to the
                        // handler's owner, which decides what to do.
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
            
        }
        return convertView;
    }
    
    /**
     * Cached views of one row, stored as the row's tag.
     */
    class ViewHolder
    {
        public TextView a0_explain;
        
        public TextView a0_time;
        
        public TextView a0_address_send;
        
        public TextView a0_address_receive;
        
        public Button   a0_qiangdan;
    }
    
    protected ImageLoader imageLoader = ImageLoader
        .getInstance();
}
