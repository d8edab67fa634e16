// Stand-in for the GeneXus runtime: base of an external API, whose methods the host runs by name.
package com.genexus.android.core.externalapi;

import android.app.Activity;
import android.content.Context;

import com.genexus.android.core.actions.ApiAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ExternalApi {
    public interface IMethodInvoker {
        ExternalApiResult invoke(List<Object> parameters);
    }

    private final ApiAction action;
    private final Map<String, IMethodInvoker> handlers = new HashMap<>();
    private final Map<String, Integer> parameterCounts = new HashMap<>();

    public ExternalApi(ApiAction action) {
        this.action = action;
    }

    protected void addMethodHandler(String method, int parameterCount, IMethodInvoker invoker) {
        handlers.put(method, invoker);
        parameterCounts.put(method, parameterCount);
    }

    public Activity getActivity() {
        return action.getActivity();
    }

    public Context getContext() {
        return action.getActivity();
    }

    /** Runs the method registered under this name with the given parameters. */
    public ExternalApiResult execute(String method, List<Object> parameters) {
        IMethodInvoker invoker = handlers.get(method);
        if (invoker == null || parameters.size() != parameterCounts.get(method)) {
            throw new IllegalArgumentException("No method " + method + " with " + parameters.size() + " parameters");
        }
        return invoker.invoke(parameters);
    }
}
