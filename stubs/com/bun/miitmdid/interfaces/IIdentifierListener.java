package com.bun.miitmdid.interfaces;

/** Stand-in for the device identifier service (MSA): its answer. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
