/*
 * Builds a fresh list of eight HuiluEntity items, one per type code in a fixed array, each named
 * through ChannelTypes for the given context and given config type 0.
 */
package com.PelmeTec.shezhi.huilu.circuit;

import android.content.Context;

import com.PelmeTec.shezhi.huilu.model.HuiluEntity;
import com.belvira.icontrol.entities.common.ChannelTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成默认回路项列表
 */
public class DefaultItemFactory {

    public static List<HuiluEntity> buildDefaultItems(Context context) {
        List<HuiluEntity> list = new ArrayList<HuiluEntity>();
        // List order follows this array; adding a code here adds one entry.
        int[] types = new int[]{4097, 14558, 14054, 4103, 4113, 4354, 4101, 4104};
        for (int i = 0; i < types.length; i++) {
            HuiluEntity entity = new HuiluEntity();
            entity.setName(ChannelTypes.getChannelName(context, types[i]));
            entity.kind = types[i];
            entity.setConfigType(0);
            list.add(entity);
        }
        return list;
    }
}
