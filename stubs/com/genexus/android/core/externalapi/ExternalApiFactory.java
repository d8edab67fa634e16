// Stand-in for the GeneXus runtime: keeps the registered API definitions and creates an API for an action.
package com.genexus.android.core.externalapi;

import com.genexus.android.core.actions.ApiAction;

import java.util.HashMap;
import java.util.Map;

public class ExternalApiFactory {
    private static final Map<String, ExternalApiDefinition> DEFINITIONS = new HashMap<>();

    public static void addApi(ExternalApiDefinition definition) {
        DEFINITIONS.put(definition.name, definition);
    }

    /** Creates the API registered under this name through its (ApiAction) constructor. */
    public static ExternalApi createInstance(String name, ApiAction action) throws ReflectiveOperationException {
        ExternalApiDefinition definition = DEFINITIONS.get(name);
        if (definition == null) {
            throw new ClassNotFoundException("No external API " + name);
        }
        return definition.apiClass.getConstructor(ApiAction.class).newInstance(action);
    }
}
