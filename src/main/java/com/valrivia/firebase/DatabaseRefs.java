/*
 * Gives app-wide access to the c_data and ad_data references and to one-shot reads of them. Each
 * reference is built by its provider on the first getCDB or getAdDB call and then reused.
 * loadCData and loadAdData attach a single-value listener that reports the result once through
 * DataCallback.
 */
package com.valrivia.firebase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DatabaseRefs {

    public static final DatabaseRefs INSTANCE = new DatabaseRefs();
    /**
     * Kotlin's lazy defaults to synchronized mode, so concurrent first calls still build only one
     * reference.
     */
    private static final Lazy<DatabaseReference> cDB = LazyKt.lazy(CDataRefProvider.INSTANCE);
    private static final Lazy<DatabaseReference> adDB = LazyKt.lazy(AdDataRefProvider.INSTANCE);

    private DatabaseRefs() {
    }

    public interface DataCallback {
        void onDataChange(DataSnapshot dataSnapshot);

        void onCancelled();
    }

    /**
     * Each call registers a fresh one-shot listener, so two calls give two separate callbacks.
     */
    public final void loadCData(DataCallback onReceiveComplete) {
        getCDB().addListenerForSingleValueEvent(new CDataListener(onReceiveComplete));
    }

    public final void loadAdData(DataCallback onReceiveComplete) {
        getAdDB().addListenerForSingleValueEvent(new AdDataListener(onReceiveComplete));
    }

    public final DatabaseReference getCDB() {
        return cDB.getValue();
    }

    public final DatabaseReference getAdDB() {
        return adDB.getValue();
    }
}
