/*
 * Callback that receives a fetch outcome as a success flag plus data of type T.
 */
package com.caldenex.drug.engine.medicine;

public interface MedicineFetcherListener<T> {
    public void handleMedicineFetchResult(boolean bSuccess, T data);
}
