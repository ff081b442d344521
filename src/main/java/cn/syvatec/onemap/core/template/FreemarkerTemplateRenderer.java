/*
 * Renders FreeMarker templates into strings or writers, either by name through the configured
 * loaders or from raw template text passed in as a fragment. setConfiguration must run first: it
 * adds an in-memory string loader to the Configuration. Fragments are stored there under a key
 * derived from their content and fetched through the same getTemplate path as file templates. Each
 * render merges shared variables with the call's params, and loading or processing failures
 * surface as RenderingException.
 */
package cn.syvatec.onemap.core.template;

import cn.syvatec.onemap.core.util.Codecs;

import com.google.common.collect.Maps;

import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.StringTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfig;

public class FreemarkerTemplateRenderer implements TemplateRenderer
{
    private static Logger LOG = LoggerFactory.getLogger(FreemarkerTemplateRenderer.class);
    private Configuration configuration;
    private Map<String, Object> variables;
    /**
     * Holds fragment texts keyed by their hash; setConfiguration attaches it to the Configuration.
     */
    private StringTemplateLoader stringTemplateLoader = new StringTemplateLoader();

    public FreemarkerTemplateRenderer()
    {
    }

    public void setFreeMarkerConfig(FreeMarkerConfig freeMarkerConfig)
    {
        setConfiguration(freeMarkerConfig.getConfiguration());
    }

    /**
     * 允许freemarker从字符串编译模板
     *
     * @param configuration
     */
    public void setConfiguration(Configuration configuration)
    {
        //从字符串编译模板
        TemplateLoader tl = configuration.getTemplateLoader();
        if (tl == null) {
            configuration.setTemplateLoader(stringTemplateLoader);
        }
        else {
            // MultiTemplateLoader tries loaders in order, so an existing template under a name
            // wins over a fragment stored with the same key.
            configuration.setTemplateLoader(new MultiTemplateLoader(new TemplateLoader[] {tl, stringTemplateLoader}));
        }
        this.configuration = configuration;
    }

    public void setVariables(Map<String, Object> variables)
    {
        this.variables = variables;
    }

    @Override
    public String render(String templateName, Map<String, Object> params) throws RenderingException, IOException
    {
        return renderTpl(getTemplate(templateName), params);
    }

    @Override
    public void render(String templateName, Map<String, Object> params, Writer writer) throws RenderingException,
                                                                                              IOException
    {
        renderTpl(getTemplate(templateName), params, writer);
    }

    @Override
    public String renderFragment(String fragment, Map<String, Object> params) throws RenderingException
    {
        return renderTpl(getStringTemplate(fragment), params);
    }

    private void renderTpl(Template tpl, Map<String, Object> params, Writer writer)
    {
        try {
            tpl.process(createModel(params), writer);
        }
        catch (Exception e) {
            // Any failure, including write errors, is logged with the template and rethrown
            // unchecked as RenderingException.
            LOG.error("Render template:[" + tpl + "] error", e);
            throw new RenderingException(e);
        }
    }

    private Map<String, Object> createModel(Map<String, Object> params)
    {
        // Shared variables act as defaults: they are copied first and params overwrite equal keys,
        // e.g. variables {title=A} plus params {title=B} render title B. The shared map itself is
        // never modified.
        if (variables != null) {
            Map<String, Object> model = Maps.newHashMap(variables);
            model.putAll(params);
            return model;
        }
        return params;
    }

    private String renderTpl(Template tpl, Map<String, Object> params)
    {
        // Output is buffered in memory and returned as one string.
        StringWriter writer = new StringWriter();
        renderTpl(tpl, params, writer);
        return writer.toString();
    }

    private Template getTemplate(String name)
    {
        try {
            return configuration.getTemplate(name);
        }
        catch (IOException e) {
            // Not-found and read errors both become RenderingException carrying the template name.
            throw new RenderingException("Tpl [" + name + "] not found", e);
        }
    }

    private Template getStringTemplate(String content)
    {
        // Equal fragment texts give the same key, so each text is stored once and later calls
        // reuse the template the Configuration has already compiled and cached.
        String key = Codecs.hash(content);
        if (stringTemplateLoader.findTemplateSource(key) == null) {
            stringTemplateLoader.putTemplate(key, content);
        }
        return getTemplate(key);
    }
}
