package cn.syvatec.onemap.core.template;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.Model;
import org.springframework.web.servlet.ModelAndView;

/**
 * 视图渲染。
 */
public interface ModelRenderer {

    /**
     * 以模型渲染指定名称的视图。
     */
    void render(String viewName, Model model, HttpServletRequest request, HttpServletResponse response) throws Exception;

    /**
     * 渲染ModelAndView。
     */
    void render(ModelAndView mv, HttpServletRequest request, HttpServletResponse response) throws Exception;
}
