package com.ralsalio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import dalvik.system.BaseDexClassLoader;

/**
 * The device's class loader for code shipped in a file (DexClassLoader, used by DexLibLoader for
 * the asset com.ralsalio.dexlibs.jar). On a device it reads Dalvik bytecode; this host runs Java
 * bytecode, which is what the build packs into the asset, so here the file is read as a jar.
 * The parent is asked first, as on a device.
 */
@Implements(BaseDexClassLoader.class)
public class ShadowDexClassLoader {

    private ClassLoader fileLoader;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        String[] paths = dexPath.split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        try {
            for (int i = 0; i < paths.length; i++) {
                urls[i] = new File(paths[i]).toURI().toURL();
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(dexPath, e);
        }
        fileLoader = new URLClassLoader(urls, parent);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return fileLoader.loadClass(name);
    }
}
