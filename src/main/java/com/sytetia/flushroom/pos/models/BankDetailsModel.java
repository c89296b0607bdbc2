/*
 * Read-only bank entry exposing an id and a name; it has no setters.
 */
package com.sytetia.flushroom.pos.models;

public class BankDetailsModel {
  private int id;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  private String name;
}
