/*
 * Feature switches for a property, annotated for Gson, where each @SerializedName maps one numeric
 * JSON key to a boolean field. A key missing from the JSON leaves its field at false.
 */
package com.sytetia.flushroom.pos.models;

import com.google.gson.annotations.SerializedName;

public class PropertyFeaturesModel {

    /**
     * The JSON key is the string "18", not the field name, so renaming the Java field does not
     * change the mapping.
     */
    @SerializedName("18")
    private boolean hasWebMenuFeature;

    @SerializedName("15")
    private boolean hasEInvoiceFeature;

    @SerializedName("2")
    private boolean hasPreventRateRefreshFeature;

    @SerializedName("3")
    private boolean isCancellationEnabled;

    @SerializedName("6")
    private boolean isGSTValidationEnabled;

    public boolean isHasWebMenuFeature() {
        return hasWebMenuFeature;
    }

    public boolean isHasEInvoiceFeature() {
        return hasEInvoiceFeature;
    }

    /**
     * Several accessor names differ from their fields; for example, isHasCancellationFeature reads
     * isCancellationEnabled. Callers must use the method names exactly as written.
     */
    public boolean ishasPrevenRateRefreshFeature() {
        return hasPreventRateRefreshFeature;
    }

    public void sethasPrevenRateRefreshFeature(boolean preventRateRefreshFeature) {
        this.hasPreventRateRefreshFeature = preventRateRefreshFeature;
    }

    public boolean isHasCancellationFeature() {
        return isCancellationEnabled;
    }

    public void setHasCancellationFeature(boolean cancellationFeature) {
        this.isCancellationEnabled = cancellationFeature;
    }

    public boolean isGSTValidationEnabled() {
        return isGSTValidationEnabled;
    }

    public void setGSTValidationEnabled(boolean GSTValidationEnabled) {
        isGSTValidationEnabled = GSTValidationEnabled;
    }
}
