/*
 * Parses and runs SpEL expressions for eviction keys and conditions, rooted at the changed entity
 * with extra variables. Parsed expressions are kept per expression text in two separate maps
 * shared by all threads, so repeated evaluations reuse a stored parse instead of parsing again.
 */
package cn.syvatec.onemap.core.cache.entity;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

class ExpressionEvaluator {

    private final SpelExpressionParser parser = new SpelExpressionParser();

    // we cache all expression so we avoid parsing expressions
    private final ConcurrentMap<String, Expression> keyCache = new ConcurrentHashMap<String, Expression>(64);
    private final ConcurrentMap<String, Expression> conditionCache = new ConcurrentHashMap<String, Expression>(64);

    /**
     * Builds a context whose root is the given object, so bare property names in an expression
     * resolve against it; each map entry becomes a #name variable, and a null map gives a context
     * with no variables.
     */
    public EvaluationContext createEvaluationContext(Object rootObject, Map<String, Object> vars) {

        StandardEvaluationContext context = new StandardEvaluationContext(rootObject);
        if (vars != null) {
            for (Iterator<Map.Entry<String, Object>> iterator = vars.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, Object> entry = iterator.next();
                context.setVariable(entry.getKey(), entry.getValue());
            }
        }
        return context;
    }


    public Object key(String expr, EvaluationContext evalContext) {
        return getExpression(keyCache, expr).getValue(evalContext);
    }


    public boolean condition(String expr, EvaluationContext evalContext) {
        // SpEL converts the expression's result to a boolean before it is returned.
        return getExpression(conditionCache, expr).getValue(evalContext, boolean.class);
    }

    /**
     * Two threads may both miss and parse the same text; putIfAbsent keeps the first stored
     * instance and the other thread returns that one, so all callers share one cached expression.
     */
    private Expression getExpression(ConcurrentMap<String, Expression> cache, String expr) {
        Expression rtn = cache.get(expr);
        if (rtn == null) {
            rtn = parser.parseExpression(expr);
            Expression old = cache.putIfAbsent(expr, rtn);
            if (old != null) {
                return old;
            }
        }
        return rtn;
    }
}
