/*
 * Fills a list with twenty generated areas, each holding its own generated circuit entries, and
 * shows them through a DengguangAdapter once the layout is inflated and the ListView is bound.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.PelmeTec.adapter.DengguangAdapter;
import com.PelmeTec.entity.DengguangEntity;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;

import java.util.ArrayList;

public class DengguangView extends FrameLayout {
    public ArrayList<DengguangEntity> entities = new ArrayList<DengguangEntity>();
    private DengguangAdapter adapter;
    private ListView listView ;
    private Context context ;

    public DengguangView(Context context) {
        super(context);
        this.context = context ;
        LayoutInflater.from(context).inflate(R.layout.view_dengguang,this);
        //资源初始化
        this.bindViews();
        //加载默认的数据
        this.loadData();


    }
    /**
    * 主要功能:绑定每一个控件
    */
    private void bindViews()
    {
        listView = (ListView) findViewById(R.id.listivew_LV);


    }
    /**
    * 主要功能:加载数据
     */
    public void loadData()
    {
        // Area i gets i+40 entries, so area 0 has 40 entries and area 19 has 59; every area and
        // every entry starts open.
        for(int i=0;i<20;i++){
            DengguangEntity d = new DengguangEntity();
            ArrayList<changyong_entity> list = new ArrayList<>();
            for(int j=0;j<i+40;j++){
                changyong_entity cy = new changyong_entity("回路"+i+"-"+j);
                cy.isopen = true ;
                list.add(cy);
            }
            d.setList(list);
            d.setName("区域"+i);
            d.setIsopen(true);
            entities.add(d);
        }
        // The adapter is built only after entities is filled, and listView must already be bound,
        // so bindViews has to run before loadData.
        adapter = new DengguangAdapter(context,entities);
        listView.setAdapter(adapter);
    }
}
