/*
 * A company's statutory entry with boxed Integer ids, so id, statutory_id and dbId can each be
 * null. statutory_id is read-only and dbId is write-only. Unboxing a null id into an int throws a
 * NullPointerException.
 */
package com.sytetia.flushroom.pos.models;

/** A statutory value (e.g. GSTIN) of a company. */
public class StatutorySettingModel {
    private Integer id;
    private Integer statutory_id;
    private String name;
    private String value;
    private Integer dbId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStatutory_id() {
        return statutory_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDbId(Integer dbId) {
        this.dbId = dbId;
    }
}
