package com.zw.renqin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Host part: runs the app under Robolectric, with the server stand-in (package helperservice, in
 * stubs/server) kept outside the Android sandbox, as a server on its own machine would be.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("helperservice.")
                // equals() ignores packagesToNotAcquire; a class entry keeps this sandbox apart from the default one.
                .doNotAcquireClass("helperservice.HelperServer")
                .build();
    }
}
