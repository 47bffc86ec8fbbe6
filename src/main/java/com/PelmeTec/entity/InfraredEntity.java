/*
 * Carries one position record with its address and spare fields, plus list selection state, and
 * can be copied into a hongwai_entity.
 */
package com.PelmeTec.entity;

import com.belvira.entity.hongwai_entity;

/**
 * 红外
 */
public class InfraredEntity {

    private int id;
    private String address;
    private String positionId;         //PositionID
    private String positionName;       //PositionName
    private String siQidong;
    private String spare1;
    private String spare2;

    /**
     * selected and index are neither copied by toHongwaiEntity nor printed by toString.
     */
    public boolean selected = false;
    public int index = 0;

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    /**
     * Copies the fields into a new hongwai_entity, leaving out id, selected and index. positionId
     * must hold a decimal integer, because parseInt throws NumberFormatException on other text or
     * null. The copy is then abandoned partway and no entity is returned.
     */
    public hongwai_entity toHongwaiEntity()
    {
       hongwai_entity entity=new hongwai_entity();
        entity.setPositionName(positionName);
        entity.setPositionID(Integer.parseInt(positionId));
        entity.setAddress(address);
        entity.setSiQidong(siQidong);
        entity.setSpare1(spare1);
        entity.setSpare2(spare2);
        return entity;
    }

    @Override
    public String toString() {
        return "hongwai{" +
                "id=" + id +
                ", address='" + address + '\'' +
                ", PositionID='" + positionId + '\'' +
                ", PositionName='" + positionName + '\'' +
                ", siQidong='" + siQidong + '\'' +
                ", Spare1='" + spare1 + '\'' +
                ", Spare2='" + spare2 + '\'' +
                '}';
    }
}
