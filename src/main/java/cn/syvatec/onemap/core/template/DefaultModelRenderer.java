/*
 * Renders a view into a servlet response, either from a view name plus a Spring Model or from a
 * ModelAndView, by looking the view up through one injected ViewResolver with the request's
 * locale. When no view can be obtained, it logs the miss and answers 404 instead of rendering.
 * Otherwise the view writes the model to the response. The resolver must be set through the setter
 * before any render call, since resolveView dereferences it directly.
 */
package cn.syvatec.onemap.core.template;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.support.RequestContextUtils;

public class DefaultModelRenderer implements ModelRenderer
{
    private static final Logger LOG = LoggerFactory.getLogger(DefaultModelRenderer.class);

    /**
     * Single resolver used for every lookup; it stays null until setDefaultViewResolver is called.
     */
    private ViewResolver defaultViewResolver;

    public void setDefaultViewResolver(ViewResolver defaultViewResolver)
    {
        this.defaultViewResolver = defaultViewResolver;
    }

    @Override
    public void render(String viewName, Model model, HttpServletRequest request, HttpServletResponse response) throws
                                                                                                               Exception
    {
        View view = resolveView(viewName, request);
        if (view == null) {
            LOG.error("View [" + viewName + "," + request.getRequestURI() + "] not found");
            // The early return after sending 404 keeps the null view from ever being rendered.
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        view.render(model.asMap(), request, response);
    }

    @Override
    public void render(ModelAndView mv, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // A ModelAndView that already carries a View object is rendered as is; only when it has
        // none is its view name resolved.
        View view = mv.getView();
        if (view == null) {
            view = resolveView(mv.getViewName(), request);
        }
        if (view == null) {
            LOG.error("View for [" + request.getRequestURI() + "] not found");
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        view.render(mv.getModel(), request, response);
    }

    protected View resolveView(String viewName, HttpServletRequest request) throws Exception
    {
        return defaultViewResolver.resolveViewName(viewName, getLocale(request));
    }

    protected Locale getLocale(HttpServletRequest request)
    {
        // Spring takes the locale from the LocaleResolver bound to the request and falls back to
        // the request's own locale, so views can be resolved per language.
        return RequestContextUtils.getLocale(request);
    }
}
