/*
 * Adapter that shows one recipient row per map, reading an Integer drawable id under "image" and
 * strings under "name", "phone" and "address".
 */
package com.melrivio.sj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivio.sj.R;

import java.util.List;
import java.util.Map;

/**
 * 常用收件人地址列表
 */
public class wode_changyongsjdzAdspter
    extends BaseListAdapter<Map<String, Object>>
{
    public wode_changyongsjdzAdspter(Context context,
        List<Map<String, Object>> data)
    {
        setContext(context);
        setDatas(data);
    }
    
    @Override
    View setItemView(int position, View convertView,
        ViewGroup parent)
    {
        // Recycled rows are reused and only refilled; a new row is inflated with no parent.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                R.layout.wode_changyongsjdz_listview,
                null);
        }
        // Each map must hold these types under these keys; a missing "image" fails when unboxed
        // and a wrong type fails its cast.
        Map<String, Object> map = getItem(position);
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
