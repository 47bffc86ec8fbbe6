/*
 * Extends didian_entity with a selected flag, and copyFrom takes the nine shown properties from
 * another didian_entity.
 */
package com.PelmeTec.entity;

import com.belvira.entity.didian_entity;

public class LocationEntity extends didian_entity {

    public boolean selected = false;

    /**
     * entity must not be null, and selected is left untouched.
     */
    public void copyFrom(didian_entity entity) {
        setDidianId(entity.getDidianId());
        setName(entity.getName());
        setSSID(entity.getSSID());
        setIsDefault(entity.getIsDefault());
        setAddress(entity.getAddress());
        setUpdatetime(entity.getUpdatetime());
        setFlag(entity.getFlag());
        setStatus(entity.getStatus());
        setPath(entity.getPath());
    }
}
