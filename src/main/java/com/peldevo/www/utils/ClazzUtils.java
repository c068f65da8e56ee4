/*
 * Reflection helpers that check whether a class or package resource can be found, list class names
 * in a package from directories or jar files, read the generic type arguments of fields, method
 * returns and parameters, and classify a class as a plain Java value type. getClazzName resolves
 * the package through the context class loader and sends each resource URL to the directory walker
 * or the jar scanner by its protocol, merging their results. JSONUtil uses
 * getGenericFieldTypes(Field) and isJavaClass to decide how list fields are filled. Most failures
 * are caught and turned into false, null or partial results rather than thrown.
 */
package com.peldevo.www.utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClazzUtils {

    private static final String CLASS_SUFFIX = ".class";

    /**
     * On a Unix-like system this is /classes/; the file scanner cuts everything up to and
     * including it from a path to get the package-relative part.
     */
    private static final String CLASS_FILE_PREFIX = File.separator + "classes" + File.separator;

    private static final String PACKAGE_SEPARATOR = ".";

    public static boolean packageIsValid(String packageName) {
        List<String> myClassName = new ArrayList<String>();
        String packagePath = packageName.replaceAll("\\.", "/");
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            // Returns true whenever getResources completes, even if the enumeration is empty;
            // false only when the lookup throws.
            Enumeration<URL> urls = loader.getResources(packagePath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True if Class.forName can load the named class; any exception, including
     * ClassNotFoundException, gives false.
     */
    public static boolean classIsValid(String className) {
        try {
            Class<?> clz = Class.forName(className);
            return true;
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Collects class names for packageName from every resource the context loader finds for it;
     * childPackage also takes sub-packages. Resources that are neither file nor jar URLs are
     * skipped, and an IOException from the lookup returns what was gathered so far.
     */
    public static List<String> getClazzName(String packageName, boolean childPackage) {
        List<String> myClassName = new ArrayList<String>();
        // Dotted package names become slash paths, e.g. com.a.b becomes com/a/b, the form class
        // loaders use for resource lookups.
        String packagePath = packageName.replaceAll("\\.", "/");
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url;
        try {
            Enumeration<URL> urls = loader.getResources(packagePath);
            while (urls.hasMoreElements()) {
                url = urls.nextElement();
                if (url != null) {
                    String protocol = url.getProtocol();
                    if ("file".equals(protocol)) {
                        String path = url.getPath();
                        // The URL path is used as it stands as the file path of the package
                        // directory.
                        myClassName.addAll(getAllClassNameByFile(new File(path), childPackage));
                    } else if ("jar".equals(protocol)){
                        JarURLConnection conn = null;
                        JarFile jarFile = null;
                        try {
                            // A failed jar open is printed and that resource is skipped, since
                            // jarFile stays null.
                            conn = (JarURLConnection)url.openConnection();
                            jarFile = conn.getJarFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (jarFile != null) {
                            // The jar scanner reads every entry in the jar, so the package filter
                            // is applied by name there.
                            myClassName.addAll(getAllClassNameByJar(jarFile , packageName, childPackage));
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myClassName;
    }

    /**
     * Walks a directory, or a single class file, and turns each .class file into a dotted name,
     * dropping any whose name contains $, i.e. nested and anonymous classes. With childPackage it
     * recurses into every entry; without it only .class files directly inside path are taken and
     * subdirectories are ignored.
     */
    private static List<String> getAllClassNameByFile(File path, boolean childPackage) {
        List<String> myClassName = new ArrayList<String>();
        if (!path.exists()) {
            return myClassName;
        }
        if (path.isFile()) {
            String fileName = path.getPath();
            if (fileName.endsWith(CLASS_SUFFIX)) {
                String filterPath = fileName.replace(CLASS_SUFFIX, "");
                // Example: /out/classes/com/a/B.class loses its suffix to /out/classes/com/a/B,
                // the text after /classes/ is com/a/B, and the separator swap below gives com.a.B.
                String clazzName = filterPath.substring(filterPath.indexOf(CLASS_FILE_PREFIX) + CLASS_FILE_PREFIX.length());
                clazzName = clazzName.replace(File.separator, PACKAGE_SEPARATOR);
                if (-1 == clazzName.indexOf("$")) {
                    myClassName.add(clazzName);
                }
            }
            return myClassName;
        } else {
            File [] files = path.listFiles();
            if (null != files && files.length > 0) {
                for (File file : files) {
                    if (childPackage) {
                        myClassName.addAll(getAllClassNameByFile(file , childPackage));
                    } else {
                        if (file.isFile()) {
                            String fileName = file.getPath();
                            if (fileName.endsWith(CLASS_SUFFIX)) {
                                String filterPath = fileName.replace(CLASS_SUFFIX, "");
                                String clazzName = filterPath.substring(filterPath.indexOf(CLASS_FILE_PREFIX) + CLASS_FILE_PREFIX.length());
                                clazzName = clazzName.replace(File.separator, PACKAGE_SEPARATOR);
                                if (-1 == clazzName.indexOf("$")) {
                                    myClassName.add(clazzName);
                                }
                            }
                        }
                    }
                }
            }
        }
        return myClassName;
    }

    /**
     * Jar entry names always use / as separator, so they are turned into dotted names before
     * filtering, e.g. com/a/B.class becomes com.a.B.
     */
    private static List<String> getAllClassNameByJar(JarFile jarFile, String packageName, boolean childPackage) {
        List<String> myClassName = new ArrayList<String>();
        Enumeration<JarEntry> entry = jarFile.entries();
        JarEntry jarEntry;
        while (entry.hasMoreElements()) {
            jarEntry = entry.nextElement();
            String name = jarEntry.getName();
            if (name.endsWith(CLASS_SUFFIX)) {
                name = name.replace(CLASS_SUFFIX, "").replace("/", PACKAGE_SEPARATOR);
                if (childPackage) {
                    // A plain prefix test on the dotted name, so with packageName com.a both
                    // com.a.B and com.a.sub.C match.
                    if (name.startsWith(packageName) && -1 == name.indexOf("$")) {
                        myClassName.add(name);
                    }
                } else {
                    int index = name.lastIndexOf(PACKAGE_SEPARATOR);
                    String myPackageName;
                    // 默认包中的类没有包名
                    if (index >= 0) {
                        // For com.a.B the package is com.a; only an exact match with packageName
                        // is taken.
                        myPackageName = name.substring(0, index);
                    } else {
                        myPackageName = "";
                    }
                    if (myPackageName.equals(packageName) && -1 == name.indexOf("$")) {
                        myClassName.add(name);
                    }
                }
            }
        }
        return myClassName;
    }

    /**
     * 获取方法返回值的泛型参数类型
     * */
    public static Class[] getMethodReturnType(Class model, String funcName) {
        Class fieldTypes[] = null;
        try {
            // getMethod finds only public methods, inherited ones included, and here only the
            // overload with no parameters.
            Method method = model.getMethod(funcName);
            // 获取method的返回类型
            Type gType = method.getGenericReturnType();
            if (gType instanceof ParameterizedType) {
                ParameterizedType pType = (ParameterizedType) gType;
                Type[] tArgs = pType.getActualTypeArguments();
                for (Type type : tArgs) {
                    Class clz = (Class) type;
                }
                // Every type argument must be a Class for this copy into a Class[]; e.g.
                // List<Item> foo() gives [Item.class], and a return type that is not parameterized
                // leaves null.
                fieldTypes = Arrays.copyOf(tArgs, tArgs.length, Class[].class);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return fieldTypes;
    }

    /**
     * Same as getMethodReturnType but for a public field's declared type, e.g. public Map<String,
     * Item> m gives [String.class, Item.class]; null when the field is missing or not
     * parameterized.
     */
    public static Class[] getGenericFieldTypes(Class model, String fieldName) {

        Class fieldTypes[] = null;
        Field field;
        try {
            field = model.getField(fieldName);
            // 获取field的类型
            Type type = field.getGenericType();
            if (type instanceof ParameterizedType) {
                ParameterizedType itemGenericType = (ParameterizedType) type;
                Type[] genericTypes = itemGenericType.getActualTypeArguments();
                for (Type clz : genericTypes) {
                    Class item = (Class) clz;
                }
                fieldTypes = Arrays.copyOf(genericTypes, genericTypes.length, Class[].class);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return fieldTypes;
    }

    /**
     * Returns the field's type arguments as Type objects without converting them, so callers must
     * cast; null when the field type is not parameterized, e.g. a raw List.
     */
    public static Type[] getGenericFieldTypes(Field field) {
        Type[] fieldTypes = null;
        try {
            // 获取field的类型
            Type type = field.getGenericType();
            if (type instanceof ParameterizedType) {
                ParameterizedType itemGenericType = (ParameterizedType) type;
                Type[] genericTypes = itemGenericType.getActualTypeArguments();
                for (Type clz : genericTypes) {
                    Class item = (Class) clz;
                }
                fieldTypes = genericTypes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldTypes;
    }

    /**
     * Looks up a public method named funcName taking exactly one java.util.List argument and
     * returns the type arguments of its first parameterized parameter, e.g. void set(List<Item> l)
     * gives [Item.class]; null when no such method exists or no parameter is parameterized.
     */
    public static Class[] getMethodParameterTypes(Class model, String funcName) {
        Class[] fieldTypes = null;
        try {
            Method method = model.getMethod(funcName, List.class);
            // 获取method的参数类型
            Type[] gType = method.getGenericParameterTypes();
            for (Type type : gType) {
                if (type instanceof ParameterizedType) {
                    ParameterizedType pType = (ParameterizedType) type;
                    Type[] tArgs = pType.getActualTypeArguments();
                    for (Type myType : tArgs) {
                        Class clz = (Class) myType;
                    }
                    fieldTypes = Arrays.copyOf(tArgs, tArgs.length, Class[].class);
                    break;
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return fieldTypes;
    }

    /**
     * Counts as plain Java types the boxed and primitive long, double, int, float and boolean,
     * plus String, Date and the collection checks below; anything else counts only if it reports
     * no class loader. JSONUtil uses this to decide whether list elements stay as strings or are
     * parsed as nested objects.
     */
    public static boolean isJavaClass(Class<?> clz) {

        if (clz.equals(Long.class) || clz.equals(long.class)) {
            return true;
        } else if (clz.equals(String.class)) {
            return true;
        } else if (clz.equals(Double.class) || clz.equals(double.class)) {
            return true;
        } else if (clz.equals(Integer.class) || clz.equals(int.class)) {
            return true;
        } else if (clz.equals(Float.class) || clz.equals(float.class)) {
            return true;
        } else if (clz.equals(Boolean.class) || clz.equals(boolean.class)) {
            return true;
        } else if (clz.equals(Date.class)) {
            return true;
        } else if (clz.isAssignableFrom(List.class)) {
            return true;
        } else if (clz.isAssignableFrom(Map.class)) {
            return true;
        }
        // Classes that report a null loader, which the JDK uses for bootstrap-loaded classes, also
        // count.
        return clz.getClassLoader() == null;
    }

    public static void main(String[] args) {
    }
}
