/*
 * Module entry point that, on initialize, registers the Telrania external API class with the
 * factory, so that calls to the "Telrania" API are dispatched to it.
 */
package com.telrania.eo;

import android.content.Context;
import android.util.Log;

import com.genexus.android.core.externalapi.ExternalApiDefinition;
import com.genexus.android.core.externalapi.ExternalApiFactory;
import com.genexus.android.core.framework.GenexusModule;

public class TelraniaAPI implements GenexusModule {

    public void initialize(Context context) {
        Log.e("TELRANIA","Initializing");

        // Registers the Telrania class under the same name as Telrania.NAME.
        ExternalApiDefinition TelraniaApiDefinition = new ExternalApiDefinition("Telrania", Telrania.class);
        ExternalApiFactory.addApi(TelraniaApiDefinition);

    }
}
