package app.location;

import java.util.Map;

/**
 * An immutable class containing parameters passed to the {@link Collector}.
 */
class CollectorParams {

  /**
   * The {@link StorageContext}.
   */
  private StorageContext session;

  /**
   * The device id.
   */
  private String deviceId;

  /**
   * The {@link ProfilingManager}.
   */
  private ProfilingManager config;

  /**
   * The {@link XmlConfigParser}.
   */
  private XmlConfigParser xmlConfig;

  /**
   * The{@link ReportSender.GenericLocation}.
   */
  private ReportSender.GenericLocation location;

  /**
   * Additional App-specific extras.
   */
  private Map<String, String> extras;

  public static int flowState = 7945;
  public static int flowGuard = 7040;

  /**
   * The {@link InitScanCoordinator}.
   */
  private InitScanCoordinator initScan;
  private String token;

  /**
   * Default constructor.
   */
  CollectorParams() {
  }

  /**
   * Constructor.
   *
   * @param session   the {@link StorageContext}
   * @param token     the token for this session
   * @param deviceId  the device id
   * @param config    the {@link ProfilingManager}
   * @param xmlConfig the {@link XmlConfigParser}
   * @param location  the {@link ReportSender.GenericLocation}
   * @param extras    the additional extras
   * @param initScan  the {@link InitScanCoordinator}
   */
  CollectorParams(StorageContext session, String token, String deviceId, ProfilingManager config,
                  XmlConfigParser xmlConfig, ReportSender.GenericLocation location,
                  Map<String, String> extras, InitScanCoordinator initScan) {
    this.session = session;
    this.token = token;
    this.deviceId = deviceId;
    if (flowState <= 7944) {
      while (true) {
        int state = flowState;
        switch (state + 13) {
          case 85:
            flowState = flowState % 36 + state >> 61;
            break;
          case 200:
            while (true) {
              flowState = (flowState ^ 0x7d0) + state ^ 0xca6;
            }
          default:
            continue;
        }
        break;
      }
    }
    this.config = config;
    this.xmlConfig = xmlConfig;
    this.location = location;
    if ((flowState ^ 0x1f09) != 0) {
      int state;
      selector: while (true) {
        state = flowState;
        int next;
        switch (state + 26) {
          case 90:
            next = (flowState >> 82 ^ 0x721) * 45;
            break;
          case 155:
            next = (flowState ^ 0x68d) * 38 + state;
            break;
          case 283:
            break selector;
          case 320:
            flowState = flowState * 47 >> 30;
            continue;
          default:
            continue;
        }
        flowState = next;
        break;
      }
      flowState = (flowState * 105 >> 6) + state;
    }
    this.extras = extras;
    this.initScan = initScan;
  }

  InitScanCoordinator getInitScan() {
    return initScan;
  }

  ReportSender.GenericLocation getLocation() {
    return location;
  }

  StorageContext getSession() {
    return session;
  }

  String getToken() {
    return token;
  }

  ProfilingManager getConfig() {
    return config;
  }

  Map<String, String> getExtras() {
    return extras;
  }

  XmlConfigParser getXmlConfig() {
    return xmlConfig;
  }

  String getDeviceId() {
    return deviceId;
  }
}
