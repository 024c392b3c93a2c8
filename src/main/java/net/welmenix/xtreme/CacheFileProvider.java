/*
 * Exposes files from the app's cache directory to other apps through content URIs. openFile
 * resolves the URI's last path segment against the cache directory and opens that file, and
 * getType guesses the MIME type from the extension of the same segment. Query, insert, delete and
 * update do nothing, so the provider only serves file reads.
 */
package net.welmenix.xtreme;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Serves content://net.welmenix.xtremelegends.provider/NAME: the file NAME of the cache directory, where sendEmail
 * leaves its attachment for the mail app to read.
 */
public class CacheFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last path segment is used, so any earlier segments in the URI are ignored. If
        // the file is missing, ParcelFileDescriptor.open throws FileNotFoundException.
        File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
        // The requested mode is ignored, and callers always get a read-only descriptor.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
