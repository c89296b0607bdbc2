package com.sytetia.flushroom.pos.models;

/** Kitchen ticket printer setting of an outlet. */
public class KOTSettingModel {
    private boolean is_active;

    public boolean is_active() {
        return is_active;
    }
}
