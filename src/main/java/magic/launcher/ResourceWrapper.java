package magic.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import sun.misc.Resource;

/**
 * Forwards every method shown to the wrapped Resource unchanged. A null resource makes each of
 * these calls throw NullPointerException.
 */
public final class ResourceWrapper extends Resource {
    private Resource wrapped;

    public ResourceWrapper(Resource resource) {
        this.wrapped = resource;
    }

    public final URL getCodeSourceURL() {
        return this.wrapped.getCodeSourceURL();
    }

    public final int getContentLength() throws IOException {
        return this.wrapped.getContentLength();
    }

    public final InputStream getInputStream() throws IOException {
        return this.wrapped.getInputStream();
    }

    public final String getName() {
        return this.wrapped.getName();
    }

    public final URL getURL() {
        return this.wrapped.getURL();
    }
}
