/*
 * Makes classes from a jar bundled in the assets available at run time. loadDexedLibraries copies
 * the asset into the app-private "dex" directory on an AsyncTask. initialise chains that copy with
 * loadClasses, which builds a DexClassLoader over the copied file and keeps it in classLoader.
 * getVCardProvider and getMarketSessionAppVersionResolver name a class inside the jar and go
 * through loadInstance, which instantiates it reflectively on another AsyncTask and reports the
 * object or the error to a listener. Until the copy has finished and loadClasses has run,
 * classLoader is null and every instance request ends in onError, so initialise has to be called
 * and complete first.
 */
package com.ralsalio.dexlibinterfaces;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.ralsalio.dexlibinterfaces.ezvcard.VCardProviderInterface;
import com.ralsalio.dexlibinterfaces.marketsession.AppVersionResolverInterface;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
the dex file is in assets

copy the dex file to the app's private "dex" directory

then load the contents of the dex file

then you can use it.  dex file classloader is stored in this.classLoader

 */
public class DexLibLoader {
    private static final String TAG = DexLibLoader.class.getName();
    private static final boolean STRATEGY_REWRITE_EVERY_TIME = true;
    /**
     * One name serves as the asset to read, the file created in the dex directory, and the
     * external-storage file that prepareDex deletes.
     */
    private static final String SECONDARY_DEX_NAME = "com.ralsalio.dexlibs.jar";

    private static final int BUF_SIZE = 8 * 1024;

    private final Context context;
    /**
     * Null until loadClasses runs; loadInstance checks this before any lookup.
     */
    private DexClassLoader classLoader;

    /**
     * Invoked from PrepareDexTask.onPostExecute, so on the UI thread, once per copy attempt.
     */
    public interface DexLibraryLoadingListener {

        public void onLibrariesLoaded(File dexInternalStoragePath);

        public void onError(Throwable e);

    }

    public DexLibLoader(Context context) {
        this.context = context;
        Log.d(TAG, "DexLibLoader " + context);
    }

