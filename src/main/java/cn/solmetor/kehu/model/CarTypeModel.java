/*
 * Holds a car type id next to its name. Callers keep the id for requests, and the name serves as
 * the label.
 */
package cn.solmetor.kehu.model;

public class CarTypeModel {

    private String id;
    private String name;

    public CarTypeModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    // 下拉框显示车型名称
    @Override
    public String toString() {
        return name;
    }
}
