/*
 * Stand-in for the maker's template plug-in, which can't be had: merges a template of a plug-in's
 * bundle with values, through Apache Velocity.
 */
package com.privavik.eclipse.templates;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class VelocityEvaluationOperation {

    private final String templatePath;
    private final String pluginId;
    private final Map<?, ?> values;
    private final OutputStream out;
    private final String encoding;

    /**
     * @param theEncoding of the template and the output; null for UTF-8
     */
    public VelocityEvaluationOperation(String theTemplatePath, String thePluginId, Map<?, ?> theValues,
        OutputStream theOut, String theEncoding)
    {
        templatePath = theTemplatePath;
        pluginId = thePluginId;
        values = theValues;
        out = theOut;
        encoding = theEncoding != null ? theEncoding : StandardCharsets.UTF_8.name();
    }

    public void run(IProgressMonitor monitor) throws CoreException {
        Bundle bundle = Platform.getBundle(pluginId);
        URL url = bundle != null ? bundle.getEntry(templatePath) : null;
        if (url == null) {
            throw new CoreException(new Status(IStatus.ERROR, pluginId, "Missing template " + templatePath));
        }
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(VelocityEngine.class.getClassLoader());
        try (InputStream in = url.openStream()) {
            VelocityEngine engine = new VelocityEngine();
            engine.init();
            VelocityContext context = new VelocityContext();
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                context.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            Reader reader = new InputStreamReader(in, encoding);
            Writer writer = new OutputStreamWriter(out, encoding);
            engine.evaluate(context, writer, templatePath, reader);
            writer.flush();
        } catch (IOException | RuntimeException e) {
            throw new CoreException(new Status(IStatus.ERROR, pluginId, "Cannot evaluate " + templatePath, e));
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }
}