    @SuppressWarnings("deprecation")
    private boolean prepareDex(File dexInternalStoragePath) {
        BufferedInputStream bis = null;
        OutputStream dexWriter = null;

        try {
            Log.i(TAG, "test");
            File extDirToWriteTo = Environment.getExternalStorageDirectory();
            Log.i("customClassLoader", extDirToWriteTo.getAbsolutePath());

            File fileToWriteTo = new File(extDirToWriteTo, SECONDARY_DEX_NAME);

            // This deletes a file in the external storage root; the copy itself is written to
            // dexInternalStoragePath, not to this file.
            if (fileToWriteTo.exists() == true) {
                fileToWriteTo.delete();
            }

            Log.i("customClassLoader", fileToWriteTo.getAbsolutePath());

            bis = new BufferedInputStream(context.getAssets().open(
                    SECONDARY_DEX_NAME));
            dexWriter = new BufferedOutputStream(new FileOutputStream(
                    dexInternalStoragePath));
            byte[] buf = new byte[BUF_SIZE];
            int len;
            // read returns -1 at end of stream, which ends the loop. For example, a 20,000-byte
            // asset might arrive as 8,192 + 8,192 + 3,616 bytes.
            while ((len = bis.read(buf, 0, BUF_SIZE)) > 0) {
                dexWriter.write(buf, 0, len);
            }

            // Closing the buffered writer flushes its last bytes, so the file is complete before
            // true lets loadClasses open it.
            dexWriter.close();
            bis.close();

            return true;
        } catch (IOException e) {
            // Either stream may still be null if the failure came before it was created, hence the
            // separate checks.
            if (dexWriter != null) {
                try {
                    dexWriter.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * The path reaches the task twice: doInBackground copies to the execute argument, and the
     * listener receives the constructor field. loadDexedLibraries passes the same File to both.
     */
    private class PrepareDexTask extends AsyncTask<File, Void, Boolean> {
        private final File dexInternalStoragePath;
        private final DexLibraryLoadingListener listener;

        public PrepareDexTask(File dexInternalStoragePath,
                              DexLibraryLoadingListener listener) {
            this.dexInternalStoragePath = dexInternalStoragePath;
            this.listener = listener;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (listener != null) {
                // A null result counts as failure as well as false.
                if (Boolean.TRUE.equals(result)) {
                    listener.onLibrariesLoaded(dexInternalStoragePath);
                } else {
                    // prepareDex only returns false, so this exception carries no underlying
                    // IOException cause.
                    listener.onError(new DexLibraryException("Could not copy " + SECONDARY_DEX_NAME));
                }
            }
        }

        @Override
        protected Boolean doInBackground(File... dexInternalStoragePaths) {
            return prepareDex(dexInternalStoragePaths[0]);
        }
    }

    /**
     * A non-static inner class, so an instance needs an enclosing DexLibLoader; the loader's own
     * methods supply one.
     */
    public class DexLibraryException extends Exception {
        public DexLibraryException(String msg) {
            super(msg);
        }
    }

    private void loadClasses(File dexInternalStoragePath) {
        File optimisedDirectory = context.getDir("dex", 0);
        Log.d(TAG, "loadClasses  optimizedDexOutputPath = " + optimisedDirectory.getPath() + " dexInternalStoragePath = " + dexInternalStoragePath.getPath());

        // The parent is the app's class loader, so types it already has, such as the listener
        // interfaces, come from the parent. That lets loaded instances be used through those
        // interfaces. No native library path is given.
        classLoader = new DexClassLoader(dexInternalStoragePath.getAbsolutePath(),
                optimisedDirectory.getAbsolutePath(), null, context.getClassLoader());
    }

    /**
     * Called from loadInstance's doInBackground, so on a worker thread; UI changes must be posted
     * to the main thread.
     */
    public interface OnInstanceLoadedListener<T> {
        public void onInstanceLoaded(T instance);
        void onError(Throwable t);
    }

    public interface InstanceReadyListener {
        public void onInstanceReady();
    }

    public void loadDexedLibraries(
            DexLibraryLoadingListener dexLibraryLoadingListener) {
        File dexInternalStoragePath = new File(context.getDir("dex", 0),
                SECONDARY_DEX_NAME);
        new PrepareDexTask(dexInternalStoragePath, dexLibraryLoadingListener)
                .execute(dexInternalStoragePath);
    }

    /**
     * Returns at once; classLoader is set only later, in onLibrariesLoaded on the UI thread, and a
     * failed copy is only logged.
     */
    public void initialise() {

        loadDexedLibraries(new DexLibraryLoadingListener() {
            @Override
            public void onLibrariesLoaded(File dexInternalStoragePath) {
                loadClasses(dexInternalStoragePath);
            }

            @Override
            public void onError(Throwable t) {
                Log.e(TAG, "loadDexedLibraries onError", t);
            }
        });

    }

    /**
     * The cast to T is unchecked and erased, so if the named class does not implement
     * VCardProviderInterface, the ClassCastException shows up where the caller uses the instance,
     * not in onError.
     */
    public void getVCardProvider(OnInstanceLoadedListener<VCardProviderInterface> onInstanceLoadedListener) {
        loadInstance(
                "com.ralsalio.dexlibs.ezvcard.EzVcardProvider",
                onInstanceLoadedListener);
    }

    public void getMarketSessionAppVersionResolver(OnInstanceLoadedListener<AppVersionResolverInterface> onInstanceLoadedListener) {
        loadInstance(
                "com.ralsalio.dexlibs.marketsession.MarketSessionAppVersionResolver",
                onInstanceLoadedListener);
    }

    private <T> void loadInstance(final String fullClassName, final OnInstanceLoadedListener<T> onInstanceLoadedListener) {

        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                if (classLoader != null) {

                    try {
                        // Instantiate the requested class using the dex classloader
                        Class<?> libProviderClazz = classLoader
                                .loadClass(fullClassName);
                        // Needs an accessible no-argument constructor. Any exception here,
                        // including one thrown by the listener's own onInstanceLoaded, is caught
                        // below and forwarded to onError.
                        T instance = (T) libProviderClazz.newInstance();

                        onInstanceLoadedListener.onInstanceLoaded(instance);

                    } catch (Exception e) {
                        onInstanceLoadedListener.onError(e);
                    }

                } else {
                    onInstanceLoadedListener.onError(new DexLibraryException("Dex libraries are not loaded yet"));
                }
                // The task has no onPostExecute, so this result is discarded; callers get
                // everything through the listener.
                return null;
            }

        }.execute();

    }
}
