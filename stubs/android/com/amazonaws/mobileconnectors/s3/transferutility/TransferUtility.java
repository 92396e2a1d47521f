/*
 * Stand-in for the AWS SDK's TransferUtility: S3 cannot be had here, so an upload really stores the
 * file on this machine, under <root>/<bucket>/<key>, where root is the folder named by the system
 * property "s3.root" (default: the app's files dir + "/s3"; the backend stand-in serves that
 * folder). The copy runs on a background thread and reports IN_PROGRESS, the progress, then
 * COMPLETED, or FAILED and the error, on the main thread.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the SDK's TransferUtility, which runs transfers in a service and can pause and resume
 * them, this one runs each upload to its end on a thread of its own.
 */
public class TransferUtility {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final AmazonS3Client s3;
    private final File root;

    public TransferUtility(AmazonS3Client s3, Context context) {
        this.s3 = s3;
        String rootPath = System.getProperty("s3.root");
        this.root = rootPath != null && rootPath.length() > 0
                ? new File(rootPath) : new File(context.getFilesDir(), "s3");
    }

    /**
     * Stores file as the object key in bucket (a bucket name may carry a folder path).
     */
    public TransferObserver upload(final String bucket, final String key, final File file) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        new Thread("TransferUtility-" + observer.getId()) {
            @Override
            public void run() {
                observer.reportState(TransferState.IN_PROGRESS);
                try {
                    copy(file, target(bucket, key), observer);
                    observer.reportState(TransferState.COMPLETED);
                } catch (Exception e) {
                    observer.reportState(TransferState.FAILED);
                    observer.reportError(e);
                }
            }
        }.start();
        return observer;
    }

    private File target(String bucket, String key) throws IOException {
        if (s3.isShutDown()) {
            throw new IllegalStateException("The S3 client is shut down");
        }
        if (bucket == null || bucket.length() == 0 || key == null || key.length() == 0) {
            throw new IllegalArgumentException("Bucket and key must not be empty");
        }
        File target = new File(new File(root, bucket), key).getCanonicalFile();
        // A key whose ".." parts climb out of the bucket folder fails here, though S3 itself takes
        // such a key as a plain name.
        if (!target.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
            throw new IllegalArgumentException("Key leaves the bucket: " + key);
        }
        return target;
    }

    private static void copy(File source, File target, TransferObserver observer) throws IOException {
        if (source == null || !source.isFile()) {
            throw new FileNotFoundException("No file to upload: " + source);
        }
        File folder = target.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make folder " + folder);
        }
        long total = source.length();
        long done = 0;
        File part = new File(folder, target.getName() + ".part");
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    observer.reportProgress(done, total);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (target.exists() && !target.delete() || !part.renameTo(target)) {
            part.delete();
            throw new IOException("Cannot store " + target);
        }
    }
}
