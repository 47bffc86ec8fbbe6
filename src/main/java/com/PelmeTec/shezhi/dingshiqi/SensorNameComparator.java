/*
 * Orders sensors by name using the default locale's Collator, so names follow that locale's
 * sorting rules rather than raw character codes.
 */
package com.PelmeTec.shezhi.dingshiqi;

import com.belvira.icontrol.entities.Sensor;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

class SensorNameComparator implements Comparator<Sensor> {
    Collator collator;
    final DingshiqiListActivity activity;

    SensorNameComparator(DingshiqiListActivity activity) {
        this.activity = activity;

        // The collator is fetched once here and reused for every comparison.
        collator = Collator.getInstance();
    }

    @Override
    public int compare(Sensor obj1, Sensor obj2) {

        // A collation key is built for each name on every comparison.
        CollationKey local1 = this.collator.getCollationKey(obj1.getName());
        CollationKey local2 = this.collator.getCollationKey(obj2.getName());
        return local1.compareTo(local2);
    }

}
