// Replacement for the Firebase Realtime Database client (not served here), written from this
// app's calls: reads the tree over the database's REST shape, <url>/<path>.json, from the
// database server at the system property firebase.database.url (a setting pointing at this machine).
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    final String url;

    private FirebaseDatabase(String url) {
        this.url = url.endsWith("/") ? url : url + "/";
    }

    public static synchronized FirebaseDatabase getInstance() {
        String url = System.getProperty("firebase.database.url", "http://localhost:8080/db/");
        if (instance == null || !instance.url.startsWith(url)) instance = new FirebaseDatabase(url);
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
