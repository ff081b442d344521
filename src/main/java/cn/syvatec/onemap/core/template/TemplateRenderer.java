package cn.syvatec.onemap.core.template;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * 模板渲染。
 */
public interface TemplateRenderer {

    /**
     * 渲染指定名称的模板。
     */
    String render(String templateName, Map<String, Object> params) throws RenderingException, IOException;

    /**
     * 渲染指定名称的模板到输出。
     */
    void render(String templateName, Map<String, Object> params, Writer writer) throws RenderingException, IOException;

    /**
     * 渲染模板片段。
     */
    String renderFragment(String fragment, Map<String, Object> params) throws RenderingException;
}
