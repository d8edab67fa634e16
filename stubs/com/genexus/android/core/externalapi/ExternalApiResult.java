// Stand-in for the GeneXus runtime: what an external API method returns to the host.
package com.genexus.android.core.externalapi;

public class ExternalApiResult {
    public static final ExternalApiResult SUCCESS_CONTINUE = new ExternalApiResult(null);

    private final Object value;

    private ExternalApiResult(Object value) {
        this.value = value;
    }

    public static ExternalApiResult success(Object value) {
        return new ExternalApiResult(value);
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return this == SUCCESS_CONTINUE ? "SUCCESS_CONTINUE" : "success(" + value + ")";
    }
}
