// Stand-in for ARouter's runtime (com.alibaba:arouter-api): its served build finds its route tables
// only in an APK's dex files, which the host has not. This one learns the routes at init from the
// app's own classes (packages lib and android.base.app, as class files or jar entries through the
// class loader): their @Route and @Interceptor annotations (CLASS retention, so read from the class
// files by ClassFileAnnotations). Activities start with the postcard's extras, fragments come back
// as new instances, providers as one instance each; interceptors run before activity navigation.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IProvider;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private static final String INTERCEPTOR = "Lcom/alibaba/android/arouter/facade/annotation/Interceptor;";
    private static final String AUTOWIRED = "Lcom/alibaba/android/arouter/facade/annotation/Autowired;";
    private static final String[] PACKAGES = {"lib", "android/base/app"};
    private static final ARouter INSTANCE = new ARouter();
    private static volatile Application app;
    private static boolean debug;

    private final Map<String, Class<?>> routes = new HashMap<>();
    private final List<IInterceptor> interceptors = new ArrayList<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();

    /**
     * getInstance always returns the instance here, while ARouter's getInstance throws an
     * InitException until init has run.
     */
    public static ARouter getInstance() { return INSTANCE; }

    /**
     * openLog, openDebug and printStackTrace all set the one flag here, and that flag only turns
     * on the Log.i messages in this class; in ARouter each call turns on its own behaviour.
     */
    public static void openLog() { debug = true; }
    public static void openDebug() { debug = true; }
    public static void printStackTrace() { debug = true; }

    /** A new application (a new process, or the next test in the host) starts from a fresh table. */
    public static void init(Application application) {
        synchronized (INSTANCE) {
            // A second init with the same application does nothing, and a different application
            // drops every route, interceptor and provider and scans again; ARouter ignores every
            // init after its first.
            if (app == application) return;
            app = application;
            INSTANCE.routes.clear();
            INSTANCE.interceptors.clear();
            INSTANCE.providers.clear();
            INSTANCE.scan(application.getClassLoader());
        }
    }

    /**
     * ARouter throws on an empty path here and lets a path-replace service rewrite it; this stub
     * keeps any path as given, and navigation looks it up as an exact key.
     */
    public Postcard build(String path) { return new Postcard(path); }

    /** The provider that implements this interface, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        for (Class<?> c : routes.values()) {
            if (service.isAssignableFrom(c) && IProvider.class.isAssignableFrom(c)) return (T) provider(c);
        }
        return null;
    }

    /** Sets each @Autowired field of an activity or fragment from its intent extras or arguments. */
    public void inject(Object target) {
        Bundle extras = target instanceof Activity ? ((Activity) target).getIntent().getExtras()
                : target instanceof androidx.fragment.app.Fragment ? ((androidx.fragment.app.Fragment) target).getArguments() : null;
        if (extras == null) return;
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Map<String, Map<String, Map<String, Object>>> fields = ClassFileAnnotations.read(c.getClassLoader(), c.getName()).fields;
            for (Map.Entry<String, Map<String, Map<String, Object>>> f : fields.entrySet()) {
                Map<String, Object> autowired = f.getValue().get(AUTOWIRED);
                if (autowired == null) continue;
                Object name = autowired.get("name");
                String key = name == null || "".equals(name) ? f.getKey() : (String) name;
                if (!extras.containsKey(key)) continue;
                try {
                    Field field = c.getDeclaredField(f.getKey());
                    field.setAccessible(true);
                    field.set(target, extras.get(key));
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    Log.w(TAG, "inject " + key + " into " + c.getName() + ": " + e);
                }
            }
        }
    }

    public synchronized Object navigation(Context context, Postcard postcard, int requestCode) {
        if (app == null) throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        Class<?> target = routes.get(postcard.getPath());
        if (target == null) {
            // With no callback, ARouter hands an unmatched path to a DegradeService if one is
            // registered; this stub only logs and returns null.
            Log.w(TAG, "There's no route matched, path = " + postcard.getPath());
            return null;
        }
        Context ctx = context == null ? app : context;
        try {
            if (IProvider.class.isAssignableFrom(target)) return provider(target);
            if (androidx.fragment.app.Fragment.class.isAssignableFrom(target)) {
                androidx.fragment.app.Fragment f = (androidx.fragment.app.Fragment) target.getDeclaredConstructor().newInstance();
                f.setArguments(postcard.getExtras());
                return f;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter: cannot create " + target.getName(), e);
        }
        // Interceptors run here in order on the calling thread, and navigation stops unless each
        // one calls onContinue before process returns; ARouter runs them on its own thread pool
        // and waits, up to a timeout, for an onContinue that may come later. The postcard passed
        // to onContinue is ignored here.
        for (IInterceptor i : interceptors) {
            boolean[] go = {false};
            i.process(postcard, new InterceptorCallback() {
                @Override public void onContinue(Postcard p) { go[0] = true; }
                @Override public void onInterrupt(Throwable exception) {
                    if (debug) Log.i(TAG, "Navigation interrupted: " + postcard.getPath() + " " + exception);
                }
            });
            if (!go[0]) return null;
        }
        // Only the extras and the options bundle reach the intent; ARouter also applies the
        // postcard's flags, action and transition animation, and starts the activity on the main
        // thread.
        Intent intent = new Intent(ctx, target).putExtras(postcard.getExtras());
        if (ctx instanceof Activity && requestCode >= 0) {
            ((Activity) ctx).startActivityForResult(intent, requestCode, postcard.getOptionsBundle());
        } else {
            if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent, postcard.getOptionsBundle());
        }
        return null;
    }

    private IProvider provider(Class<?> c) {
        IProvider p = providers.get(c);
        if (p == null) {
            try {
                p = (IProvider) c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("ARouter: cannot create " + c.getName(), e);
            }
            providers.put(c, p);
            p.init(app);
        }
        return p;
    }

    private void scan(ClassLoader loader) {
        TreeMap<Integer, List<Class<?>>> byPriority = new TreeMap<>();
        for (String name : classNames(loader)) {
            ClassFileAnnotations a = ClassFileAnnotations.read(loader, name);
            Map<String, Object> route = a.type.get(ROUTE), interceptor = a.type.get(INTERCEPTOR);
            if (route == null && interceptor == null) continue;
            Class<?> c;
            try {
                c = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                Log.w(TAG, "skipping " + name + ": " + e);
                continue;
            }
            if (route != null) routes.put((String) route.get("path"), c);
            if (interceptor != null) {
                Object priority = interceptor.get("priority");
                // Interceptors that share a priority all run here, in the order the scan found
                // them; ARouter throws when two interceptors use the same priority.
                byPriority.computeIfAbsent(priority == null ? 0 : (Integer) priority, k -> new ArrayList<>()).add(c);
            }
        }
        for (List<Class<?>> list : byPriority.values()) for (Class<?> c : list) interceptors.add((IInterceptor) provider(c));
        if (debug) Log.i(TAG, "routes " + routes.keySet() + ", interceptors " + interceptors);
    }

    /** Names of the classes under PACKAGES, from directories and jars on the loader's path. */
    private static List<String> classNames(ClassLoader loader) {
        List<String> names = new ArrayList<>();
        for (String pkg : PACKAGES) {
            try {
                Enumeration<URL> urls = loader.getResources(pkg);
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    if ("file".equals(url.getProtocol())) {
                        walk(new File(url.toURI()), pkg, names);
                    } else if ("jar".equals(url.getProtocol())) {
                        JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String n = e.nextElement().getName();
                            if (n.startsWith(pkg + "/") && n.endsWith(".class")) names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "scanning " + pkg + ": " + e);
            }
        }
        return names;
    }

    private static void walk(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String n = prefix + "/" + f.getName();
            if (f.isDirectory()) walk(f, n, names);
            else if (n.endsWith(".class")) names.add(n.substring(0, n.length() - 6).replace('/', '.'));
        }
    }

    /** The invisible (CLASS-retention) annotations of a class file: on the type and on each field. */
    static final class ClassFileAnnotations {
        final Map<String, Map<String, Object>> type = new HashMap<>();
        final Map<String, Map<String, Map<String, Object>>> fields = new HashMap<>();

        static ClassFileAnnotations read(ClassLoader loader, String className) {
            ClassFileAnnotations a = new ClassFileAnnotations();
            try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
                if (in != null) a.parse(new java.io.DataInputStream(new java.io.BufferedInputStream(in)));
            } catch (Exception e) {
                Log.w(TAG, "reading " + className + ": " + e);
            }
            return a;
        }

        private Object[] pool;

        private void parse(java.io.DataInputStream in) throws java.io.IOException {
            in.skipBytes(8);
            pool = new Object[in.readUnsignedShort()];
            for (int i = 1; i < pool.length; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1: pool[i] = in.readUTF(); break;
                    case 3: pool[i] = in.readInt(); break;
                    case 4: in.skipBytes(4); break;
                    case 5: case 6: in.skipBytes(8); i++; break;
                    case 7: case 8: case 16: case 19: case 20: in.skipBytes(2); break;
                    case 15: in.skipBytes(3); break;
                    default: in.skipBytes(4); break; // 9, 10, 11, 12, 17, 18
                }
            }
            in.skipBytes(6);
            in.skipBytes(2 * in.readUnsignedShort());
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                in.skipBytes(2);
                String name = (String) pool[in.readUnsignedShort()];
                in.skipBytes(2);
                Map<String, Map<String, Object>> field = new HashMap<>();
                attributes(in, field);
                if (!field.isEmpty()) fields.put(name, field);
            }
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                in.skipBytes(6);
                attributes(in, null);
            }
            attributes(in, type);
        }

        private void attributes(java.io.DataInputStream in, Map<String, Map<String, Object>> into) throws java.io.IOException {
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                String name = (String) pool[in.readUnsignedShort()];
                int length = in.readInt();
                if (into == null || !"RuntimeInvisibleAnnotations".equals(name)) {
                    in.skipBytes(length);
                    continue;
                }
                for (int k = in.readUnsignedShort(); k > 0; k--) annotation(in, into);
            }
        }

        private void annotation(java.io.DataInputStream in, Map<String, Map<String, Object>> into) throws java.io.IOException {
            String type = (String) pool[in.readUnsignedShort()];
            Map<String, Object> values = new HashMap<>();
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                String name = (String) pool[in.readUnsignedShort()];
                values.put(name, value(in));
            }
            if (into != null) into.put(type, values);
        }

        private Object value(java.io.DataInputStream in) throws java.io.IOException {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 'e': in.skipBytes(4); return null;
                case 'c': in.skipBytes(2); return null;
                case '@': annotation(in, null); return null;
                case '[': for (int n = in.readUnsignedShort(); n > 0; n--) value(in); return null;
                default: return pool[in.readUnsignedShort()]; // constants: s, I, Z, B, C, S, J, F, D
            }
        }
    }
}
