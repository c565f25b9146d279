/*
 * Serves a temporary directory through the documents protocol so the app's download code can write
 * into a picked folder under test. register creates the provider and the directory, and every
 * other method maps a document id onto a file under it through file(), so ids read like
 * "root/Album/a.png". query answers a single document or a folder's children, call deletes or
 * creates, and openFile hands out the bytes.
 */
package jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;

/**
 * Test helper: the folder a user picks in the system document-tree picker, backed by a temp directory.
 * It speaks the documents protocol (query, children, create, delete, open) as a plain provider, since
 * Robolectric's resolver calls the query form that the framework's DocumentsProvider refuses.
 */
public class FolderDocumentsProvider extends ContentProvider {
    /**
     * Set by register and read by every method; a second register points them all at the newer
     * directory.
     */
    static File dir;

    /** Registers the provider under "jobs.folder" over a new temp directory, which it returns. */
    public static File register(String name) throws IOException {
        ProviderInfo info = new ProviderInfo();
        // Must match the authority the tests pass to DocumentsContract when they build the tree
        // URI.
        info.authority = "jobs.folder";
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
        return dir = Files.createTempDirectory(name).toFile();
    }

    private static File file(String id) {
        // "root" is the tree itself; any other id drops the "root/" prefix, so "root/d.png"
        // resolves to dir/d.png.
        return id.equals("root") ? dir : new File(dir, id.substring("root/".length()));
    }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // A null projection falls back to the five columns row() fills.
        MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[] {Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_FLAGS, Document.COLUMN_SIZE});
        String id = DocumentsContract.getDocumentId(uri);
        // Each child's id is the parent's id plus "/" and its name, which file() can resolve
        // again; a missing single document gives an empty cursor.
        if ("children".equals(uri.getLastPathSegment())) {
            for (File f : file(id).listFiles()) row(c, id + "/" + f.getName());
        } else if (file(id).exists()) {
            row(c, id);
        }
        return c;
    }

    private static void row(MatrixCursor c, String id) {
        File f = file(id);
        // Directories offer creation and files writing, both deletable; every file reports
        // text/plain.
        c.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "text/plain")
                .add(Document.COLUMN_DISPLAY_NAME, f.getName()).add(Document.COLUMN_SIZE, f.length())
                .add(Document.COLUMN_FLAGS, (f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE) | Document.FLAG_SUPPORTS_DELETE);
    }

    @Override public Bundle call(String method, String arg, Bundle extras) {
        // The target's URI comes in the extras under "uri"; any method other than delete is
        // handled as create.
        Uri uri = extras.getParcelable("uri");
        String id = DocumentsContract.getDocumentId(uri);
        if (method.equals("android:deleteDocument")) {
            file(id).delete();
            return null;
        }
        try { // android:createDocument
            String child = id + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            // An empty file, or a folder for the directory MIME type; the reply carries the
            // child's URI inside the same tree.
            if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))) file(child).mkdir();
            else file(child).createNewFile();
            Bundle out = new Bundle();
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, child));
            return out;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns a mode string such as "w" or "rw" into the descriptor flags.
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override public String getType(Uri uri) { return null; }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
