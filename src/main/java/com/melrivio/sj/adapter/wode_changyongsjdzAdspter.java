package com.melrivio.sj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivio.sj.R;

import java.util.List;
import java.util.Map;

/**
 * 常用收件人地址列表
 */
public class wode_changyongsjdzAdspter extends BaseAdapter
{
    private List<Map<String, Object>> data;
    private LayoutInflater            layoutInflater;
    
    public wode_changyongsjdzAdspter(Context context,
        List<Map<String, Object>> data)
    {
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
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
    
    @Override
    public View getView(int position,
        View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = layoutInflater.inflate(
                R.layout.wode_changyongsjdz_listview,
                null);
        }
        Map<String, Object> map = data.get(position);
        ((ImageView)convertView.findViewById(R.id.iv_icon))
            .setImageResource((Integer)map.get("image"));
        ((TextView)convertView.findViewById(R.id.tv_lxr))
            .setText((String)map.get("name"));
        ((TextView)convertView.findViewById(R.id.tv_lxdh))
            .setText((String)map.get("phone"));
        ((TextView)convertView.findViewById(R.id.tv_sjdz))
            .setText((String)map.get("address"));
        return convertView;
    }
}
