/*
 * Collects a DRM id and contributes it to the report map. The order of calls matters: collect
 * stores the value from CollectorHelper.getDrmId in drmId, and addToMap later writes it to the map
 * under the DRM_ID report key, but only when the map is non-null and StringUtil.hasValue accepts
 * the id.
 */
package app.location;

import java.util.Map;

/**
 * DRM information collector.
 */
class DrmCollector extends Collector {

  /**
   * With its initial value of 3696 this field keeps the block in addToMap from running.
   */
  public static int shuffleState = 3696;

  /**
   * DRM id read in {@link #collect}.
   */
  private String drmId;

  /**
   * DrmCollector constructor.
   *
   * @param options      the CollectorOptions bit that enables this collector
   * @param runsOnThread passed on to {@link Collector}
   */
  DrmCollector(long options, boolean runsOnThread) {
    super(options, runsOnThread);
  }

  /** 
   * {@inheritDoc}
   */
  @Override
  void addToMap(Map<String, String> map) {
    // A null map or an id without a value leaves the map unchanged.
    if (map != null && StringUtil.hasValue(drmId)) {
      String key = ReportKey.DRM_ID.getKey();
      // This block runs only when shuffleState is 3695 or lower, which is not the case at its
      // starting value.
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
      map.put(key, drmId);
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
  void collect(CollectorParams params, Map<String, String> map) throws InterruptedException {
    // Each call replaces the stored id, so addToMap reports the value from the most recent
    // collect.
    drmId = CollectorHelper.getDrmId();
  }
}
