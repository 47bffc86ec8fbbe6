/*
 * Serializable holder for one status entry: a controller address, a message, a user name and an
 * integer code, each with a getter and setter.
 */
package com.PelmeTec.entity;

import java.io.Serializable;

public class YuanchengJianchaEntity implements Serializable {
    /**
     * The field name starts with a capital letter, but its accessors are still getControllerAddr
     * and setControllerAddr.
     */
    private String ControllerAddr;// 主机地址
    private String itemmessage;  //状态信息
    private String itemusername;//用户名
    private int itemcode; //状态的标识

    /**
     * Leaves itemusername null; it has to be set afterwards with setItemusername.
     */
    public YuanchengJianchaEntity(String controllerAddr, String itemmessage, int itemcode)
    {
        this.ControllerAddr = controllerAddr;
        this.itemmessage = itemmessage;
        this.itemcode = itemcode;
    }

    public String getControllerAddr()
    {
        return ControllerAddr;
    }

    public int getItemcode()
    {
        return itemcode;
    }

    public String getItemmessage()
    {
        return itemmessage;
    }

    public String getItemusername()
    {
        return itemusername;
    }

    public void setControllerAddr(String controllerAddr)
    {
        ControllerAddr = controllerAddr;
    }

    public void setItemcode(int itemcode)
    {
        this.itemcode = itemcode;
    }

    public void setItemmessage(String itemmessage)
    {
        this.itemmessage = itemmessage;
    }

    public void setItemusername(String itemusername)
    {
        this.itemusername = itemusername;
    }

    /**
     * The no-argument form leaves all three strings null and itemcode 0, so every value comes from
     * the setters.
     */
    public YuanchengJianchaEntity()
    {
    }
}
