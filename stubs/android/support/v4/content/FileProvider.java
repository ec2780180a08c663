// Stand-in for the support library's FileProvider, which is newer than support-v4 r7 (the newest
// served): getUriForFile maps a file under a root named in the provider's
// android.support.FILE_PROVIDER_PATHS meta-data to content://authority/<name>/<path>, and the
// provider serves that file, read-only, to the app the uri is granted to.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;

public class FileProvider extends ContentProvider {

  public static Uri getUriForFile(Context context, String authority, File file) {
    String path;
    try {
      path = file.getCanonicalPath();
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
    }
    for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
      String rootPath = root.getValue().getAbsolutePath();
      if (path.equals(rootPath) || path.startsWith(rootPath + "/")) {
        return new Uri.Builder().scheme("content").authority(authority)
            .appendPath(root.getKey()).appendEncodedPath(Uri.encode(path.substring(rootPath.length()).replaceFirst("^/", ""), "/"))
            .build();
      }
    }
    throw new IllegalArgumentException("Failed to find configured root that contains " + path);
  }

  private static Map<String, File> roots(Context context, String authority) {
    Map<String, File> roots = new LinkedHashMap<String, File>();
    PackageManager pm = context.getPackageManager();
    ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
    XmlResourceParser xml = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
    try {
      while (xml.next() != XmlPullParser.END_DOCUMENT) {
        if (xml.getEventType() != XmlPullParser.START_TAG) continue;
        File base = null;
        if ("external-path".equals(xml.getName())) base = Environment.getExternalStorageDirectory();
        else if ("files-path".equals(xml.getName())) base = context.getFilesDir();
        else if ("cache-path".equals(xml.getName())) base = context.getCacheDir();
        if (base != null) {
          String sub = xml.getAttributeValue(null, "path");
          roots.put(xml.getAttributeValue(null, "name"), (sub == null ? base : new File(base, sub)).getCanonicalFile());
        }
      }
    } catch (Exception e) {
      throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS", e);
    }
    return roots;
  }

  private File fileFor(Uri uri) throws FileNotFoundException {
    String root = uri.getPathSegments().get(0);
    File base = roots(getContext(), uri.getAuthority()).get(root);
    if (base == null) throw new FileNotFoundException(uri.toString());
    return new File(base, uri.getPath().substring(root.length() + 2));
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    try {
      File file = fileFor(uri);
      MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
      cursor.addRow(new Object[] {file.getName(), file.length()});
      return cursor;
    } catch (FileNotFoundException e) {
      return null;
    }
  }

  @Override
  public String getType(Uri uri) {
    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    return type == null ? "application/octet-stream" : type;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("No external inserts");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("No external updates");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("No external deletes");
  }
}
