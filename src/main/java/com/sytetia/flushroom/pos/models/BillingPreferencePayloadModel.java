/*
 * Payload that pairs an order id with an int billing preference and an optional company detail id.
 */
package com.sytetia.flushroom.pos.models;

public class BillingPreferencePayloadModel {
  private int billingPreference;

  public int getBillingPreference() {
    return billingPreference;
  }

  public void setBillingPreference(int billingPreference) {
    this.billingPreference = billingPreference;
  }

  /**
   * Boxed, so it can return null, unlike the int fields here, which default to 0.
   */
  public Integer getCompanyDetailId() {
    return companyDetailId;
  }

  public void setCompanyDetailId(Integer companyDetailId) {
    this.companyDetailId = companyDetailId;
  }

  public int getOrderId() {
    return orderId;
  }

  public void setOrderId(int orderId) {
    this.orderId = orderId;
  }

  private Integer companyDetailId;

  private int orderId;
}
