/*
 * Walks a directory tree off the main thread with an AsyncTask and returns a listing of every
 * regular file below it. Each line holds the file's absolute path after the prefix "文件：". test
 * starts the task, doInBackground recurses depth-first, and onPostExecute passes the text to the
 * callback on the main thread. Directories themselves are not listed. A path that is not a
 * directory gives an empty string.
 */
package org.cocos2dx.javascript;

import android.os.AsyncTask;

import java.io.File;

/**
 * 文件的遍历
 */
public class ManifestHelper {
    public static void test(String directoryPath, ManifestHelper.TraverseDirectoryCallback callback) {
        ManifestHelper.TraverseDirectoryTask task = new ManifestHelper.TraverseDirectoryTask(callback);
        // The AsyncTask contract requires execute to be called on the main thread. Each call
        // creates a new task because a task instance can run only once.
        task.execute(directoryPath);
    }

    private static class TraverseDirectoryTask extends AsyncTask<String, Void, String> {
        private ManifestHelper.TraverseDirectoryCallback callback;

        TraverseDirectoryTask(ManifestHelper.TraverseDirectoryCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            String directoryPath = params[0];

// 设置线程优先级为后台，以便尽量在空闲时执行
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            return traverseDirectory(directoryPath);
        }
        @Override
        protected void onPostExecute(String result) {
            if (callback != null) {
                callback.onTraverseComplete(result);
            }
        }
        private String traverseDirectory(String directoryPath) {
            StringBuilder result = new StringBuilder();
            File directory = new File(directoryPath);
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    // listFiles returns entries in no guaranteed order, so the listing order can
                    // vary between runs.
                    for (File file : files) {
                        if (file.isDirectory()) {
                            result.append(traverseDirectory(file.getAbsolutePath()));
                        } else {
                            result.append("文件：").append(file.getAbsolutePath()).append("\n");
                        }
                    }
                }
            }
            return result.toString();
        }


    }

    public interface TraverseDirectoryCallback {
        void onTraverseComplete(String result);
    }


}
