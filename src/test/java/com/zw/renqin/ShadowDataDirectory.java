package com.zw.renqin;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host part: Environment.getDataDirectory() as a folder that the test gives, whose data/com.zw.renqin
 * is the app's data directory under Robolectric, as /data/data/com.zw.renqin is on a phone.
 * The rest of Environment stays Robolectric's own.
 */
@Implements(Environment.class)
public class ShadowDataDirectory extends ShadowEnvironment {
    static File dataDirectory;

    @Implementation
    protected static File getDataDirectory() {
        return dataDirectory;
    }
}
