/*
 * Forwards Firebase value events to a DatabaseRefs.DataCallback. A cancelled read calls
 * onCancelled without passing the error on, and a non-null snapshot goes to onDataChange.
 */
package com.valrivia.firebase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public final class AdDataListener implements ValueEventListener {

    final DatabaseRefs.DataCallback callback;

    AdDataListener(DatabaseRefs.DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        callback.onCancelled();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A null snapshot is dropped, so in that case the callback hears nothing at all.
        if (dataSnapshot != null) {
            callback.onDataChange(dataSnapshot);
        }
    }
}
