package com.bun.miitmdid.interfaces;

/** Stand-in for the device identifier service (MSA): the ids it read. */
public interface IdSupplier {
    String getOAID();
}
