// Stand-in for the GeneXus runtime: an external API's name and class.
package com.genexus.android.core.externalapi;

public class ExternalApiDefinition {
    final String name;
    final Class<? extends ExternalApi> apiClass;

    public ExternalApiDefinition(String name, Class<? extends ExternalApi> apiClass) {
        this.name = name;
        this.apiClass = apiClass;
    }
}
