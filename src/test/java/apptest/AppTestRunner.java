package apptest;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import erpserver.ErpServer;

/**
 * Robolectric runner whose tests talk to the ERP stand-in: one server per test JVM, started before
 * any sandbox loads the app's Constants, and shared with the sandboxes (not reloaded there). Every
 * test runs with it: a sandbox made by the plain runner would load a second copy of this class.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final ErpServer SERVER = startServer();

    private static ErpServer startServer() {
        ErpServer server;
        try {
            server = ErpServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("parceiros.server.url", server.baseUrl());
        System.setProperty("parceiros.lookup.url", server.baseUrl());
        System.setProperty("parceiros.webapp.url", server.baseUrl());
        return server;
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Each test starts from the stand-in's data file. As Android does, the manifest's content
     * providers (Firebase's init provider) start before the app.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        SERVER.reset();
        // FileProvider keeps the roots it resolved in a static map; each test has its own storage.
        Field roots = sandbox.getRobolectricClassLoader().loadClass("androidx.core.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("apptest")
                .doNotAcquirePackage("erpserver")
                .doNotAcquirePackage("org.apache.pdfbox")
                .build();
    }
}
