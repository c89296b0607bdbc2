/*
 * Empty class: its instances carry no state and have only Object's methods.
 */
package com.sytetia.flushroom.pos.models;

public class VoucherModel {
}
