/*
 * Read-only driver data with no setters and no constructor arguments, so its fields can only be
 * filled by reflection, for example by a JSON mapper matching these snake_case names.
 */
package cn.solmetor.kehu.model;

public class DriverModel {

    private String name;
    private String head_pic;
    private String sb_lat;
    private String sb_long;

    public String getName() {
        return name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getSb_lat() {
        return sb_lat;
    }

    public String getSb_long() {
        return sb_long;
    }
}
