/*
 * Lists the concrete subclasses of a given class that live in that class's package. On a device,
 * class names come from the dex at packageCodePath. When no dex can be opened, they come from the
 * class loader's directories and jars instead. Each name is then loaded without initialising and
 * kept only if it extends cls and is not abstract. Errors are logged and skipped, so the worst
 * case is an empty list.
 */
package com.lorlatra.adsjh.utils;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

import dalvik.system.DexFile;

public class ClassUtil {

    /**
     * The concrete classes of cls's package in the app's code that extend cls.
     */
    public static List<Class<?>> getAllAssignedClass(Class<?> cls, String packageCodePath) {
        List<Class<?>> classes = new ArrayList<>();
        // Only cls's own package is searched, so an adapter must share the package of the base
        // class passed in.
        String packageName = cls.getPackage().getName();
        for (String className : getClassNames(cls, packageName, packageCodePath)) {
            try {
                // false skips static initialisers during the scan. Throwable is caught so that a
                // class with missing dependencies is skipped rather than ending the scan.
                Class<?> c = Class.forName(className, false, cls.getClassLoader());
                // cls itself and interfaces are abstract and drop out. For example, scanning for
                // DAUSplashAdapter keeps only its concrete subclasses.
                if (cls.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                    classes.add(c);
                }
            } catch (Throwable e) {
                DAULogger.LogDByDebug("ClassUtil skip " + className + " : " + e);
            }
        }
        return classes;
    }

    private static List<String> getClassNames(Class<?> cls, String packageName, String packageCodePath) {
        List<String> classNames = new ArrayList<>();
        try {
            // On a device the app's code is the dex at packageCodePath.
            Enumeration<String> entries = new DexFile(packageCodePath).entries();
            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                // On the dex path subpackages match too, and the type check in getAllAssignedClass
                // still decides.
                if (className.startsWith(packageName + ".")) {
                    classNames.add(className);
                }
            }
        } catch (Throwable e) {
            // A JVM host has no dex: the class loader's copy of the package is read instead.
            DAULogger.LogDByDebug("ClassUtil no dex, reading the class loader : " + e);
            // Names read before the failure are dropped, so the fallback starts from an empty
            // list.
            classNames.clear();
            addLoaderClassNames(cls.getClassLoader(), packageName, classNames);
        }
        return classNames;
    }

    private static void addLoaderClassNames(ClassLoader loader, String packageName, List<String> classNames) {
        String path = packageName.replace('.', '/');
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    Enumeration<JarEntry> jarEntries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                    while (jarEntries.hasMoreElements()) {
                        String name = jarEntries.nextElement().getName();
                        // Keeps only direct children. For path com/lorlatra/adsjh/adapters,
                        // adapters/X.class passes and adapters/sub/Y.class fails. The folder entry
                        // itself passes here and is then dropped by addClassName.
                        if (name.startsWith(path + "/") && name.indexOf('/', path.length() + 1) < 0) {
                            addClassName(name.replace('/', '.'), classNames);
                        }
                    }
                } else {
                    String[] files = new File(url.toURI()).list();
                    // list returns null when the URL is not a directory, and the loop condition
                    // covers that.
                    for (int i = 0; files != null && i < files.length; i++) {
                        addClassName(packageName + "." + files[i], classNames);
                    }
                }
            }
        } catch (Exception e) {
            DAULogger.LogDByDebug("ClassUtil read " + packageName + " failed : " + e);
        }
    }

    private static void addClassName(String fileName, List<String> classNames) {
        if (fileName.endsWith(".class")) {
            // Nested classes keep their $ name; for example, A$1.class gives A$1, a binary name
            // that Class.forName accepts.
            classNames.add(fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
