/*
 * Holds an address with a new password and its confirmation, plus two flags, and toString prints
 * all five fields.
 */
package com.PelmeTec.entity;

public class ControllerPasswordEntity {

    public String address;
    public String newPassword;
    public String confirmPassword;

    public boolean psFlag;
    public boolean confPsFlag;

    @Override
    public String toString() {
        return "duokongzhiqi_mima_entity{address='" + address + "', xinmima='" + newPassword + "', xinmimaCONF='" + confirmPassword + "', psFlag=" + psFlag + ", confPSFlag=" + confPsFlag + '}';
    }
}
