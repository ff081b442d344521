/*
 * Checks template rendering in a Spring web test context built from Config.
 * FreemarkerTemplateRenderer renders template files under classpath:/templates/ and inline
 * fragments, merging each call's model with shared variables where the model wins. A fragment is
 * registered in the FreeMarker configuration under Codecs.hash of its source. Missing templates
 * and template errors both surface as RenderingException. DefaultModelRenderer either resolves a
 * view by name through the FreeMarker view resolver or renders a given view, and answers 404 for
 * names it cannot resolve.
 */
package cn.syvatec.onemap.core.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.syvatec.onemap.core.util.Codecs;

import com.google.common.collect.ImmutableMap;

import freemarker.template.Configuration;

import java.io.StringWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.ui.ExtendedModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.view.AbstractView;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;
import org.springframework.web.servlet.view.freemarker.FreeMarkerViewResolver;

@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = TemplateRenderersTest.Config.class)
public class TemplateRenderersTest {
    /**
     * The name here overrides the shared "guest", while site still comes from the shared
     * variables: "Hello Ann from onemap!".
     */
    private static final Map<String, Object> ANN = ImmutableMap.<String, Object>of("name", "Ann");

    @org.springframework.context.annotation.Configuration
    static class Config {
        @Bean
        public FreeMarkerConfigurer freeMarkerConfigurer() {
            FreeMarkerConfigurer configurer = new FreeMarkerConfigurer();
            // hello.ftl, and the missing.ftl looked up below, are resolved under this path.
            configurer.setTemplateLoaderPath("classpath:/templates/");
            return configurer;
        }

        @Bean
        public FreemarkerTemplateRenderer templateRenderer(FreeMarkerConfigurer configurer) {
            FreemarkerTemplateRenderer renderer = new FreemarkerTemplateRenderer();
            renderer.setFreeMarkerConfig(configurer);
            // Shared variables: every render sees them, but a model entry with the same key
            // replaces them.
            renderer.setVariables(ImmutableMap.<String, Object>of("site", "onemap", "name", "guest"));
            return renderer;
        }

        @Bean
        public FreeMarkerViewResolver viewResolver() {
            FreeMarkerViewResolver resolver = new FreeMarkerViewResolver();
            // With the ".ftl" suffix the view name "hello" resolves to hello.ftl. The FreeMarker
            // view finds the configurer bean in this context.
            resolver.setSuffix(".ftl");
            return resolver;
        }

        @Bean
        public DefaultModelRenderer modelRenderer(ViewResolver viewResolver) {
            DefaultModelRenderer renderer = new DefaultModelRenderer();
            // The renderer uses this resolver when it is given only a view name.
            renderer.setDefaultViewResolver(viewResolver);
            return renderer;
        }
    }

    @Autowired
    private FreemarkerTemplateRenderer templates;
    @Autowired
    private FreeMarkerConfigurer configurer;
    @Autowired
    private DefaultModelRenderer pages;

    @Test
    public void rendersFilesAndFragmentsWithSharedVariables() throws Exception {
        assertEquals("Hello Ann from onemap!", templates.render("hello.ftl", ANN));
        StringWriter writer = new StringWriter();
        // The writer overload must produce the same text as the overload that returns a String.
        templates.render("hello.ftl", ANN, writer);
        assertEquals("Hello Ann from onemap!", writer.toString());

        assertEquals("Hi Ann at onemap", templates.renderFragment("Hi ${name} at ${site}", ANN));
        // Rendering the same fragment a second time must give the same result, so reusing the
        // registered template changes nothing.
        assertEquals("Hi Ann at onemap", templates.renderFragment("Hi ${name} at ${site}", ANN));
        // getTemplate finds the fragment under the hash of its source, and toString returns that
        // source.
        assertEquals("Hi ${name} at ${site}",
                configurer.getConfiguration().getTemplate(Codecs.hash("Hi ${name} at ${site}")).toString());

        // A renderer given only a bare Configuration, without a configurer or shared variables,
        // still renders fragments from the call's model.
        FreemarkerTemplateRenderer bare = new FreemarkerTemplateRenderer();
        bare.setConfiguration(new Configuration(Configuration.VERSION_2_3_31));
        assertEquals("Hi Ann", bare.renderFragment("Hi ${name}", ANN));
    }

    @Test
    public void missingTemplatesAndTemplateErrorsThrowRenderingException() {
        try {
            templates.render("missing.ftl", ANN);
            fail();
        } catch (Exception e) {
            // Compares exact classes, so a subclass or a wrapped FreeMarker exception would not
            // pass.
            assertEquals(RenderingException.class, e.getClass());
        }
        try {
            // nobody is in neither the model nor the shared variables, so FreeMarker fails on the
            // undefined value.
            templates.renderFragment("${nobody}", ANN);
            fail();
        } catch (RenderingException expected) {
        }
    }

    @Test
    public void rendersViewsByNameOrGivenView() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Rendering by name goes through the view resolver, which ignores the renderer's shared
        // variables, so site comes from the model: "from web".
        pages.render("hello", new ExtendedModelMap().addAttribute("name", "Ann").addAttribute("site", "web"),
                new MockHttpServletRequest(), response);
        assertEquals("Hello Ann from web!", response.getContentAsString());

        // A view given in the ModelAndView is rendered directly with that model, without the
        // resolver.
        AbstractView view = new AbstractView() {
            @Override
            protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request,
                                                   HttpServletResponse response) throws Exception {
                response.getWriter().write("view for " + model.get("name"));
            }
        };
        response = new MockHttpServletResponse();
        pages.render(new ModelAndView(view, ANN), new MockHttpServletRequest(), response);
        assertEquals("view for Ann", response.getContentAsString());

        response = new MockHttpServletResponse();
        // An unresolvable name gives a 404 with an empty body rather than an exception.
        pages.render("nowhere", new ExtendedModelMap(), new MockHttpServletRequest(), response);
        assertEquals(404, response.getStatus());
        assertEquals("", response.getContentAsString());
    }
}
