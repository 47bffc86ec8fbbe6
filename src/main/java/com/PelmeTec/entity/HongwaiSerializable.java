/*
 * Serializable wrapper around one list of TuisongEntity; writing it out succeeds only if the list
 * and its elements are serializable.
 */
package com.PelmeTec.entity;

import java.io.Serializable;
import java.util.List;

public class HongwaiSerializable  implements Serializable{
    private List<TuisongEntity> mystringSet;

    public List<TuisongEntity> getMystringSet() {
        return mystringSet;
    }

    public void setMystringSet(List<TuisongEntity> mystringSet) {
        this.mystringSet = mystringSet;
    }
}
