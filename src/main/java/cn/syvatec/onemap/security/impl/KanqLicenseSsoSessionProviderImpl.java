/*
 * Logs in from a _license request parameter before falling back to the inherited token lookup.
 */
package cn.syvatec.onemap.security.impl;

import cn.syvatec.onemap.core.util.RequestUtils;
import cn.syvatec.onemap.security.Session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class KanqLicenseSsoSessionProviderImpl extends TokenSsoSessionProviderImpl {

    @Override
    public Session getSession(HttpServletRequest request, HttpServletResponse response) {
        String lic = RequestUtils.getParameter(request, "_license");
        if (StringUtils.isNotEmpty(lic)) {
            // The license value is the second login argument, with _kanq as the first. An empty
            // parameter skips this branch.
            return createSession(identityService.login("_kanq", lic), request, response);
        }

        return super.getSession(request, response);
    }
}
