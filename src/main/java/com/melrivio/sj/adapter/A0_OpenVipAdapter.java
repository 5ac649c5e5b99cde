/*
 * Binds rows that show a type, a duration and a price, each with a radio button, and keeps the
 * selection to one row. checkStates holds one flag per row and last remembers the checked row. A
 * click marks the new row, clears the old one, reports the position to checkStateUpdateListener
 * and to handler, and then redraws. setCheckStates and setCheckStateUpdateListener must be called
 * before rows are drawn or clicked, since setItemView and onClick use both directly.
 */
package com.melrivio.sj.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrivio.sj.R;

import java.util.List;
import java.util.Map;

public class A0_OpenVipAdapter
    extends BaseListAdapter<Map<String, Object>>
{
    /**
     * One flag per data row, indexed by position. It must have at least as many entries as there
     * are rows, or get(position) throws.
     */
    private List<Boolean>                   checkStates;
    private CheckStateUpdateListener        checkStateUpdateListener;
    private List<Map<String, Object>>       data;
    /**
     * Position of the row currently checked, or -1 before any row is. It is used to uncheck that
     * row when another row is clicked.
     */
    private int                             last = -1;
    /**
     * Receives what=1 messages that carry the clicked row's position under "position".
     */
    Handler                                 handler;
    
    public A0_OpenVipAdapter(Context context,
        List<Map<String, Object>> data, Handler handler)
    {
        super();
        setContext(context);
        setDatas(data);
        this.handler = handler;
    }
    
    /**
     * Called with the clicked position before checkStates is changed, so the listener still sees
     * the old selection.
     */
    public interface CheckStateUpdateListener
    {
        void checkStateUpdate(int position);
    }
    
    public void setCheckStates(List<Boolean> checkStates)
    {
        this.checkStates = checkStates;
    }
    
    public void setCheckStateUpdateListener(
        CheckStateUpdateListener checkStateUpdateListener)
    {
        this.checkStateUpdateListener = checkStateUpdateListener;
    }
    
    /**
     * Holds a row's views and is stored as the row's tag, so recycled rows skip findViewById.
     */
    public final class Zujian
    {
        public TextView             tx_vipType;
        public TextView             tx_vipDuration;
        public TextView             tx_payMoney;
        public RadioButton          radioButton;
        
        /**
         * Resets a recycled row before it is filled for a new position, including unchecking the
         * radio button.
         */
        void clear()
        {
            tx_vipType.setText("");
            tx_vipDuration.setText("");
            tx_payMoney.setText("");
            radioButton.setChecked(false);
        }
    }
    
    @Override
    View setItemView(final int position,
        View convertView, ViewGroup parent)
    {
        Zujian zujian;
        if (convertView == null)
        {
            zujian = new Zujian();
            
            convertView = LayoutInflater.from(context)
                .inflate(
                    R.layout.a0_openvip_list,
                    null);
            
            zujian.radioButton = (RadioButton)convertView
                .findViewById(R.id.radioButton);
            zujian.tx_payMoney = (TextView)convertView
                .findViewById(R.id.tx_payMoney);
            zujian.tx_vipDuration = (TextView)convertView
                .findViewById(R.id.tx_vipDuration);
            zujian.tx_vipType = (TextView)convertView
                .findViewById(R.id.tx_vipType);
            
            convertView.setTag(zujian);
        }
        else
        {
            zujian = (Zujian)convertView.getTag();
        }
        zujian.clear();
        
        // The vipType, vipDuration and payMoney values must be Strings. Duration and price get the
        // formonth and yuan texts appended; for example, "3" is shown as 3 followed by the
        // formonth text.
        zujian.tx_vipType.setText((String)getItem(position).get("vipType"));
        zujian.tx_vipDuration.setText((String)getItem(position).get("vipDuration")
            + context.getString(R.string.formonth));
        zujian.tx_payMoney.setText((String)getItem(position).get("payMoney")
            + context.getString(R.string.yuan));
        
        // The radio state comes from checkStates, not from the recycled view. A checked row met
        // while drawing also updates last.
        zujian.radioButton.setChecked(checkStates.get(position));
        if (checkStates.get(position) == true)
        {
            last = position;
        }
        
        // A new listener is made on each bind so that it captures this row's current position,
        // since the view may have shown another row before.
        zujian.radioButton
            .setOnClickListener(new MyClickListener(
                position));
        
        return convertView;
    }
    
    private class MyClickListener
        implements View.OnClickListener
    {
        
        private int    position;
        
        public MyClickListener(int position)
        {
            this.position = position;
        }
        
        @Override
        public void onClick(View v)
        {
            
            checkStateUpdateListener
                .checkStateUpdate(position);
            
            checkStates.set(
                position,
                true);
            
            // With last=2 and a click on row 0, row 0 becomes true, row 2 becomes false and last
            // becomes 0. Clicking the already checked row leaves it checked.
            if (last != -1 && last != position)
            {
                checkStates.set(
                    last,
                    false);
            }
            last = position;
            
            // The message is what=1 with the position in a Bundle, so the handler's owner learns
            // which row was picked.
            Message message = new Message();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt(
                "position",
                position);
            message.setData(bundle);
            handler.sendMessage(message);
            
            // Redraws every row so the cleared row shows as unchecked, because radio buttons are
            // only set from checkStates in setItemView.
            A0_OpenVipAdapter.this
                .notifyDataSetChanged();
            
        }
        
    }
    
}
