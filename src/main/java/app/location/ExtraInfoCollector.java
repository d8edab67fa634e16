/*
 * Asks the session context for the telephony service and reads the network operator's name, the
 * SIM operator's name and the SIM's country code, keeping them until addToMap writes them to the
 * report map.
 */
package app.location;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Map;

/**
 * Collects the subscriber's carrier: the network operator, the SIM's operator and its country.
 */
class ExtraInfoCollector extends Collector {
    private String carrierName;
    private String simOperatorName;
    private String simCountry;

    ExtraInfoCollector(long options) {
        super(options);
    }

    @Override
    CollectorName getCollectorType() {
        return CollectorName.COLLECTOR_TYPE_EXTRA_INFO;
    }

    @Override
    void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
        if (params.getSession() == null) {
            return;
        }
        Object service = params.getSession().context.getSystemService(Context.TELEPHONY_SERVICE);
        // The instanceof test also turns away a null service, as on a device without telephony,
        // and then all three fields stay unset.
        if (!(service instanceof TelephonyManager)) {
            return;
        }
        TelephonyManager telephony = (TelephonyManager) service;
        carrierName = telephony.getNetworkOperatorName();
        simOperatorName = telephony.getSimOperatorName();
        // getSimCountryIso gives a lower-case ISO country code such as "us", or an empty string
        // when it is not known.
        simCountry = telephony.getSimCountryIso();
    }

    @Override
    void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put(ReportKey.CARRIER_NAME.getKey(), carrierName);
        map.put(ReportKey.SIM_OPERATOR_NAME.getKey(), simOperatorName);
        map.put(ReportKey.SIM_COUNTRY.getKey(), simCountry);
    }
}
