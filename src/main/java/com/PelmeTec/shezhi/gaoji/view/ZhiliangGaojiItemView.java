/*
 * Shows the ping results for one DeviceGroup as a title plus up to three timed rows. setEntity
 * stores the group and calls renderPings. renderPings builds the title from name, index and the
 * target entity, and colors each result in items against a limit chosen by checked.
 * fillMissingPings adds "timeout" entries for ids 1–3 that are missing, writing them into the
 * group's own items list, and then renders again. Each non-null map in items must carry an Integer
 * "id" and a String "ping". Otherwise the unboxing or the contains call throws.
 */
package com.PelmeTec.shezhi.gaoji.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.entity.DeviceGroup;
import com.PelmeTec.sync.LanguageUtil;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ZhiliangGaojiItemView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private DeviceGroup entity;

    private TextView titleView;
    private LinearLayout ping1Layout;
    private LinearLayout ping2Layout;
    private LinearLayout ping3Layout;
    private TextView age1View;
    private TextView age2View;
    private TextView age3View;

    public ZhiliangGaojiItemView(Context context) {
        super(context);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;
        LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.item_zhiliang_zi, this);

        bindViews();
    }

    /**
     * These views are looked up directly on this frame, so the method must run after the inflate
     * in setup.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title_TV);
        ping1Layout = (LinearLayout) findViewById(R.id.ping1_LL);
        ping2Layout = (LinearLayout) findViewById(R.id.ping2_LL);
        ping3Layout = (LinearLayout) findViewById(R.id.ping3_LL);
        age1View = (TextView) findViewById(R.id.age1_TV);
        age2View = (TextView) findViewById(R.id.age2_TV);
        age3View = (TextView) findViewById(R.id.age3_TV);
    }

    private void renderPings(){
        if(entity == null){
            return;
        }
        // The title text is rebuilt from scratch on each render. It is only set when the group has
        // a target entity, and otherwise keeps its earlier text.
        if(entity.entity != null){
            StringBuffer buffer = new StringBuffer();
            buffer.append(entity.name);
            if(!LanguageUtil.isChinese(context)) {
                buffer.append(" To ");
                // For index 0 the target is written as "name"(ip，address), with the IP part
                // omitted when empty. For any other index it is the quoted IP alone, or nothing
                // when the IP is empty.
                if(entity.index == 0){
                    buffer.append("\"" + entity.entity.getName() + "\"(");
                    if(!StringUtils.isEmpty(entity.entity.getIpAddress())){
                        buffer.append(entity.entity.getIpAddress() + "，");
                    }
                    buffer.append(entity.entity.getAddress()+")");
                } else {
                    if(!StringUtils.isEmpty(entity.entity.getIpAddress())){
                        buffer.append("\"" + entity.entity.getIpAddress() + "\"");
                    }
                }
                buffer.append(" \nNetwork Response Time ");

                // checked selects the 1–50 ms range text. The same flag selects the 50 ms or 300
                // ms limit used to color the results below.
                if(entity.checked){
                    buffer.append("（Normal Range：1ms 到 50 ms）");
                } else {
                    buffer.append("Normal Range：50ms 到 300 ms）");
                }

            } else {
                //"到"
                buffer.append(" 到 ");
                if(entity.index == 0){
                    buffer.append("\"" + entity.entity.getName() + "\"(");
                    if(!StringUtils.isEmpty(entity.entity.getIpAddress())){
                        buffer.append(entity.entity.getIpAddress() + "，");
                    }
                    buffer.append(entity.entity.getAddress()+")");
                } else {
                    if(!StringUtils.isEmpty(entity.entity.getIpAddress())){
                        buffer.append("\"" + entity.entity.getIpAddress() + "\"");
                    }
                }
                buffer.append(" \n网络响应时间 ");
                if(entity.checked){
                    buffer.append("（正常范围：1ms 到 50 ms）");
                } else {
                    buffer.append("正常范围：50ms 到 300 ms）");
                }
            }
            titleView.setText(buffer.toString());
        }

        if(entity.items != null){
            // All three rows are hidden first, so only ids present in items reappear. An id
            // outside 1–3 shows nothing.
            ping1Layout.setVisibility(GONE);
            ping2Layout.setVisibility(GONE);
            ping3Layout.setVisibility(GONE);
            for(int i=0;i<entity.items.size();i++){
                Map<String, Object> map = entity.items.get(i);
                if(map == null){
                    continue;
                }
                int id = (Integer) map.get("id");
                String ping = (String) map.get("ping");
                boolean isE = false;
                boolean isX = false;
                // Any ping text containing "timeout" is treated as an error and is not parsed.
                if(ping.contains("timeout")){
                    isE = true;
                }
                if(!isE){
                    try{
                        String number = ping;
                        // "ms" is stripped before parsing. With checked, "72ms" gives 72, which is
                        // over 50, so it is colored saddlebrown. Unchecked, 72 is not over 300 and
                        // keeps its current color.
                        if(number.contains("ms")){
                            number = number.replace("ms","");
                        }
                        double pingage = Double.parseDouble(number);
                        if(entity.checked){
                            if(pingage > 50){
                                isX = true;
                            }
                        } else {
                            if(pingage > 300){
                                isX = true;
                            }
                        }
                    } catch (Exception sex){
                        sex.printStackTrace();
                    }
                }

                switch (id){
                    case 1:
                        ping1Layout.setVisibility(VISIBLE);
                        age1View.setText(ping);
                        // Colors are only ever set, never reset. A row turned red or saddlebrown
                        // keeps that color when a later value is within range.
                        if(isE){
                            age1View.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            if(isX){
                                age1View.setTextColor(getResources().getColor(R.color.saddlebrown));
                            }
                        }
                        break;
                    case 2:
                        ping2Layout.setVisibility(VISIBLE);
                        age2View.setText(ping);
                        if(isE){
                            age2View.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            if(isX){
                                age2View.setTextColor(getResources().getColor(R.color.saddlebrown));
                            }
                        }
                        break;
                    case 3:
                        ping3Layout.setVisibility(VISIBLE);
                        age3View.setText(ping);
                        if(isE){
                            age3View.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            if(isX){
                                age3View.setTextColor(getResources().getColor(R.color.saddlebrown));
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Does nothing, and does not render, unless items has fewer than three entries.
     */
    public void fillMissingPings(){
        if(entity != null && entity.items != null && entity.items.size() < 3){
            //有空缺的，则补齐
            int[] ids = new int[] {1,2,3};
            for(int i=0;i<entity.items.size();i++) {
                Map<String, Object> map = entity.items.get(i);
                if(map == null){
                    continue;
                }
                int id = (Integer) map.get("id");
                if(ids[0] == id){
                    ids[0] = 0;
                } else if(ids[1] == id){
                    ids[1] = 0;
                } else if(ids[2] == id){
                    ids[2] = 0;
                }
            }

            for(int i=0;i<ids.length;i++) {
                if(ids[i] != 0){
                    Map<String, Object> item = new HashMap<>();
                    item.put("id", ids[i]);
                    item.put("ping", "timeout");
                    // Appends to the group's own list, so the list must be mutable. A later call
                    // sees three entries and adds nothing more.
                    entity.items.add(item);
                }
            }

            renderPings();
        }
    }

    public DeviceGroup getEntity() {
        return entity;
    }

    public void setEntity(DeviceGroup entity) {
        if (entity != null) {
            this.entity = entity;

            renderPings();
        }
    }

    /**
     * Re-renders from the current group without replacing it. This is useful after items has been
     * changed elsewhere.
     */
    public void refresh() {
        renderPings();
    }

    @Override
    public void onClick(View view) {

    }

}
