// Stand-in for Fabric Loader's Knot class loader: the game's and the mods' classes pass through Mixin's transformer.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInClassLoader extends ClassLoader {
    /** Loaded by the class path loader and shared: the JDK, the libraries, Mixin, test frameworks and the loader itself. */
    private static final String[] SHARED = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "com.llamalad7.",
        "org.objectweb.", "org.junit.", "junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.", "com.google.",
        "io.netty.", "org.joml.", "org.slf4j.", "org.lwjgl.", "org.jspecify.", "net.fabricmc.loader.", "net.fabricmc.api."};

    private static StandInClassLoader current;

    private final IMixinTransformer transformer;

    public StandInClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("standin-game", parent);
        this.transformer = transformer;
        current = this;
    }

    public static StandInClassLoader current() { return current; }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = shared(name) ? null : read(name);
                if (bytes == null) return getParent().loadClass(name);
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, out, 0, out.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static boolean shared(String name) {
        for (String prefix : SHARED) if (name.startsWith(prefix)) return true;
        return false;
    }

    private byte[] read(String name) throws ClassNotFoundException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
