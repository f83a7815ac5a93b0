/*
 * Stand-in for Firebase Realtime Database (not served here): a reference to the node at a
 * slash-separated path of the JSON document that FirebaseDatabase names.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Reads the node now and hands it to the listener once, on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        // The file is opened and parsed synchronously on the calling thread, unlike Firebase,
        // which fetches in the background; only the callback is deferred to the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        final JsonElement node;
        try {
            node = readNode();
        } catch (IOException | RuntimeException e) {
            final DatabaseError error = new DatabaseError(path + ": " + e);
            main.post(() -> listener.onCancelled(error));
            return;
        }
        main.post(() -> listener.onDataChange(new DataSnapshot(path, node)));
    }

    private JsonElement readNode() throws IOException {
        String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (file == null) {
            throw new IOException("no database file: set " + FirebaseDatabase.FILE_PROPERTY);
        }
        JsonElement node;
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            node = JsonParser.parseReader(reader);
        }
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }
}
