package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SettingsFileWorker extends ValidatedTask {
    private final String SHARED_PREFS_DIR = StorageUtils.getSharedPrefsDirPath();

    enum CipherMode {
        ENCRYPT_MODE,
        DECRYPT_MODE
    }

    @Override
    protected boolean accept(Object data) {
        return processTask((PendingRequest2) data);
    }

    protected boolean processTask(PendingRequest2 req) {
        boolean result;
        switch (req.getRequestCode()) {
            case 10:
                resolveDisplayName(req);
                result = true;
                break;
            case 11:
                result = importFile(req);
                break;
            case 12:
                if (StorageUtils.hasExternalFilesDir()) {
                    result = verifyBackup(req);
                    break;
                } else {
                    req.setResult(105);
                    result = false;
                    break;
                }
            case 13:
                if (StorageUtils.hasExternalFilesDir()) {
                    result = encryptBackup(req);
                    break;
                } else {
                    req.setResult(105);
                    result = false;
                    break;
                }
            case 14:
                if (StorageUtils.hasExternalFilesDir()) {
                    result = importFromUri(req);
                    break;
                } else {
                    req.setResult(105);
                    result = false;
                    break;
                }
            case 15:
                result = decryptSettings(req);
                break;
            case 16:
                listBackupFiles(req);
                result = true;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    private void listBackupFiles(PendingRequest2 req) {
        List<TimedEntry> fileList = new LinkedList<>();
        File[] files = new File(ExportDirectory.getExportPath()).listFiles();
        if (files != null) {
            Arrays.sort(files, new FileNameComparator(this));
            for (File f : files) {
                fileList.add(new TimedEntry(f.getName(), f.lastModified()));
            }
        }
        req.setResult(fileList);
    }

    private void resolveDisplayName(PendingRequest2 req) {
        if (req.getHandler() != null) {
            DownloadTarget dInfo = req.getHandler();
            Uri uri = (Uri) dInfo.getContent();
            String scheme = uri.getScheme();
            if (scheme != null) {
                String displayName;
                if (scheme.equals("content")) {
                    displayName = queryDisplayName(uri);
                } else if (scheme.equals("file")) {
                    displayName = new File(uri.getPath()).getName();
                } else {
                    Logger.log(16, SettingsFileWorker.class, "${160}", uri.getPath());
                    displayName = "";
                }
                dInfo.setDirectory(displayName);
                req.setResult(dInfo);
            }
        }
    }

    private InputStream openStream(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }
        if (scheme.equals("content")) {
            return openContentStream(uri);
        }
        return openFileStream(uri);
    }

    private boolean importFromUri(PendingRequest2 req) {
        if (req.getHandler() == null) {
            return false;
        }
        DownloadTarget dInfo = req.getHandler();
        InputStream is = openStream((Uri) dInfo.getContent());
        if (is != null) {
            boolean result = copyStreamToFile(is, dInfo.getFullPath());
            req.setResult(dInfo);
            return result;
        }
        req.setResult(104);
        return false;
    }

    private static String queryDisplayName(Uri uri) {
        String displayName = "";
        try {
            Cursor cursor = ((Context) ModuleRegistry.getModule(EmsApplication.class)).getContentResolver()
                    .query(uri, new String[]{"_display_name"}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("_display_name");
                displayName = columnIndex >= 0 ? cursor.getString(columnIndex) : "";
                cursor.close();
            } else {
                displayName = "";
            }
        } catch (Exception e) {
        }
        return displayName;
    }

    private boolean decryptSettings(PendingRequest2 req) {
        DownloadTarget dInfo = req.getHandler();
        if (!StringUtils.isEmpty(dInfo.getDirectory())) {
            String preferenceName = SHARED_PREFS_DIR + System.currentTimeMillis() + ".xml";
            if (cipherFile(dInfo.getName(), dInfo.getFullPath(), preferenceName, CipherMode.DECRYPT_MODE)) {
                dInfo.setContent(new File(preferenceName).getName().split("\\.")[0]);
                req.setResult(dInfo);
                return true;
            }
            req.setResult(103);
        } else {
            req.setResult(104);
        }
        return false;
    }

    private boolean importFile(PendingRequest2 req) {
        DownloadTarget dInfo = req.getHandler();
        if (StringUtils.isEmpty(dInfo.getDirectory())) {
            req.setResult(104);
            return false;
        }
        String preferenceName = SHARED_PREFS_DIR + System.currentTimeMillis() + ".xml";
        if (!copyStreamToFile(openStream((Uri) dInfo.getContent()), preferenceName)) {
            return false;
        }
        dInfo.setContent(new File(preferenceName).getName().split("\\.")[0]);
        req.setResult(dInfo);
        return true;
    }

    private boolean verifyBackup(PendingRequest2 req) {
        DownloadTarget dInfo = req.getHandler();
        String tempFile = (String) dInfo.getContent();
        boolean result = FileUtils.copyFile(tempFile, dInfo.getFullPath());
        if (result) {
            req.setResult(dInfo);
        } else {
            req.setResult(104);
        }
        new File(tempFile).delete();
        return result;
    }

    private boolean encryptBackup(PendingRequest2 req) {
        DownloadTarget dInfo = req.getHandler();
        String tempFile = (String) dInfo.getContent();
        boolean result = cipherFile(dInfo.getName(), tempFile, dInfo.getFullPath(), CipherMode.ENCRYPT_MODE);
        if (result) {
            req.setResult(dInfo);
        } else {
            req.setResult(104);
        }
        new File(tempFile).delete();
        return result;
    }

    private boolean cipherFile(String fileName, String inputPath, String outputPath, CipherMode aMode) {
        InputStream is = null;
        FileOutputStream os = null;
        boolean result = false;
        try {
            is = new FileInputStream(new File(inputPath));
            if (aMode == CipherMode.ENCRYPT_MODE) {
                is = HashCrypto.encryptStream(fileName, is);
            } else {
                is = HashCrypto.decryptStream(fileName, is);
            }
            if (is != null) {
                os = new FileOutputStream(outputPath);
                int count = 0;
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = is.read(buffer);
                    count = read;
                    if (read <= 0) {
                        break;
                    }
                    os.write(buffer, 0, count);
                }
                result = true;
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os == null) {
                return result;
            }
            try {
                os.close();
                return result;
            } catch (IOException e2) {
                return result;
            }
        } catch (Exception e3) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e4) {
                }
            }
            if (os == null) {
                return false;
            }
            try {
                os.close();
                return false;
            } catch (IOException e5) {
                return false;
            }
        } catch (Throwable e6) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e7) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e8) {
                }
            }
            throw e6;
        }
    }

    private InputStream openFileStream(Uri uri) {
        FileInputStream inputStream = null;
        try {
            return new FileInputStream(uri.getPath());
        } catch (FileNotFoundException e) {
            return inputStream;
        }
    }

    private InputStream openContentStream(Uri uri) {
        InputStream is = null;
        try {
            return ModuleRegistry.getModule(EmsApplication.class).getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            return is;
        }
    }

    private boolean copyStreamToFile(InputStream is, String path) {
        boolean result = false;
        if (is != null) {
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(path);
                int count = 0;
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = is.read(buffer);
                    count = read;
                    if (read <= 0) {
                        break;
                    }
                    os.write(buffer, 0, count);
                    os.flush();
                }
                result = true;
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (os == null) {
                    return result;
                }
                try {
                    os.close();
                    return result;
                } catch (IOException e2) {
                    return result;
                }
            } catch (IOException e3) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e4) {
                    }
                }
                if (os == null) {
                    return false;
                }
                try {
                    os.close();
                    return false;
                } catch (IOException e5) {
                    return false;
                }
            } catch (Throwable e6) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e7) {
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e8) {
                    }
                }
                throw e6;
            }
        }
        return result;
    }
}
