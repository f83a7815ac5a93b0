/*
 * Supplies the Firebase reference to the ad_data node as a Kotlin Function0, so DatabaseRefs can
 * hand it to LazyKt.lazy and resolve it on first use.
 */
package com.valrivia.firebase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import kotlin.jvm.functions.Function0;

final class AdDataRefProvider implements Function0<DatabaseReference> {

    public static final AdDataRefProvider INSTANCE = new AdDataRefProvider();

    AdDataRefProvider() {
    }

    @Override
    public DatabaseReference invoke() {
        return FirebaseDatabase.getInstance().getReference("ad_data");
    }
}
