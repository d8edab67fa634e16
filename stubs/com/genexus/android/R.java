// Stands in for the GeneXus runtime's generated R: only the id the project looks up.
package com.genexus.android;

public final class R {
    public static final class id {
        public static final int status_bar = 0x7f0a0001;
    }
}
