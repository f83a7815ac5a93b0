/*
 * Supplies the Firebase reference to the c_data node as a Kotlin Function0, so DatabaseRefs can
 * hand it to LazyKt.lazy and resolve it on first use.
 */
package com.valrivia.firebase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import kotlin.jvm.functions.Function0;

final class CDataRefProvider implements Function0<DatabaseReference> {

    public static final CDataRefProvider INSTANCE = new CDataRefProvider();

    CDataRefProvider() {
    }

    @Override
    public DatabaseReference invoke() {
        return FirebaseDatabase.getInstance().getReference("c_data");
    }
}
