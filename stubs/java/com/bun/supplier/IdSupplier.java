// Stand-in for the MSA device identifier SDK (com.bun.miitmdid, not on Maven Central): the identifiers it reports.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
