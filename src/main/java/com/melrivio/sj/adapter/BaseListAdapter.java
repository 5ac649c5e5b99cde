/*
 * Generic adapter base that holds a list and hands row building to subclasses through setItemView.
 */
package com.melrivio.sj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{
    protected Context context;
    /**
     * Starts empty so getCount is 0 before setDatas; setDatas keeps the given list itself and does
     * not refresh the view.
     */
    private List<T>   datas = new ArrayList<T>();
    
    public void setContext(Context context)
    {
        this.context = context;
    }
    
    public void setDatas(List<T> datas)
    {
        this.datas = datas;
    }
    
    @Override
    public int getCount()
    {
        return datas.size();
    }
    
    @Override
    public T getItem(int position)
    {
        return datas.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return setItemView(position, convertView, parent);
    }
    
    /**
     * Package-private, so implementing subclasses must live in this package.
     */
    abstract View setItemView(int position, View convertView, ViewGroup parent);
}
