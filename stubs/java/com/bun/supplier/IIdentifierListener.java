// Stand-in for the MSA device identifier SDK (com.bun.miitmdid, not on Maven Central): its result listener.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean supportState, IdSupplier idSupplier);
}
