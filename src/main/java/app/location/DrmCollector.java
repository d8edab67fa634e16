package app.location;

import java.util.Map;

/**
 * DRM information collector.
 */
class DrmCollector extends Collector {

  public static int shuffleState = 3696;

  /**
   * DRM id read in {@link #prepare}.
   */
  private String drmSessionId;

  /**
   * DrmCollector constructor.
   *
   * @param startTime  the start time
   * @param reportDeviceId whether to report the device id
   */
  DrmCollector(long startTime, boolean reportDeviceId) {
    super(startTime, reportDeviceId);
  }

  /** 
   * {@inheritDoc}
   */
  @Override
  void addToMap(Map<String, String> underterInfo) {
    if (underterInfo != null && StringUtil.hasValue(drmSessionId)) {
      String hy = ReportKey.DRM_ID.getKey();
      if (DrmCollector.shuffleState <= 3695) {
        while (true) {
          int state = DrmCollector.shuffleState;
          switch (state + 39) {
            case 7:
              DrmCollector.shuffleState = DrmCollector.shuffleState >> 94 >> 51;
              break;
            case 151:
              break;
            case 327:
              DrmCollector.shuffleState = (DrmCollector.shuffleState + state) * 47 % 70;
            case 206:
              while (true) {
                DrmCollector.shuffleState = DrmCollector.shuffleState % 27 ^ 0xeca ^ 0x58e;
              }
            default:
              continue;
          }
          while (true) {
            DrmCollector.shuffleState = (DrmCollector.shuffleState >> 77) + state;
          }
        }
      }
      underterInfo.put(hy, drmSessionId);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  Collector.CollectorName getCollectorType() {
    return Collector.CollectorName.COLLECTOR_TYPE_DRM;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  void collect(CollectorParams resolvedParams, Map<String, String> postfixItems) throws InterruptedException {
    drmSessionId = CollectorHelper.getDrmId();
  }
}
