package jobs;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.IOException;

/** Test helper: the folder a user picks in the system document-tree picker, backed by a temp directory. */
public class FolderDocumentsProvider extends DocumentsProvider {
    static File dir;

    private static File file(String id) {
        return id.equals("root") ? dir : new File(dir, id.substring("root/".length()));
    }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor queryRoots(String[] projection) { return new MatrixCursor(new String[] {"root_id"}); }

    @Override public Cursor queryDocument(String id, String[] projection) {
        MatrixCursor c = new MatrixCursor(new String[] {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_FLAGS, Document.COLUMN_SIZE});
        File f = file(id);
        c.addRow(new Object[] {id, f.isDirectory() ? Document.MIME_TYPE_DIR : "text/plain", f.getName(),
                f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE, f.length()});
        return c;
    }

    @Override public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
        return queryDocument(parentId, projection);
    }

    @Override public boolean isChildDocument(String parentId, String id) { return id.startsWith(parentId); }

    @Override public String createDocument(String parentId, String mimeType, String name) {
        try {
            new File(dir, name).createNewFile();
            return "root/" + name;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws java.io.FileNotFoundException {
        return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode));
    }
}
